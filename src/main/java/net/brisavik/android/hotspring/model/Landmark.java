/*
 * A plain holder of one landmark's master-data text; ranks, codes and coordinates all arrive as
 * strings.
 */
package net.brisavik.android.hotspring.model;

/**
 * A landmark row of the master data; every value stays as received text.
 */
public final class Landmark {
    public String allRank;
    public String wideCode;
    public String areaRank;
    public String prefectureCode;
    public String largeSpaCode;
    /**
     * Text; it must be parsed before any numeric use.
     */
    public String latitude;
    public String longitude;
    public String number;
    public String catche;
    public String kujiInfo;
}
