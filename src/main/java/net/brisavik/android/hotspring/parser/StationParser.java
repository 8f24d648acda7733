/*
 * Parses a station list response into Station objects, one per Station element, together with the
 * total from NumberOfResults. startDocument creates a new list, and startElement opens a Station
 * at each Station tag. endElement stores the trimmed text of each child element until the closing
 * tag appends the station.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import net.brisavik.android.hotspring.model.Station;

import org.xml.sax.Attributes;

public final class StationParser extends ResponseData {

	public int resultsAvailable;
	public ArrayList<Station> stations;

	private StringBuilder text;
	private Station currentStation;

	public StationParser() {
		super("rs/rsp0200/Rst0204Action.do");
	}

	@Override public final void startDocument() {
		stations = new ArrayList<Station>(20);
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		text = new StringBuilder();
		if (localName.length() <= 0)
			localName = qName;
		if ("Station".equalsIgnoreCase(localName)) {
			currentStation = new Station();
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String source = String.valueOf(ch, start, length);
		if (text != null)
			text.append(source);
	}

	@Override
	public final void endElement(String uri, String localName,
			String qName) {
		String str = null;
		if (text != null) {
			str = text.toString().replace("<BR>", "\n").trim();
			text = null;
		}
		if (localName.length() <= 0)
			localName = qName;
		if ("NumberOfResults".equalsIgnoreCase(localName)) {
			resultsAvailable = Integer.valueOf(str);
		} else if (currentStation != null) {
			if ("Station".equalsIgnoreCase(localName)) {
				stations.add(currentStation);
				currentStation = null;
			} else if ("Stationcd".equalsIgnoreCase(localName)) {
				currentStation.code = str;
			} else if ("StationName".equalsIgnoreCase(localName)) {
				// Names get the suffix 駅 unless they already end with it, so 東京 is stored as 東京駅
				// and 東京駅 stays unchanged.
				currentStation.stationName = str.endsWith("駅") ? str : str + "駅";
			} else if ("StationNamekana".equalsIgnoreCase(localName)) {
				currentStation.stationNameKana = str;
			} else if ("Region".equalsIgnoreCase(localName)) {
				currentStation.lineName = str;
			} else if ("Regioncd".equalsIgnoreCase(localName)) {
				currentStation.regionCode = str;
			} else if ("Prefecture".equalsIgnoreCase(localName)) {
				currentStation.prefecture = str;
			} else if ("Prefecturecd".equalsIgnoreCase(localName)) {
				currentStation.prefectureCode = str;
			} else if ("X".equalsIgnoreCase(localName)) {
				// Empty coordinate text is skipped and leaves the field unset; coordinates are
				// kept as strings, not numbers.
				if (str != null && str.length() > 0) {
					try {
						currentStation.longitude = str;
					} catch (NumberFormatException ignores) {
					}
				}
			} else if ("Y".equalsIgnoreCase(localName)) {
				if (str != null && str.length() > 0) {
					try {
						currentStation.latitude = str;
					} catch (NumberFormatException ignores) {
					}
				}
			}
		}
	}

	/**
	 * Keeps stations and resultsAvailable for the caller.
	 */
	@Override public final void endDocument() {
		text = null;
		currentStation = null;
	}

}
