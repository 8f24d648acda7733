package net.brisavik.android.hotspring.model;

/**
 * Plain holder; fields stay as received strings, unparsed and possibly null.
 */
public final class CampaignInfo {
    public String code;
    public String title;
    public String startDate;
    public String endDate;
}
