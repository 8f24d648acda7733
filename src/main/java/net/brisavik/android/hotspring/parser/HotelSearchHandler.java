/*
 * Turns the hotel detail XML into SearchParams objects, one per Hotel element, collected in hotels
 * along with the NumberOfResults count. startElement opens a fresh text buffer and records
 * context, either from attributes (access label, building name, picture category) or from which
 * bath section is open. endElement takes the trimmed text and uses that context to decide where it
 * goes. accessName, buildingName, categoryItems and bathType therefore carry state from a start
 * tag to later end tags. Only the count is kept for elements outside a Hotel.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import net.brisavik.android.hotspring.model.SearchParams;

import org.xml.sax.Attributes;

/**
 * Parses the hotel detail response into SearchParams. Each element fills the field named after
 * it in endElement.
 */
public final class HotelSearchHandler extends ResponseData {

    /**
     * Taken from the NumberOfResults element, which is read even outside a Hotel element.
     */
    public int resultCount;
    public ArrayList<SearchParams> hotels;

    /**
     * Non-null only between a start tag and the next end tag. An element that has children
     * therefore ends with value null, because its last child's end tag has already cleared the
     * buffer.
     */
    private StringBuilder textBuffer;
    /**
     * Null outside a Hotel element, which makes endElement ignore every tag there except
     * NumberOfResults.
     */
    private SearchParams currentHotel;
    private String accessName;
    private String buildingName;
    private String categoryName;
    private LinkedList<NameValueBean> categoryItems;
    /**
     * Holds the element name of the open CharteredOpenAirBath, IndoorBath, Sauna or PhotoGallery
     * section, or null. It decides where pictures and Man/Woman/Mixed values go.
     */
    private String bathType;

    /**
     * コンストラクタ.
     */
    public HotelSearchHandler() {
        super("rs/rsp0100/Rst0110Action.do");
    }

    @Override
    public final void startDocument() {
        // Sized for a single hotel, though more Hotel elements still grow the list. It is replaced
        // on each parse, so earlier results are dropped.
        hotels = new ArrayList<SearchParams>(1);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        // Parsers that are not namespace-aware give an empty localName, so the qualified name is
        // used instead.
        if (localName.length() <= 0)
            localName = qName;
        // Each start tag discards any text gathered so far for an enclosing element.
        textBuffer = new StringBuilder();
        if ("Hotel".equalsIgnoreCase(localName)) {
            currentHotel = new SearchParams();
        } else if (currentHotel != null) {
            if ("AccessInformation".equalsIgnoreCase(localName)) {
                accessName = atts.getValue("name");
                // Drops the trailing full-width "１" from these two labels, so the first access
                // entry is keyed by the bare label.
                if ("最寄り駅１".equals(accessName))
                    accessName = "最寄り駅";
                else if ("最寄駅１".equals(accessName))
                    accessName = "最寄駅";
            } else if ("Building".equalsIgnoreCase(localName)) {
                // Kept until Building ends, when it becomes the key for that element's text.
                buildingName = atts.getValue("name");
            } else if ("Category".equalsIgnoreCase(localName)) {
                categoryName = atts.getValue("name");
                // Pictures seen while bathType is set are collected here. They are stored in
                // picturesByCategory under categoryName when Category ends.
                categoryItems = new LinkedList<NameValueBean>();
            } else if ("CharteredOpenAirBath".equalsIgnoreCase(localName)
                || "IndoorBath".equalsIgnoreCase(localName)
                || "Sauna".equalsIgnoreCase(localName)
                || "PhotoGallery".equalsIgnoreCase(localName)) {
                // Sections are not stacked: an inner section overwrites bathType, and its end tag
                // clears bathType to null.
                bathType = localName;
            }
        }
    }

    @Override
    public final void characters(char[] chars, int start, int length) {
        // SAX may split one text node across several calls, so the pieces are appended rather than
        // assigned.
        String value = String.valueOf(chars, start, length);
        if (textBuffer != null)
            textBuffer.append(value);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String value = null;
        if (textBuffer != null) {
            // Literal "<BR>" markers become newlines before trimming, e.g. " A<BR>B " yields "A",
            // a newline, then "B".
            value = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        if (localName.length() <= 0)
            localName = qName;
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // Unlike X and Y, this parse is unguarded: text that is not an integer throws
            // NumberFormatException out of the SAX parse.
            resultCount = Integer.valueOf(value);
        } else if (currentHotel != null) {
            if ("Hotel".equalsIgnoreCase(localName)) {
                // A hotel is appended only when its end tag arrives, so a document that stops
                // inside a Hotel adds nothing for it.
                hotels.add(currentHotel);
                currentHotel = null;
            } else if ("HotelID".equalsIgnoreCase(localName)) {
                currentHotel.hotelCode = value;
            } else if ("HotelName".equalsIgnoreCase(localName)) {
                currentHotel.hotelName = value;
            } else if ("PostCode".equalsIgnoreCase(localName)) {
                currentHotel.postCode = value;
            } else if ("HotelAddress".equalsIgnoreCase(localName)) {
                currentHotel.address = value;
            } else if ("Region".equalsIgnoreCase(localName)) {
                currentHotel.region = value;
            } else if ("Prefecture".equalsIgnoreCase(localName)) {
                currentHotel.prefecture = value;
            } else if ("LargeArea".equalsIgnoreCase(localName)) {
                currentHotel.largeArea = value;
            } else if ("SmallArea".equalsIgnoreCase(localName)) {
                currentHotel.smallArea = value;
            } else if ("HotelCatchCopy".equalsIgnoreCase(localName)) {
                currentHotel.catchCopy = value;
            } else if ("HotelCaption".equalsIgnoreCase(localName)) {
                currentHotel.caption = value;
            } else if ("Category".equalsIgnoreCase(localName)) {
                // Stores the list built since the Category start tag under that tag's name
                // attribute, then clears both for the next Category.
                currentHotel.picturesByCategory.put(categoryName, categoryItems);
                categoryName = null;
                categoryItems = null;
            } else if ("PictureURL".equalsIgnoreCase(localName)) {
                // Outside any bath section a picture goes to the hotel's main list. Inside one it
                // goes to categoryItems, the list created by the most recent Category start tag.
                if (bathType == null)
                    currentHotel.pictures.add(new NameValueBean(value));
                else
                    categoryItems.add(new NameValueBean(value));
            } else if ("PictureCaption".equalsIgnoreCase(localName)) {
                // A caption names the picture added last, so each PictureCaption must come after
                // its PictureURL in the same list.
                if (bathType == null)
                    currentHotel.pictures.getLast().name = value;
                else
                    categoryItems.getLast().name = value;
            } else if ("AccessSummary".equalsIgnoreCase(localName)) {
                currentHotel.accessSummary = value;
            } else if ("AccessInformation".equalsIgnoreCase(localName)) {
                // accessName holds the label from the start tag; for example, "最寄駅１" has already
                // become "最寄駅" by this point.
                currentHotel.accessInformation.put(accessName, value);
                accessName = null;
            } else if ("Location".equalsIgnoreCase(localName)) {
                // Repeated Location elements accumulate in document order.
                currentHotel.locations.add(value);
            } else if ("Limo".equalsIgnoreCase(localName)) {
                currentHotel.limo = value;
            } else if ("Limo_note".equalsIgnoreCase(localName)) {
                currentHotel.limoNote = value;
            } else if ("Parking".equalsIgnoreCase(localName)) {
                currentHotel.parking = value;
            } else if ("YoNum".equalsIgnoreCase(localName)) {
                // Room counts by type are stored as raw text, unparsed.
                currentHotel.westernRoomCount = value;
            } else if ("WaNum".equalsIgnoreCase(localName)) {
                currentHotel.japaneseRoomCount = value;
            } else if ("WyNum".equalsIgnoreCase(localName)) {
                currentHotel.japaneseWesternRoomCount = value;
            } else if ("EtcNum".equalsIgnoreCase(localName)) {
                currentHotel.otherRoomCount = value;
            } else if ("TotalRoomNum".equalsIgnoreCase(localName)) {
                currentHotel.totalRoomCount = value;
            } else if ("Single".equalsIgnoreCase(localName)) {
                currentHotel.singleRoomCount = value;
            } else if ("Double".equalsIgnoreCase(localName)) {
                currentHotel.doubleRoomCount = value;
            } else if ("Twin".equalsIgnoreCase(localName)) {
                currentHotel.twinRoomCount = value;
            } else if ("Suite".equalsIgnoreCase(localName)) {
                currentHotel.suiteCount = value;
            } else if ("Building".equalsIgnoreCase(localName)) {
                // The building's name attribute is the key and its text is the value.
                currentHotel.buildings.put(buildingName, value);
                buildingName = null;
            } else if ("TotalBuilding".equalsIgnoreCase(localName)) {
                currentHotel.buildingCount = value;
            } else if ("RoomNote".equalsIgnoreCase(localName)) {
                currentHotel.roomNote = value;
            } else if ("BasicRoomFacilities".equalsIgnoreCase(localName)) {
                currentHotel.roomFacilities = value;
            } else if ("Availability".equalsIgnoreCase(localName)) {
                currentHotel.availability = value;
            } else if ("ConnectionMethod".equalsIgnoreCase(localName)) {
                currentHotel.connectionMethod = value;
            } else if ("RentalPC".equalsIgnoreCase(localName)) {
                currentHotel.rentalPc = value;
            } else if ("ConnectionFee".equalsIgnoreCase(localName)) {
                currentHotel.connectionFee = value;
            } else if ("InternetNote".equalsIgnoreCase(localName)) {
                currentHotel.internetNote = value;
            } else if ("CheckInTime".equalsIgnoreCase(localName)) {
                currentHotel.checkInTime = value;
            } else if ("CheckOutTime".equalsIgnoreCase(localName)) {
                currentHotel.checkOutTime = value;
            } else if ("X".equalsIgnoreCase(localName)) {
                // Coordinates are parsed as integers, with X filling longitude and Y filling
                // latitude. Empty or non-numeric text leaves the previous value.
                if (value != null && value.length() > 0) {
                    try {
                        currentHotel.longitude = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("Y".equalsIgnoreCase(localName)) {
                if (value != null && value.length() > 0) {
                    try {
                        currentHotel.latitude = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                    }
                }
            } else if ("SampleRateFrom".equalsIgnoreCase(localName)) {
                currentHotel.roomRate = value;
            } else if ("OnsenName".equalsIgnoreCase(localName)) {
                currentHotel.onsenAreaName = value;
            } else if ("OnsenFeature".equalsIgnoreCase(localName)) {
                currentHotel.onsenFeature = value;
            } else if ("OpenAirBath".equalsIgnoreCase(localName)) { // 露天
                currentHotel.openAirBath = value;
            } else if ("CharteredBath".equalsIgnoreCase(localName)) {
                currentHotel.charteredBath = value;
            } else if ("CharteredOpenAirBath".equalsIgnoreCase(localName)) {
                // Closing a bath section ends routing by bathType, so later pictures go back to
                // the hotel's main list.
                bathType = null;
            } else if ("IndoorBath".equalsIgnoreCase(localName)) { // 内湯
                bathType = null;
            } else if ("Sauna".equalsIgnoreCase(localName)) {
                bathType = null;
            } else if ("PhotoGallery".equalsIgnoreCase(localName)) {
                bathType = null;
            } else if ("Man".equalsIgnoreCase(localName)) {
                // The element name itself, e.g. "Man", is the key in the map of the open section.
                // Empty text is dropped, and so is any value under PhotoGallery or outside every
                // section.
                if (value != null && value.length() > 0) {
                    if ("CharteredOpenAirBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.charteredOpenAirBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("IndoorBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.indoorBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("Sauna".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.saunas.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else if ("Woman".equalsIgnoreCase(localName)) {
                if (value != null && value.length() > 0) {
                    if ("CharteredOpenAirBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.charteredOpenAirBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("IndoorBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.indoorBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("Sauna".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.saunas.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else if ("Mixed".equalsIgnoreCase(localName)) {
                if (value != null && value.length() > 0) {
                    if ("CharteredOpenAirBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.charteredOpenAirBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("IndoorBath".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.indoorBaths.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    } else if ("Sauna".equalsIgnoreCase(bathType)) {
                        try {
                            currentHotel.saunas.put(localName, value);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else if ("OtherBath".equalsIgnoreCase(localName)) {
                // Repeated OtherBath, Amenity, Facilities, FacilitiesNote and LeisureService
                // elements each append one entry to their list.
                currentHotel.otherBaths.add(value);
            } else if ("BathUsageCondition".equalsIgnoreCase(localName)) {
                currentHotel.bathUsageCondition = value;
            } else if ("Amenity".equalsIgnoreCase(localName)) {
                currentHotel.amenities.add(value);
            } else if ("AmenityNote".equalsIgnoreCase(localName)) {
                currentHotel.amenityNote = value;
            } else if ("Facilities".equalsIgnoreCase(localName)) {
                currentHotel.facilities.add(value);
            } else if ("FacilitiesNote".equalsIgnoreCase(localName)) {
                currentHotel.facilitiesNotes.add(value);
            } else if ("LeisureService".equalsIgnoreCase(localName)) {
                currentHotel.leisureServices.add(value);
            } else if ("HighClass".equalsIgnoreCase(localName)) {
                // Only the exact text ハイクラス sets the flag; any other text leaves highClass as it
                // was.
                if ("ハイクラス".equals(value))
                    currentHotel.highClass = true;
            } else if ("CreditCard".equalsIgnoreCase(localName)) {
                currentHotel.creditCardNote = value;
            } else if ("HotelkuchikomiCnt".equalsIgnoreCase(localName)) {
                // The review count and score are kept as text, unparsed.
                currentHotel.reviewCount = value;
            } else if ("HotelkuchikomiTotal".equalsIgnoreCase(localName)) {
                currentHotel.reviewScore = value;
            }
        }
    }

    @Override
    public final void endDocument() {
        // Clears the parse-in-progress state; hotels and resultCount stay for the caller to read.
        categoryName = null;
        bathType = null;
        currentHotel = null;
        textBuffer = null;
    }
}
