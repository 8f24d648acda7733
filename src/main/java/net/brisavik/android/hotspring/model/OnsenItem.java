/*
 * An Onsen plus its two travel-time texts and their sum; sorting a list orders it by total time.
 */
package net.brisavik.android.hotspring.model;

/**
 * An onsen with its travel times from the searched station. Ordered by totalMinutes.
 */
public final class OnsenItem extends Onsen implements Comparable<OnsenItem> {
    public String timeToStation;
    public String timeToOnsen;
    public int totalMinutes;

    @Override
    public int compareTo(OnsenItem other) {
        // Comparing instead of subtracting avoids overflow; 45 against 90 gives -1.
        return totalMinutes < other.totalMinutes ? -1 : (totalMinutes == other.totalMinutes ? 0 : 1);
    }
}
