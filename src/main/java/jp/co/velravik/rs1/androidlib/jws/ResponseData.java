/*
 * A base SAX DefaultHandler that subclasses extend to parse one answer. JwsTask reads path when it
 * is built and writes statusCode before parsing.
 */
package jp.co.velravik.rs1.androidlib.jws;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler for one web-service answer: the request path it belongs to, and the HTTP status
 * of the answer.
 */
public class ResponseData extends DefaultHandler {

    /**
     * Path under the base URL (JwsSettings.getBaseUrl), or an absolute http(s) URL.
     */
    public String path;

    /**
     * HTTP status of the answer; 0 while none was received or when it could not be read.
     */
    public int statusCode;

    /**
     * statusCode starts at 0 until JwsTask sets it.
     */
    public ResponseData(String path) {
        this.path = path;
    }
}
