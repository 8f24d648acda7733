package net.brisavik.android.hotspring.model;

/**
 * Plain holder for a ranking small area; fields stay strings, possibly null.
 */
public final class ReviewInfo {
    public String largeOnsenCode;
    public String smallOnsenName;
    public String smallOnsenCode;
    public String keyOnsenCode;
}
