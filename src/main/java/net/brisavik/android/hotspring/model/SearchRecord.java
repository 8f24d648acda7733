/*
 * Plain holder for one search result row, such as a hotel or onsen entry, with optional counts and
 * coordinates.
 */
package net.brisavik.android.hotspring.model;

public final class SearchRecord {
    public String code;
    public String name;
    public String title;
    public String description;
    public Integer count;
    public Integer total;
    /**
     * Marked transient, so it is left out of serialized state.
     */
    public transient String displayText;
    public String note;
    public String hotelCode;
    public String hotelName;
    public String hotelMessage;
    public String pictureUrl;
    public String roomRate;
    public String onsenName;
    /** Milliseconds of arc. */
    public Integer latitude;
    public Integer longitude;
}
