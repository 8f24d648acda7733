/*
 * Mutable bag of search parameters and hotel detail fields, filled in and read directly through
 * public fields. Every collection is created at construction, so none is null unless reassigned,
 * while the scalar fields start as null or false. toDisplayText is the only behaviour, turning the
 * ordered access entries into one block of text.
 */
package net.brisavik.android.hotspring.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;

public final class SearchParams {
    /**
     * Picture name/value pairs in the order added; picturesByCategory groups further lists under a
     * category key, also in insertion order.
     */
    public LinkedList<NameValueBean> pictures;
    public LinkedHashMap<String, LinkedList<NameValueBean>> picturesByCategory;
    public String smallArea;
    public String queryText;
    /**
     * Insertion order is kept here because toDisplayText prints the entries in that order.
     */
    public LinkedHashMap<String, String> accessInformation;
    public ArrayList<String> locations;
    /**
     * A LinkedHashMap, so its entries come back in the order they were put.
     */
    public LinkedHashMap<String, String> buildings;
    public HashMap<String, String> areaNames;
    public HashMap<String, String> stationNames;
    public HashMap<String, String> lineNames;
    public ArrayList<String> onsenTypeCodes;
    public ArrayList<String> featureCodes;
    public ArrayList<String> roomFeatureCodes;
    public ArrayList<String> mealCodes;
    public ArrayList<String> facilityCodes;
    public String sortKey;
    public String doubleRoomCount;
    public String largeAreaCode;
    public String smallAreaCode;
    public String buildingCount;
    public String suiteCount;
    /**
     * Latitude and longitude are boxed Integers, so they stay null until set and must be checked
     * before unboxing.
     */
    public Integer latitude;
    public Integer longitude;
    public String searchRadius;
    public String checkinDate;
    public String stayNights;
    public String roomCount;
    public Integer pageNumber;
    public String caption;
    public String rentalPc;
    public String connectionMethod;
    public String minPrice;
    public String maxPrice;
    public String onsenAreaName;
    public String internetNote;
    public String checkInTime;
    public String springQuality;
    public String springEffect;
    public String availability;
    public String hotelCode;
    public String planCode;
    public String roomCode;
    public String onsenName;
    public String onsenCode;
    public String singleRoomCount;
    public String twinRoomCount;
    public String lineCode;
    public String routeCode;
    public String pictureSize;
    public String startIndex;
    public String resultCount;
    public String responseType;
    public String formatType;
    public String displayMode;
    public String onsenType;
    public String featureCode;
    public String searchType;
    public String region;
    public String referrer;
    public boolean useCurrentLocation;
    public String charteredBath;
    public String hotelName;
    public String postCode;
    public String address;
    public String prefecture;
    public String largeArea;
    public String catchCopy;
    public String pictureUrl;
    public String accessSummary;
    public String limo;
    public String limoNote;
    public String parking;
    public String westernRoomCount;
    public String japaneseRoomCount;
    public String japaneseWesternRoomCount;
    public String otherRoomCount;
    public String totalRoomCount;
    public String onsenFeature;
    public String openAirBath;
    public String connectionFee;
    public String checkOutTime;
    public String roomRate;
    /**
     * The bath and facility collections below are created inline rather than in the constructor,
     * but are equally non-null after construction.
     */
    public HashMap<String, String> charteredOpenAirBaths = new HashMap<String, String>(3);
    public HashMap<String, String> indoorBaths = new HashMap<String, String>(3);
    public HashMap<String, String> saunas = new HashMap<String, String>(3);
    public ArrayList<String> otherBaths = new ArrayList<String>();
    public String bathUsageCondition;
    public ArrayList<String> amenities = new ArrayList<String>();
    public String roomFacilities;
    public ArrayList<String> facilities = new ArrayList<String>();
    public ArrayList<String> facilitiesNotes = new ArrayList<String>();
    public ArrayList<String> leisureServices = new ArrayList<String>();
    public boolean highClass;
    public String creditCardNote;
    public String roomNote;
    public String reviewCount;
    public String reviewScore;
    public String amenityNote;
    
    /**
     * The numbers passed here are only initial capacities; the collections still grow past them,
     * for example facilityCodes beyond 35 entries.
     */
    public SearchParams() {
        pictures = new LinkedList();
        picturesByCategory = new LinkedHashMap(9);
        accessInformation = new LinkedHashMap(3);
        locations = new ArrayList(3);
        buildings = new LinkedHashMap(3);
        areaNames = new HashMap(3);
        stationNames = new HashMap(3);
        lineNames = new HashMap(3);
        onsenTypeCodes = new ArrayList(3);
        featureCodes = new ArrayList(22);
        roomFeatureCodes = new ArrayList(20);
        mealCodes = new ArrayList(5);
        facilityCodes = new ArrayList(35);
    }
    
    /**
     * Joins accessInformation in insertion order, separated by a blank line; an empty map gives "".
     */
    public String toDisplayText() {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry: this.accessInformation.entrySet()) {
            // The separator goes before every entry but the first, so one entry gives no blank
            // line and nothing trails the last.
            if (buffer.length() > 0) {
                buffer.append("\n\n");
            }
            // A null or empty key, as UrlUtil.isNotEmpty judges it, drops the "key: " label, so
            // {"Train":"10 min", "":"Bus"} gives "Train: 10 min\n\nBus".
            if (UrlUtil.isNotEmpty(entry.getKey())) {
                buffer.append(entry.getKey()).append(": ");
            }
            // StringBuffer appends a null value as the text "null".
            buffer.append(entry.getValue());
        }
        return buffer.toString();
    }
}
