package net.brisavik.android.hotspring.model;

/**
 * Plain holder; price and capacity stay strings, unparsed and possibly null.
 */
public final class RoomInfo {
    public String mealType;
    public String price;
    public String capacity;
    public String availability;
    public String planName;
    public String roomName;
}
