/*
 * A dated entry with price, vacancy, tax rate and booking flags, ordered and matched only by its
 * date.
 */
package net.brisavik.android.hotspring.model;

import java.util.Date;

public final class DatedEntry implements java.lang.Comparable {
    public Date date;
    public boolean pointAvailable;
    public boolean requestOnly;
    public double taxRate;
    public String reserveUrl;
    public int vacancy;
    public int price;
    
    public DatedEntry() {
    }
    
    public DatedEntry(Date dateTarget) {
        this.date = dateTarget;
    }
    
    @Override
    public boolean equals(Object o) {
        // A Date or another DatedEntry matches when the dates compare equal; any other type, or
        // null, gives false.
        boolean retValue = false;
        if (o != null) {
            if (o instanceof Date) {
                if (this.date.compareTo((Date) o) == 0) {
                    retValue = true;
                }
            } else if (o instanceof DatedEntry) {
                if (this.date.compareTo(((DatedEntry) o).date) == 0) {
                    retValue = true;
                }
            }
        }
        return retValue;
    }
    
    @Override
    public int compareTo(Object arg2) {
        DatedEntry b = (DatedEntry) arg2;
        Date dateA = this.date;
        Date dateB = b.date;
        // Null dates sort first: a null date against a set one gives -1, two nulls give 0,
        // otherwise Date order decides.
        return dateA == null && dateB == null ? 0 : dateA == null ? -1 : (dateB == null ? 1 : dateA.compareTo(dateB));
    }
}
