/*
 * Parses an XML response of large hot-spring areas through SAX callbacks into a list of
 * BookmarkItem objects, plus the reported result count. Each LrgOnsen element is read wholly from
 * its attributes when it starts and is appended to onsenAreas when it ends. Element text is
 * buffered only so that NumberOfResults can be read as a number. startDocument must run before any
 * LrgOnsen end tag, because it creates the list.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import net.brisavik.android.hotspring.model.BookmarkItem;

import org.xml.sax.Attributes;

public final class LrgOnsenHandler extends ResponseData {
    public LrgOnsenHandler() {
        super("APICommon/OnsenSearch/V1/");
    }

    public int resultCount;
    public ArrayList<BookmarkItem> onsenAreas;
    private BookmarkItem currentArea;
    private StringBuilder text;

    @Override
    public void startDocument() {
        onsenAreas = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A new buffer for each start tag keeps the text of one element from mixing into the next.
        text = new StringBuilder();
        // Parsers that are not namespace-aware may report an empty local name, so the qualified
        // name is used for matching instead.
        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("LrgOnsen".equalsIgnoreCase(localName)) {
            currentArea = new BookmarkItem();
            currentArea.largeOnsenCode = attributes.getValue("lSpaCd");
            currentArea.spaName = attributes.getValue("lSpaNm");
            currentArea.spaKana = attributes.getValue("lSpaKana");
            currentArea.prefectureCode = attributes.getValue("prefCd");
            currentArea.information = attributes.getValue("info");
            currentArea.extraInfo = attributes.getValue("mimiyori");
            // The flags are taken as given in the Category attribute instead of being built from
            // separate flag elements.
            currentArea.iconFlags = attributes.getValue("Category");
            currentArea.pictUrl = attributes.getValue("pictURL");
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
            s = text.toString().replace("<BR>", "\n").trim();
            text = null;
        }

        if (localName.length() <= 0) {
            localName = qName;
        }

        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // The text is trimmed first, so " 12 " parses to 12, while missing or non-numeric text
            // makes Integer.valueOf throw.
            this.resultCount = Integer.valueOf(s);
        } else if ("LrgOnsen".equalsIgnoreCase(localName)) {
            onsenAreas.add(currentArea);
            currentArea = null;

        }
    }

    @Override
    public void endDocument() {
        text = null;
        currentArea = null;
    }
}
