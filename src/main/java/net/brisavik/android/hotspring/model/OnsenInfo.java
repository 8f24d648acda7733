/*
 * A plain holder of one large onsen's map-pin data.
 */
package net.brisavik.android.hotspring.model;

/**
 * A map pin for a large onsen; latitude and longitude are decimal-degree text.
 */
public final class OnsenInfo {
    public String largeSpaCode;
    public String latitude;
    public String longitude;
    public String largeSpaName;
    public String information;
    public String onsenPictUrl;
    /**
     * An int, so it reads 0 when never set.
     */
    public int markerType;
}
