/*
 * Parses a station list response into Station objects. Each one is built entirely from the
 * attributes of one Station element and appended when that element ends. No element text is
 * buffered, so text content is ignored.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.Station;

import org.xml.sax.Attributes;

public final class StationHandler extends ResponseData {
    public StationHandler() {
        super("rs/rsp0200/Rst0204Action.do");
    }

    public ArrayList<Station> stations;
    private Station currentStation;

    @Override
    public void startDocument() {
        // 200 is only an initial capacity, and the list grows past it.
        stations = new ArrayList<>(200);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("Station".equalsIgnoreCase(localName)) {
            currentStation = new Station();
            currentStation.wideCode = attributes.getValue("areaCd");
            currentStation.prefectureCode = attributes.getValue("prefCd");
            currentStation.wideName = attributes.getValue("areaName");
            currentStation.code = attributes.getValue("stnCd");
            // The character 駅 is appended to the name attribute as given.
            currentStation.stationName = attributes.getValue("name") + "駅";
            currentStation.stationNameKana = attributes.getValue("kana");
            // X is stored as longitude and Y as latitude.
            currentStation.longitude = attributes.getValue("X");
            currentStation.latitude = attributes.getValue("Y");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("Station".equalsIgnoreCase(localName)) {
            stations.add(currentStation);
            currentStation = null;
        }
    }

    @Override
    public void endDocument() {
        // Only the working reference is cleared, so stations stays for the caller.
        currentStation = null;
    }
}
