/*
 * A plain holder of one plan-list row; it carries both plan and hotel codes and pictures, so a row
 * alone identifies its hotel.
 */
package net.brisavik.android.hotspring.model;

/**
 * One row of a hotel's plan list; values stay as received text.
 */
public final class PlanItem {
    public String planCode;
    public String planName;
    public String planPictureUrl;
    public String hotelCode;
    public String hotelPictureUrl;
    public String roomCode;
    public String roomName;
    public String roomRate;
    public String rateType;
    public String mealType;
}
