package net.brisavik.android.hotspring.model;

/**
 * A railway line of the master data; fields stay as received strings, possibly null.
 */
public final class CampaignInfo {
    public String code;
    public String name;
    public String prefectureCode;
    public String sortOrder;
}
