package net.brisavik.android.hotspring.model;

/**
 * One onsen row of a travel-time search; the minutes stay strings, unparsed and possibly null.
 */
public final class RoomInfo {
    public String stationCode;
    public String minutesToStation;
    public String minutesToOnsen;
    public String access;
    public String onsenCode;
    public String onsenName;
}
