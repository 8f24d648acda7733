/*
 * Parses a hotel list response into SearchRecord summaries plus the NumberOfResults count. A Hotel
 * start tag creates the record, and each start tag opens a text buffer that characters fill.
 * endElement copies the trimmed text into the record according to the element name, and appends
 * the record when Hotel ends. Each new parse replaces the list.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import net.brisavik.android.hotspring.model.SearchRecord;

public final class HotelSummaryHandler extends ResponseData {

    public int resultCount;
    public ArrayList<SearchRecord> hotels;

    private StringBuilder textBuffer;
    private SearchRecord currentHotel;

    /**
     * コンストラクタ.
     */
    public HotelSummaryHandler() {
        super("rs/rsp0100/Rst0107Action.do");
    }

    @Override
    public final void startDocument() {
        // Only an initial capacity; a larger page simply grows the list.
        hotels = new ArrayList<SearchRecord>(20);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if (localName.length() <= 0)
            localName = qName;
        // Each start tag discards the text of its enclosing element, so only leaf elements yield a
        // non-null value.
        textBuffer = new StringBuilder();
        if ("Hotel".equalsIgnoreCase(localName)) {
            currentHotel = new SearchRecord();
        }
    }

    @Override
    public final void characters(char[] chars, int start, int length) {
        String value = String.valueOf(chars, start, length);
        if (textBuffer != null)
            textBuffer.append(value);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String value = null;
        if (textBuffer != null) {
            // "<BR>" markers become newlines before trimming, e.g. "A<BR>B" becomes "A", a
            // newline, then "B".
            value = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        if (localName.length() <= 0)
            localName = qName;
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // Unguarded: text that is not an integer throws NumberFormatException out of the
            // parse.
            resultCount = Integer.valueOf(value);
        } else if (currentHotel != null) {
            if ("Hotel".equalsIgnoreCase(localName)) {
                hotels.add(currentHotel);
                currentHotel = null;
            } else if ("HotelID".equalsIgnoreCase(localName)) {
                currentHotel.hotelCode = value;
            } else if ("HotelName".equalsIgnoreCase(localName)) {
                currentHotel.hotelName = value;
            } else if ("HotelCatchCopy".equalsIgnoreCase(localName)) {
                currentHotel.hotelMessage = value;
            } else if ("PictureURL".equalsIgnoreCase(localName)) {
                // Only the first PictureURL inside a Hotel is kept, e.g. URLs a then b leave
                // pictureUrl set to a.
                if (currentHotel.pictureUrl == null)
                    currentHotel.pictureUrl = value;
            } else if ("SampleRateFrom".equalsIgnoreCase(localName)) {
                currentHotel.roomRate = value;
            } else if ("OnsenName".equalsIgnoreCase(localName)) {
                currentHotel.onsenName = value;
            } else if ("X".equalsIgnoreCase(localName)) {
                // Empty or non-numeric coordinates leave the previous value; X maps to longitude
                // and Y to latitude.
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
            }
        }
    }

    @Override
    public final void endDocument() {
        // Clears the in-progress state; hotels and resultCount remain for the caller.
        currentHotel = null;
        textBuffer = null;
    }
}
