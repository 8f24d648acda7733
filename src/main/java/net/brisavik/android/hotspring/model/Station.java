/*
 * Holds one station's fields as public strings with no behaviour, so every value is left as text,
 * including the latitude and longitude coordinates.
 */
package net.brisavik.android.hotspring.model;

/**
 * A station from the master data or the station search. Latitude and longitude are DMS text.
 */
public final class Station {
    public String code;
    public String stationName;
    public String stationNameKana;
    public String lineName;
    public String regionCode;
    public String prefecture;
    public String prefectureCode;
    public String wideCode;
    public String wideName;
    public String latitude;
    public String longitude;
}
