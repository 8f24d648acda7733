package net.brisavik.android.hotspring.model;

/**
 * Plain holder; score and date stay strings, unparsed and possibly null.
 */
public final class ReviewInfo {
    public String score;
    public String postedDate;
    public String comment;
    public String author;
}
