/*
 * An OverlayItem subclass carrying an inn's or area's codes and picture path for the map balloon,
 * plus two flags that mark plain point markers.
 */
package net.brisavik.android.hotspring.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A pin of the map screen. Info pins (title, snippet and the codes below) open a balloon when
 * tapped; plain point markers (the four-argument constructor: a tapped point, the device position,
 * a search result) carry no details, close the balloon instead, and only one of them is kept per
 * tap (SpotOverlay.onTap).
 */
public final class HotelMapOverlayItem extends OverlayItem {

    /** Inn code; a non-null value makes the balloon open the inn detail. */
    public String hotelCode;
    public String prefectureCode;
    public String prefectureName;
    public String largeOnsenCode;
    /** Picture path shown in the balloon, relative to the image host. */
    public String pictureUrl;
    /**
     * False for info pins, true for markers built with the four-argument constructor.
     */
    public boolean hidesBalloonOnTap;
    public boolean isTapMarker;

    public HotelMapOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }

    /**
     * A plain point marker.
     * @param kind marker kind; every caller passes 0 (point marker)
     */
    public HotelMapOverlayItem(GeoPoint point, String title, String snippet, byte kind) {
        this(point, title, snippet);
        // Both flags are always set together here. The three-argument constructor leaves them
        // false by Java default, which is how info pins are told apart.
        hidesBalloonOnTap = true;
        isTapMarker = true;
    }
}
