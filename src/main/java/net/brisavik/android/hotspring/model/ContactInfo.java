package net.brisavik.android.hotspring.model;

/**
 * Plain holder; fields stay as received strings, unvalidated and possibly null.
 */
public final class ContactInfo {
    public String phone;
    public String name;
}
