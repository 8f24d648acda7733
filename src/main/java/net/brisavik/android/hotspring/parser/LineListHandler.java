/*
 * Builds a list of CampaignInfo entries from Line elements in the line list response, reading
 * every value from the Line start tag's attributes. The end tag appends the entry, and
 * startDocument replaces the list on each parse.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import net.brisavik.android.hotspring.model.CampaignInfo;

public final class LineListHandler extends ResponseData {
    public ArrayList<CampaignInfo> lines;
    private CampaignInfo currentLine;

    /**
     * コンストラクタ.
     */
    public LineListHandler() {
        super("rs/rsp0200/Rst0204Action.do");
    }

    @Override
    public final void startDocument() {
        // Only an initial capacity; the list grows past it.
        lines = new ArrayList<CampaignInfo>(100);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if (localName.length() <= 0)
            localName = qName;
        if ("Line".equalsIgnoreCase(localName)) {
            currentLine = new CampaignInfo();
            // A missing attribute leaves its field null.
            currentLine.prefectureCode = atts.getValue("prefCd");
            currentLine.code = atts.getValue("lineCd");
            currentLine.name = atts.getValue("lineName");
            currentLine.sortOrder = atts.getValue("sort");
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.length() <= 0)
            localName = qName;
        // The end tag adds whatever the latest Line start tag built, then clears it.
        if ("Line".equalsIgnoreCase(localName)) {
            lines.add(currentLine);
            currentLine = null;
        }
    }

    @Override
    public final void endDocument() {
        // Drops any entry whose end tag never arrived.
        currentLine = null;
    }
}
