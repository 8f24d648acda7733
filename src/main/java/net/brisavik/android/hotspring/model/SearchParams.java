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
     * Insertion-ordered containers keep parameters and display lines in the order they were added.
     */
    public LinkedList<NameValueBean> nameValuePairs;
    public LinkedHashMap<String, LinkedList<NameValueBean>> groupedNameValuePairs;
    public String hotelTypeCode;
    public String queryText;
    public LinkedHashMap<String, String> displayItems;
    public ArrayList<String> selectedItems;
    public LinkedHashMap<String, String> extraParams;
    public HashMap<String, String> areaNames;
    public HashMap<String, String> stationNames;
    public HashMap<String, String> lineNames;
    public ArrayList<String> onsenTypeCodes;
    public ArrayList<String> featureCodes;
    public ArrayList<String> roomFeatureCodes;
    public ArrayList<String> mealCodes;
    public ArrayList<String> facilityCodes;
    public String sortKey;
    public String prefectureCode;
    public String largeAreaCode;
    public String smallAreaCode;
    public String keyword;
    public String stationCode;
    public Integer latitude;
    public Integer longitude;
    public String searchRadius;
    public String checkinDate;
    public String stayNights;
    public String roomCount;
    public Integer pageNumber;
    public String pageSize;
    public String adultCount;
    public String childCount;
    public String minPrice;
    public String maxPrice;
    public String mealType;
    public String roomType;
    public String bathType;
    public String springQuality;
    public String springEffect;
    public String hotelName;
    public String hotelCode;
    public String planCode;
    public String roomCode;
    public String onsenName;
    public String onsenCode;
    public String regionCode;
    public String cityCode;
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
    public String searchMode;
    public String referrer;
    public boolean useCurrentLocation;
    public String sortType;
    public String nightCount;
    public String startDate;
    public String endDate;
    public String dateLabel;
    public String rawQuery;
    public String message;
    public String pictureUrl;
    public String mealIncluded;
    public String campaignCode;
    public String couponCode;
    public String planName;
    public String planId;
    public String memo;
    public String checkInDate;
    public String checkOutDate;
    public String areaCode;
    public String sortOrder;
    public String planType;
    public String budgetRange;
    public String smokingType;
    public String sessionToken;
    public HashMap<String, String> rawParams = new HashMap<String, String>(3);
    public HashMap<String, String> hiddenParams = new HashMap<String, String>(3);
    public HashMap<String, String> sessionParams = new HashMap<String, String>(3);
    public ArrayList<String> tagList = new ArrayList<String>();
    public String reservationCode;
    public ArrayList<String> recentIds = new ArrayList<String>();
    public String ratingFilter;
    public ArrayList<String> facilityIds = new ArrayList<String>();
    public ArrayList<String> areaIds = new ArrayList<String>();
    public ArrayList<String> stationIds = new ArrayList<String>();
    public boolean onlyAvailable;
    public String creditCardNote;
    public String priceMin;
    public String priceMax;
    public String reviewScoreFilter;
    public String remarks;
    
    /**
     * Capacities are sizing hints only; every collection starts empty and grows past them.
     */
    public SearchParams() {
        nameValuePairs = new LinkedList();
        groupedNameValuePairs = new LinkedHashMap(9);
        displayItems = new LinkedHashMap(3);
        selectedItems = new ArrayList(3);
        extraParams = new LinkedHashMap(3);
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
     * Joins displayItems in insertion order, separated by a blank line; an empty map gives "".
     */
    public String toDisplayText() {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry: this.displayItems.entrySet()) {
            if (buffer.length() > 0) {
                buffer.append("\n\n");
            }
            // An empty key drops the "key: " prefix, so {"Area"="Hakone", ""="Open air"} renders
            // "Area: Hakone\n\nOpen air". A null value is appended as "null".
            if (UrlUtil.isNotEmpty(entry.getKey())) {
                buffer.append(entry.getKey()).append(": ");
            }
            buffer.append(entry.getValue());
        }
        return buffer.toString();
    }
}
