package net.brisavik.android.hotspring.model;

/**
 * A ranking region; fields stay as received strings, possibly null.
 */
public final class ContactInfo {
    public String name;
    public String code;
}
