/*
 * Parses tax settings into a list of ContentValues, one per Api element inside Results, with the
 * keys api_name, tax_display_mode and tax_rate. The inherited statusCode starts at 500 in
 * startDocument and is raised to 200 in endDocument only when both a Results start tag and a
 * Results end tag were seen.
 */
package net.brisavik.android.hotspring.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import org.xml.sax.Attributes;

public final class TaxSettingParser extends ResponseData {

	/**
	 * Both flags only ever go from false to true; Results is matched case-sensitively, unlike the
	 * other tag names.
	 */
	private boolean resultsStarted = false;
	private boolean resultsEnded = false;

	public ArrayList<ContentValues> apis;

	private StringBuilder text;
	private ContentValues currentApi;
	public final Context context;

	public TaxSettingParser() {
		super(ApiUrl.buildUrl(null, "jalan/doc/app/onsen/tax/tax_setting_android.xml", ""));
		context = null;
	}

	public TaxSettingParser(Context context) {
		super(ApiUrl.buildUrl(context, "jalan/doc/app/onsen/tax/tax_setting_android.xml", ""));
		this.context = context;
	}

	@Override public final void startDocument() {
		statusCode = 500; // データが異常である場合をとりあえずエラーとする
		apis = new ArrayList<ContentValues>();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuilder();
		if (TextUtils.isEmpty(localName)) {
			localName = qName;
		}
		if ("Results".equals(localName)) {
			resultsStarted = true;
		}
		// Api elements open a record only after <Results> and before </Results>, and Api tags
		// elsewhere are ignored.
		if (resultsStarted && ! resultsEnded) {
			if ("Api".equalsIgnoreCase(localName)) {
				currentApi = new ContentValues();
			}
		}
	}

	@Override
	public final void characters(char[] buf, int offset, int length) {
		// Appends straight from the buffer without building a String first.
		if (text != null)
			text.append(buf, offset, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		String str = null;
		if (text != null) {
			str = text.toString().replace("<BR>", "\n").trim();
			text = null;
		}
		if (localName.length() <= 0) {
			localName = qName;
		}

		if ("Results".equals(localName)) {
			resultsEnded = true;
		}
		// Child values are stored while a record is open, and the Api end tag adds the record to
		// apis; a value is null when its element held a nested child, because that child's end tag
		// cleared the text.
		if (currentApi != null) {
			if ("Api".equalsIgnoreCase(localName)) {
				apis.add(currentApi);
				currentApi = null;
			} else if ("ApiName".equalsIgnoreCase(localName)) {
				currentApi.put("api_name", str);
			} else if ("TaxDisplayMode".equalsIgnoreCase(localName)) {
				currentApi.put("tax_display_mode", str);
			} else if ("TaxRate".equalsIgnoreCase(localName)) {
				currentApi.put("tax_rate", str);
			}
		}
	}

	@Override
	public final void endDocument() {
		if (resultsStarted && resultsEnded) {
			statusCode = 200;
		}
		currentApi = null;
	}

}
