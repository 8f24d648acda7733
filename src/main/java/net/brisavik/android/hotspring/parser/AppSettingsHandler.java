/*
 * Reads app settings from the settings XML at the URL that ApiUrl.buildUrl produces, and fills two
 * public fields that keep their defaults when their elements are missing. SAX calls startElement,
 * characters and endElement in document order. Each start tag opens a fresh text buffer and
 * characters append to it. endElement trims the text and stores it according to the element name.
 */
package net.brisavik.android.hotspring.parser;

import android.content.Context;
import android.text.TextUtils;

import org.xml.sax.Attributes;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

/**
 * アプリ設定情報を受け取るハンドラー
 */
public final class AppSettingsHandler extends ResponseData {
    /**
     * ガイダンス広告の拒否種別.
     */
    public String refuseType = "1";
    /**
     * アプリ起動回数の上限.
     */
    public int limitStartAppCount = 10;

    private StringBuilder textBuffer;
    /**
     * Set by a GuidanceAd start tag and cleared by the first RefuseType end tag after it, so a
     * RefuseType outside that section is ignored.
     */
    private boolean inGuidanceAd;

    /**
     * コンストラクタ.
     */
    public AppSettingsHandler(Context context) {
        super(ApiUrl.buildUrl(context, "portal/doc/app/onsen/app_onsen_settings_android.xml",
                "https://s3-ap-northeast-1.amazonaws.com/example-devstatic/08_test/"));
    }

    @Override
    public final void startElement(String namespace, String localName, String qName, Attributes atts) {
        if (TextUtils.isEmpty(localName))
            localName = qName;
        textBuffer = new StringBuilder();
        if ("GuidanceAd".equalsIgnoreCase(localName))
            inGuidanceAd = true;
    }

    @Override
    public final void characters(char[] chars, int start, int length) {
        if (textBuffer != null)
            textBuffer.append(chars, start, length);
    }

    @Override
    public final void endElement(String namespace, String localName, String qName) {
        String value = null;
        if (!TextUtils.isEmpty(textBuffer)) {
            // Literal "<BR>" markers become newlines before trimming, e.g. " on<BR>off " yields
            // "on", a newline, then "off".
            value = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        if (TextUtils.isEmpty(localName))
            localName = qName;
        if (inGuidanceAd && "RefuseType".equalsIgnoreCase(localName)) {
            inGuidanceAd = false;
            refuseType = value;
        } else if ("LimitStartAppCount".equalsIgnoreCase(localName)) {
            // Empty or non-numeric text throws NumberFormatException, which is swallowed, so the
            // previous value (10 by default) stays.
            try {
                limitStartAppCount = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
    public final void endDocument() {
        textBuffer = null;
    }
}
