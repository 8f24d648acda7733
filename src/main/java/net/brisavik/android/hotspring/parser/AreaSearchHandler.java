/*
 * Collects prefecture code/name pairs from the AreaSearch response. Each Prefecture start tag
 * builds a bean from its cd and name attributes, and the matching end tag appends that bean to the
 * list; startDocument replaces the list on every parse.
 */
package net.brisavik.android.hotspring.parser;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import org.xml.sax.Attributes;

public final class AreaSearchHandler extends ResponseData {

    public ArrayList<NameValueBean> prefectures;
    private NameValueBean currentPrefecture;

    public AreaSearchHandler() {
        super("APICommon/AreaSearch/V1/");
    }

    @Override
    public final void startDocument() {
        prefectures = new ArrayList<NameValueBean>(47);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        // Parsers that are not namespace-aware report an empty localName, so the qualified name is
        // used instead.
        if (localName.length() <= 0)
            localName = qName;
        if ("Prefecture".equalsIgnoreCase(localName)) {
            currentPrefecture = new NameValueBean();
            currentPrefecture.value = atts.getValue("cd");
            currentPrefecture.name = atts.getValue("name");
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.length() <= 0)
            localName = qName;
        // End tags outside a Prefecture element are ignored, because currentPrefecture is null
        // there.
        if (currentPrefecture != null) {
            if ("Prefecture".equalsIgnoreCase(localName)) {
                prefectures.add(currentPrefecture);
                currentPrefecture = null;
            }
        }
    }

    @Override
    public final void endDocument() {
        currentPrefecture = null;
    }
}
