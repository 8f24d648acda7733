/*
 * Parses ranking or landmark results into one of four public lists, chosen by the search type
 * given to the constructor. startDocument allocates only the list for that search type and leaves
 * the other three null. startElement builds one model object from the attributes of each Rank or
 * LandMark element, and endElement appends it to that list. Character data is kept only so the
 * NumberOfResults element can be read as an integer.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import net.brisavik.android.hotspring.model.ContactInfo;
import net.brisavik.android.hotspring.model.Landmark;
import net.brisavik.android.hotspring.model.LargeAreaRanking;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import org.xml.sax.Attributes;

public final class CacheRankingParser extends ResponseData {

	/**
	 * Compared with exact, case-sensitive equals against four literal values; any other value
	 * leaves every list null, and the parse then collects only numberOfResults.
	 */
	private String searchType;

	// cache_ranking_regions
	public ArrayList<ContactInfo> regions;
	// cache_ranking_large_areas
	public ArrayList<LargeAreaRanking> largeAreas;
	// cache_ranking_small_areas
	public ArrayList<net.brisavik.android.hotspring.model.ReviewInfo> smallAreas;
	// landmark
	public ArrayList<Landmark> landmarks;

	/**
	 * Keeps Java's default of 0 until a NumberOfResults element ends.
	 */
	public int numberOfResults;

	/**
	 * Holds the text of the element now open; it is replaced at each start tag and set to null at
	 * each end tag, so a parent whose child has already closed sees no text.
	 */
	private StringBuilder text;
	private ContactInfo currentRegion;
	private LargeAreaRanking currentLargeArea;
	private net.brisavik.android.hotspring.model.ReviewInfo currentSmallArea;
	private Landmark currentLandmark;

	public CacheRankingParser(String searchType) {
		super("APICommon/OnsenSearch/V1/");
		this.searchType = searchType;
	}

	@Override public final void startDocument() {
		if ("cache_ranking_regions".equals(searchType)) {
			regions = new ArrayList<ContactInfo>();
		} else if ("cache_ranking_large_areas".equals(searchType)) {
			largeAreas = new ArrayList<LargeAreaRanking>();
		} else if ("cache_ranking_small_areas".equals(searchType)) {
			smallAreas = new ArrayList<net.brisavik.android.hotspring.model.ReviewInfo>();
		} else if ("landmark".equals(searchType)) {
			landmarks = new ArrayList<Landmark>();
		}
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		text = new StringBuilder();
		// SAX parsers that are not namespace-aware may report an empty local name, so the
		// qualified name is used instead; endElement repeats this fallback so both sides match the
		// same names.
		if (localName.length() <= 0)
			localName = qName;
		// Ranking records carry all their data as attributes, so each object is complete at its
		// start tag, and any missing attribute yields null from getValue.
		if ("cache_ranking_regions".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			currentRegion = new ContactInfo();
			currentRegion.code = attributes.getValue("RegionCode");
			currentRegion.name = attributes.getValue("RegionName");
		} else if ("cache_ranking_large_areas".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			currentLargeArea = new LargeAreaRanking();
			currentLargeArea.ranking = attributes.getValue("Ranking");
			currentLargeArea.regionCode = attributes.getValue("RegionCode");
			currentLargeArea.prefectureName = attributes.getValue("PrefectureName");
			currentLargeArea.largeOnsenName = attributes.getValue("LargeOnsenName");
			currentLargeArea.prefectureCode = attributes.getValue("PrefectureCode");
			currentLargeArea.largeOnsenCode = attributes.getValue("LargeOnsenCode");
			currentLargeArea.pictureName = attributes.getValue("Picture");
		} else if ("cache_ranking_small_areas".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			currentSmallArea = new net.brisavik.android.hotspring.model.ReviewInfo();
			currentSmallArea.keyOnsenCode = attributes.getValue("KeyOnsenCode");
			currentSmallArea.largeOnsenCode = attributes.getValue("LargeOnsenCode");
			currentSmallArea.smallOnsenCode = attributes.getValue("SmallOnsenCode");
			currentSmallArea.smallOnsenName = attributes.getValue("SmallOnsenName");
		} else if ("landmark".equals(searchType) && "LandMark".equalsIgnoreCase(localName)) {
			currentLandmark = new Landmark();
			currentLandmark.allRank = attributes.getValue("wRankLand");
			currentLandmark.wideCode = attributes.getValue("wideCdLand");
			currentLandmark.areaRank = attributes.getValue("aRankLand");
			currentLandmark.prefectureCode = attributes.getValue("prefCd");
			currentLandmark.largeSpaCode = attributes.getValue("lSpaCd");
			currentLandmark.latitude = attributes.getValue("Y");
			currentLandmark.longitude = attributes.getValue("X");
			currentLandmark.number = attributes.getValue("num");
			currentLandmark.catche = attributes.getValue("catche");
			currentLandmark.kujiInfo = attributes.getValue("kujiInfo");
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
			// Literal <BR> sequences become newlines before trimming, so " 12<BR>3 " turns into
			// 12, a newline and 3.
			str = text.toString().replace("<BR>", "\n").trim();
			text = null;
		}
		if (localName.length() <= 0)
			localName = qName;
		if ("NumberOfResults".equalsIgnoreCase(localName)) {
			// Checked before the search-type branches, so it applies in every mode;
			// Integer.valueOf throws NumberFormatException for empty or non-integer text, and that
			// exception leaves this method.
			numberOfResults = Integer.valueOf(str);
		} else if ("cache_ranking_regions".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			regions.add(currentRegion);
			currentRegion = null;
		} else if ("cache_ranking_large_areas".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			largeAreas.add(currentLargeArea);
			currentLargeArea = null;
		} else if ("cache_ranking_small_areas".equals(searchType) && "Rank".equalsIgnoreCase(localName)) {
			smallAreas.add(currentSmallArea);
			currentSmallArea = null;
		} else if ("landmark".equals(searchType) && "LandMark".equalsIgnoreCase(localName)) {
			landmarks.add(currentLandmark);
			currentLandmark = null;
		}
	}

	/**
	 * Drops the builder and any half-built record but keeps the result lists for the caller.
	 */
	@Override public final void endDocument() {
		text = null;
		currentRegion = null;
		currentLargeArea = null;
		currentSmallArea = null;
		currentLandmark = null;
	}

}
