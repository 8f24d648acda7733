/*
 * Plain holder for one coupon row; every field is a string, initially null.
 */
package net.brisavik.android.hotspring.model;

public final class CouponInfo {
    public String code;
    public String title;
    public String description;
    public String wideCode;
    public String prefectureCode;
    public String name;
}
