/*
 * A plain holder of one large onsen area's received text fields; an iconFlags value such as
 * "1,0,0,0,0,0,0,0,0" marks only Ski.
 */
package net.brisavik.android.hotspring.model;

import java.util.ArrayList;

/**
 * One large onsen area: a bookmark row, an area-list row, a master-data row or an area parsed
 * from the onsen-area response. Fields stay as received strings and may be null.
 */
public final class BookmarkItem {
    public String largeOnsenCode;
    public String spaName;
    public String spaKana;
    public String prefectureCode;
    public String prefectureName;
    public String information;
    public String extraInfo;
    public String pictUrl;
    /** Nine comma-separated "0"/"1" category flags, Ski first. */
    public String iconFlags;
    public String areaRank;
    /**
     * It has no initializer, so it stays null until a list is assigned, and readers must check.
     */
    public ArrayList<Onsen> onsens;
}
