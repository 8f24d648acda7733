/*
 * Parses a hot-spring area response into BookmarkItem areas, each carrying the list of Onsen
 * entries inside it with location, spring-quality and indication fields. Start tags create the
 * area or onsen object, and values are taken from trimmed leaf-element text at the end tag. The
 * inOnsenArea flag tells whether the position is still before the area's first Onsen, which
 * decides whether PrefectureID and Prefecture belong to the area itself or come from an onsen.
 * Area flag elements are joined into one comma-separated iconFlags string. When an area ends, its
 * onsens list is attached and the area is appended to onsenAreas.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.BookmarkItem;
import net.brisavik.android.hotspring.model.Onsen;

import org.xml.sax.Attributes;

public final class OnsenAreaOnsenHandler extends ResponseData {
    public OnsenAreaOnsenHandler() {
        super("rs/rsp0200/Rst0205Action.do");
    }

    public int resultCount;
    public int naviCount;
    public ArrayList<BookmarkItem> onsenAreas;
    /**
     * True from an OnsenArea start until the first Onsen start inside it. It is not set back to
     * true when an Onsen ends.
     */
    private boolean inOnsenArea;
    private BookmarkItem currentArea;
    /**
     * Public and replaced at each OnsenArea start, so after parsing it refers to the last area's
     * list, the same list that is stored in that area.
     */
    public ArrayList<Onsen> onsens;
    private Onsen currentOnsen;
    private StringBuilder text;

    @Override
    public void startDocument() {
        onsenAreas = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A fresh buffer at each start tag and a null one after each end tag mean only leaf
        // elements produce text, so a parent's end tag sees s as null.
        text = new StringBuilder();
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("OnsenArea".equalsIgnoreCase(localName)) {
            currentArea = new BookmarkItem();
            onsens = new ArrayList<>();
            inOnsenArea = true;
            
        } else if ("Onsen".equalsIgnoreCase(localName)) {
            currentOnsen = new Onsen();
            // From here on, PrefectureID and Prefecture are treated as coming from an onsen rather
            // than from the area.
            inOnsenArea = false;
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
            // Trimming after <BR> markers become line breaks means a trailing "<BR>" leaves no
            // newline, so "a<BR>" yields "a".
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
            // Attaching here keeps the area bound to its own list, since the next OnsenArea start
            // replaces the onsens field.
            currentArea.onsens = onsens;
            onsenAreas.add(currentArea);
            currentArea = null;
            
        } else if ("OnsenAreaName".equalsIgnoreCase(localName)) {
            currentArea.spaName = s;
        } else if ("OnsenAreaID".equalsIgnoreCase(localName)) {
            currentArea.largeOnsenCode = s;
        } else if ("OnsenAreaKana".equalsIgnoreCase(localName)) {
            currentArea.spaKana = s;
        } else if ("PrefectureID".equalsIgnoreCase(localName)  && inOnsenArea) {
            currentArea.prefectureCode = s;          
        } else if ("Prefecture".equalsIgnoreCase(localName)  && inOnsenArea) {
            currentArea.prefectureName = s;            
        } else if ("OnsenAreaCaption".equalsIgnoreCase(localName)) {
            currentArea.information = s;            
        } else if ("GoodInfo".equalsIgnoreCase(localName)) {
            currentArea.extraInfo = s;            
        } else if ("PictureURL".equalsIgnoreCase(localName)) {
            currentArea.pictUrl = s;            
        } else if ("Ski".equalsIgnoreCase(localName)) {
            // Ski replaces iconFlags and the flags after it append ",value". Ski must therefore
            // come first. For example, Ski "x", Sea "y", Beach "z" give "x,y,z".
            currentArea.iconFlags = s;
        } else if ("Sea".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Beach".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Lake".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Keiryu".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Hyoukou".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Yumeguri".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("Nigoriyu".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
        } else if ("One".equalsIgnoreCase(localName)) {
            currentArea.iconFlags = currentArea.iconFlags + "," + s;
            
        } else if ("Onsen".equalsIgnoreCase(localName)) {
            // The finished onsen joins the current area's list. That list is attached to the area
            // only at the OnsenArea end tag.
            onsens.add(currentOnsen);
            currentOnsen = null;
        } else if ("OnsenName".equalsIgnoreCase(localName)) {
            currentOnsen.name = s;            
        } else if ("OnsenID".equalsIgnoreCase(localName)) {
            currentOnsen.code = s;            
        } else if ("Latitude".equalsIgnoreCase(localName)) {
            currentOnsen.latitude = s;            
        } else if ("Longitude".equalsIgnoreCase(localName)) {
            currentOnsen.longitude = s;            
        } else if ("StationName".equalsIgnoreCase(localName)) {
            currentOnsen.nearestStation = s;    
        } else if ("PrefectureID".equalsIgnoreCase(localName)  && !inOnsenArea) {
        	if  (UrlUtil.isEmpty(currentArea.prefectureCode)) {
                 currentArea.prefectureCode = s; 
        	}
        } else if ("NatureOfOnsen".equalsIgnoreCase(localName)) {
            // Repeated NatureOfOnsen elements are joined with "/", so "x" then "y" give "x/y".
            if (currentOnsen.springQuality == null || currentOnsen.springQuality.length() == 0) {
                currentOnsen.springQuality = s;
            } else {
            	currentOnsen.springQuality += "/" + s;
            }            
       
        } else if ("Ippan".equalsIgnoreCase(localName)) {
        	// Each indication element is copied as text into its own Onsen field, overwriting any
        	// earlier value.
        	currentOnsen.generalIndication = s;
        } else if ("Yakedo".equalsIgnoreCase(localName)) {
        	currentOnsen.burnsAndCuts = s;
        } else if ("Hifu".equalsIgnoreCase(localName)) {
        	currentOnsen.chronicSkinDisease = s;
        } else if ("Fujin".equalsIgnoreCase(localName)) {
        	currentOnsen.chronicGynecologicalDisease = s;
        } else if ("Domyaku".equalsIgnoreCase(localName)) {
        	currentOnsen.arteriosclerosis = s;
        } else if ("Ketsuatsu".equalsIgnoreCase(localName)) {
        	currentOnsen.hypertension = s;
        } else if ("Shoukaki".equalsIgnoreCase(localName)) {
        	currentOnsen.chronicDigestiveDisease = s;
        } else if ("Benpi".equalsIgnoreCase(localName)) {
        	currentOnsen.chronicConstipation = s;
        } else if ("Tsufu".equalsIgnoreCase(localName)) {
        	currentOnsen.gout = s;
        } else if ("Tannou".equalsIgnoreCase(localName)) {
        	currentOnsen.chronicCholecystitis = s;
        } else if ("Tanseki".equalsIgnoreCase(localName)) {
        	currentOnsen.gallstones = s;
        } else if ("Tonyo".equalsIgnoreCase(localName)) {
        	currentOnsen.diabetes = s;
        } else if ("Kyojaku".equalsIgnoreCase(localName)) {
        	currentOnsen.weakConstitution = s;
        } else if ("Himan".equalsIgnoreCase(localName)) {
        	currentOnsen.obesity = s;
        } else if ("Etc".equalsIgnoreCase(localName)) {
        	currentOnsen.otherIndication = s;
        }
    }

    @Override
    public void endDocument() {
        // Only the working references are cleared, so onsenAreas, onsens and the counts stay
        // readable.
        text = null;
        currentArea = null;
        currentOnsen = null;
    }
}
