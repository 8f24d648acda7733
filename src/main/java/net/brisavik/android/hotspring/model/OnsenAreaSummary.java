/*
 * A plain holder of one area found by a travel-time search, grouping its onsens' access rows.
 */
package net.brisavik.android.hotspring.model;

import java.util.ArrayList;

/**
 * One onsen area of a travel-time search, with one RoomInfo access row per onsen.
 */
public final class OnsenAreaSummary {
    public String largeOnsenCode;
    public String name;
    public String areaKana;
    public String prefectureCode;
    /** The prefecture name, shown under the area name. */
    public String prefectureName;
    public String caption;
    public String imageUrl;
    /**
     * Null until a list is assigned; it holds one RoomInfo per onsen.
     */
    public ArrayList<RoomInfo> onsens;
}
