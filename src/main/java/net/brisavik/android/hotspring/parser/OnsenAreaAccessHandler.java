/*
 * Parses an access-information response into OnsenAreaSummary objects, each holding a list of
 * RoomInfo entries for the hot springs in that area. Start tags only create the container objects,
 * and all values come from trimmed element text read at the end tag. Each value is written to
 * whichever area or onsen is open at that moment. An OnsenArea start opens a fresh onsens list
 * that collects each finished Onsen, and the OnsenArea end attaches that list and appends the area
 * to onsenAreas.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.OnsenAreaSummary;
import net.brisavik.android.hotspring.model.RoomInfo;

import org.xml.sax.Attributes;

public final class OnsenAreaAccessHandler extends ResponseData {
    public OnsenAreaAccessHandler() {
        super("rs/rsp0200/Rst0205Action.do");
    }

    public int resultCount;
    public int naviCount;
    public ArrayList<OnsenAreaSummary> onsenAreas;
    private OnsenAreaSummary currentArea;
    private ArrayList<RoomInfo> onsens;
    private RoomInfo currentOnsen;
    private StringBuilder text;

    @Override
    public void startDocument() {
        onsenAreas = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is dropped at every end tag, so only leaf elements yield text, and an end tag
        // that follows a nested element sees s as null.
        text = new StringBuilder();
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("OnsenArea".equalsIgnoreCase(localName)) {
            currentArea = new OnsenAreaSummary();
            onsens = new ArrayList<>();
            
        } else if ("Onsen".equalsIgnoreCase(localName)) {
            currentOnsen = new RoomInfo();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String s = String.valueOf(ch, start, length);
        if (text != null) {
            text.append(s);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String s = null;
        if (text != null) {
            // "<BR>" markers become line breaks before trimming, so "a<BR>b " yields "a\nb".
            s = text.toString().replace("<BR>", "\n").trim();
            text = null;
        }

        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            this.resultCount = Integer.valueOf(s);
        } else if ("NaviCount".equalsIgnoreCase(localName)) {
            this.naviCount = Integer.valueOf(s);
        } else if ("OnsenArea".equalsIgnoreCase(localName)) {
            // The list must be attached here, since the next OnsenArea start replaces onsens with
            // a new one.
            currentArea.onsens = onsens;
            onsenAreas.add(currentArea);
            currentArea = null;
            
        } else if ("OnsenAreaName".equalsIgnoreCase(localName)) {
            // Names are compared whole, ignoring case, so OnsenAreaName is not taken for
            // OnsenArea. Each area field goes to the area opened by the latest OnsenArea start.
            currentArea.name = s;
        } else if ("OnsenAreaID".equalsIgnoreCase(localName)) {
            currentArea.largeOnsenCode = s;
        } else if ("OnsenNameKana".equalsIgnoreCase(localName)) {
            currentArea.areaKana = s;
        } else if ("PrefectureID".equalsIgnoreCase(localName)) {
            currentArea.prefectureCode = s;            
        } else if ("Prefecture".equalsIgnoreCase(localName)) {
            currentArea.prefectureName = s;            
        } else if ("OnsenAreaCaption".equalsIgnoreCase(localName)) {
            currentArea.caption = s;            
        } else if ("PictureURL".equalsIgnoreCase(localName)) {
            currentArea.imageUrl = s;            
            
        } else if ("Onsen".equalsIgnoreCase(localName)) {
            onsens.add(currentOnsen);
            currentOnsen = null;
        } else if ("OnsenName".equalsIgnoreCase(localName)) {
            // Onsen fields go to the entry opened by the latest Onsen start, so they must sit
            // inside an Onsen element.
            currentOnsen.onsenName = s;            
        } else if ("OnsenID".equalsIgnoreCase(localName)) {
            currentOnsen.onsenCode = s;            
        } else if ("StationID".equalsIgnoreCase(localName)) {
        	currentOnsen.stationCode = s;            
        } else if ("Access".equalsIgnoreCase(localName)) {
        	currentOnsen.access = s;            
        } else if ("TermToStation".equalsIgnoreCase(localName)) {
        	currentOnsen.minutesToStation = s;           
        } else if ("TermToOnsen".equalsIgnoreCase(localName)) {
        	currentOnsen.minutesToOnsen = s;       
        }
    }
    
    @Override
    public void endDocument() {
        // Only the working references are cleared, so onsenAreas and both counts stay for the
        // caller.
        text = null;
        currentArea = null;
        currentOnsen = null;
    }
}
