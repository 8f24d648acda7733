/*
 * A plain holder of one ranking row's received text.
 */
package net.brisavik.android.hotspring.model;

/**
 * One ranked large onsen area of a region.
 */
public final class LargeAreaRanking {
    /**
     * Text, so comparing rows as strings puts "10" before "2".
     */
    public String ranking;
    public String regionCode;
    public String regionName;
    public String prefectureCode;
    public String prefectureName;
    public String largeOnsenCode;
    public String largeOnsenName;
    public String pictureName;
}
