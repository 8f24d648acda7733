/*
 * Holds the core of a stay search: the check-in date, nights, rooms, adults, several kinds of
 * children and a price range. The summary methods turn these into display text with string
 * resources, putParams writes them into a request parameter map, and copy or clone give an
 * independent instance with its own Date object. Parcelling writes the date as a Serializable
 * followed by ten ints, and the Parcel constructor reads them back in the same order.
 */
package net.brisavik.android.hotspring.condition;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import net.brisavik.android.hotspring.R;

public final class SearchCondition implements android.os.Parcelable, Cloneable {

    /**
     * A new search starts with stayDate from DateUtils.truncate of the current time, one night,
     * one room, two adults, no children and zero for both price bounds.
     */
    public SearchCondition() {
        stayDate = jp.co.velravik.rs1.androidlib.commons.DateUtils.truncate(new Date());
        stayCount = 1;
        roomCount = 1;
        adultNum = 2;
        smallChildNum = 0;
        lowChildBedMeal = 0;
        lowChildMealOnly = 0;
        lowChildBedOnly = 0;
        lowChildNoBedMeal = 0;
        minRate = 0;
        maxRate = 0;
    }

	/**
	 * Used when no condition exists yet; the text after the label is a fixed literal, not a string
	 * resource.
	 */
	public static String defaultSummary(Resources resources) {
        StringBuffer summary = new StringBuffer();
        summary.append(resources.getString(R.string.label_future_stay_default));
        summary.append(' ');
        summary.append("泊数未定 人数未定");
        return summary.toString();
    }

	public final String getSummary(Resources resources) {
    	StringBuffer summary = new StringBuffer();
        if (stayDate == null) {
            summary.append(resources.getString(R.string.label_future_stay_default));
        } else {
            // The three resource strings are joined into one SimpleDateFormat pattern, so any
            // literal text in them must be quoted in that pattern syntax or it is read as pattern
            // letters.
            String s = new StringBuffer(String.valueOf(resources.getString(R.string.format_year_month_day))).append(resources.getString(R.string.suffix_day_of_week)).append(resources.getString(R.string.suffix_holiday)).toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat(s);
            String sDate = dateFormat.format(stayDate);
            summary.append(sDate);
        }
        summary.append(' ');
        summary.append(String.format(resources.getString(R.string.format_stay_count), new Object[] {
            Integer.valueOf(stayCount)
        }));
        summary.append(' ');
        // All five child counts are summed into one figure. With adultNum 2, smallChildNum 1 and
        // lowChildBedOnly 1, i is 2 and the text shows the adult label with 2 and the child label
        // with 2; the fallback literal appears only when adults and children together come to zero
        // or less.
        int i = (smallChildNum + lowChildBedMeal + lowChildMealOnly + lowChildBedOnly + lowChildNoBedMeal);
        if (adultNum + i > 0) {
            // The adult count pattern is reused for the child figure as well.
            String s1 = resources.getString(R.string.format_person_adult);
            summary.append(resources.getString(R.string.label_adult)).append(String.format(s1, new Object[] {
            	Integer.valueOf(adultNum)
            })).append(' ');
            summary.append(resources.getString(R.string.label_child)).append(String.format(s1, new Object[] {
            	Integer.valueOf(i)
            }));
        } else {
            summary.append("人数未設定");
        }
        return summary.toString();
    }

	public final String getShortSummary(Resources resources, boolean oneLine) {
    	// 21 is only the starting capacity; the buffer grows as needed. oneLine true keeps everything
    	// on one line. false breaks after the date and puts a space between nights and rooms.
    	StringBuffer summary = new StringBuffer(21);
        if (stayDate == null) {
            summary.append(resources.getString(R.string.label_future_stay_default));
            // The space is needed only on one line; in two-line mode the newline added below
            // follows the label directly.
            if (oneLine)
                summary.append(' ');
        } else {
            // This pattern also carries the suffix_stay_count resource. With a date set and
            // oneLine true, nothing is inserted between the formatted date and the nights text, so
            // any separator has to come from these resources.
            String s = new StringBuffer(String.valueOf(resources.getString(R.string.format_year_month_day))).append(resources.getString(R.string.suffix_day_of_week)).append(resources.getString(R.string.suffix_holiday)).append(resources.getString(R.string.suffix_stay_count)).toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat(s);
            summary.append(dateFormat.format(stayDate));
        }
        if (!oneLine)
            summary.append('\n');
        summary.append(String.format(resources.getString(R.string.format_stay_count), new Object[] {
           	Integer.valueOf(stayCount)
        }));
        if (!oneLine)
            summary.append(' ');
        summary.append(String.format(resources.getString(R.string.format_room_count), new Object[] {
        	Integer.valueOf(roomCount)
        }));
        return summary.toString();
    }

	public final String getPeopleSummary(Resources resources) {
    	String s = resources.getString(R.string.format_person_adult);
        StringBuffer summary = new StringBuffer();
        // Small children are shown on their own, while the four low-child counts are added into
        // one figure: lowChildBedMeal 1 and lowChildMealOnly 2 print as 3 after the low-child
        // label.
        summary.append(resources.getString(R.string.label_adult)).append(String.format(s, new Object[] {
        	Integer.valueOf(adultNum)
        })).append(' ').append(resources.getString(R.string.label_small_child)).append(String.format(s, new Object[] {
            Integer.valueOf(smallChildNum)
        })).append(' ').append(resources.getString(R.string.label_low_child)).append(String.format(s, new Object[] {
            Integer.valueOf(lowChildBedMeal + lowChildMealOnly + lowChildBedOnly + lowChildNoBedMeal)
        }));
        return summary.toString();
    }

	public final String getPriceSummary(Resources resources) {
    	DecimalFormat priceFormat = new DecimalFormat(resources.getString(R.string.format_comma));
        StringBuffer summary = new StringBuffer();
        // Zero or a negative value means no bound on that side. For minRate 0 and maxRate 15000
        // the text is the no-limit label, the range suffix, then 15000 formatted with the comma
        // pattern.
        if (minRate > 0)
            summary.append(priceFormat.format(minRate));
        else
        	summary.append(resources.getString(R.string.label_no_limit));
        summary.append(resources.getString(R.string.suffix_price));
        if (maxRate > 0)
        	summary.append(priceFormat.format(maxRate));
        else
        	summary.append(resources.getString(R.string.label_any_price));
        return summary.toString();
    }

	public final int describeContents() {
        return 0;
    }

	/**
	 * The Date goes through writeSerializable, which also handles null; the ten ints follow in
	 * declaration order and must be read back in that order.
	 */
	public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(stayDate);
        parcel.writeInt(stayCount);
        parcel.writeInt(roomCount);
        parcel.writeInt(adultNum);
        parcel.writeInt(smallChildNum);
        parcel.writeInt(lowChildBedMeal);
        parcel.writeInt(lowChildMealOnly);
        parcel.writeInt(lowChildBedOnly);
        parcel.writeInt(lowChildNoBedMeal);
        parcel.writeInt(minRate);
        parcel.writeInt(maxRate);
    }

	/**
	 * Builds the copy through copy() rather than Object.clone, so no CloneNotSupportedException
	 * can arise and the date is duplicated instead of shared.
	 */
	public final Object clone() {
        return copy();
    }

	public final SearchCondition copy() {
        // The new instance first gets the constructor defaults, all of which are overwritten
        // below.
        SearchCondition searchcondition = new SearchCondition();
        // Cloning the Date keeps later changes to one instance's date from showing in the other; a
        // null date stays null.
        if (stayDate == null)
        	searchcondition.stayDate = null;
        else
        	searchcondition.stayDate = (Date)stayDate.clone();
        searchcondition.stayCount = stayCount;
        searchcondition.roomCount = roomCount;
        searchcondition.adultNum = adultNum;
        searchcondition.smallChildNum = smallChildNum;
        searchcondition.lowChildBedMeal = lowChildBedMeal;
        searchcondition.lowChildMealOnly = lowChildMealOnly;
        searchcondition.lowChildBedOnly = lowChildBedOnly;
        searchcondition.lowChildNoBedMeal = lowChildNoBedMeal;
        searchcondition.minRate = minRate;
        searchcondition.maxRate = maxRate;
        return searchcondition;
    }

	public final void putParams(LinkedHashMap<String, String> params) {
    	// The date goes out as an eight-digit year-month-day string in the default time zone; a
    	// null date removes any stay_date left in the map by an earlier call.
    	if (stayDate != null)
            params.put("stay_date", (new SimpleDateFormat("yyyyMMdd")).format(stayDate));
        else
        	params.remove("stay_date");
        // Counts and rates go to ConditionUtils.putOrRemoveInt under fixed keys, one call per
        // field.
        ConditionUtils.putOrRemoveInt(params, "stay_count", stayCount);
        ConditionUtils.putOrRemoveInt(params, "room_count", roomCount);
        ConditionUtils.putOrRemoveInt(params, "adult_num", adultNum);
        ConditionUtils.putOrRemoveInt(params, "sc_num", smallChildNum);
        ConditionUtils.putOrRemoveInt(params, "lc_num_bed_meal", lowChildBedMeal);
        ConditionUtils.putOrRemoveInt(params, "lc_num_meal_only", lowChildMealOnly);
        ConditionUtils.putOrRemoveInt(params, "lc_num_bed_only", lowChildBedOnly);
        ConditionUtils.putOrRemoveInt(params, "lc_num_no_bed_meal", lowChildNoBedMeal);
        ConditionUtils.putOrRemoveInt(params, "min_rate", minRate);
        ConditionUtils.putOrRemoveInt(params, "max_rate", maxRate);
    }

	public static final Parcelable.Creator<SearchCondition> CREATOR = new SearchConditionCreator();
	public Date stayDate;
	public int stayCount;
	public int roomCount;
	public int adultNum;
	public int smallChildNum;
	/**
	 * The four low-child counts stay separate in the request parameters but are summed in
	 * getSummary and getPeopleSummary.
	 */
	public int lowChildBedMeal;
	public int lowChildMealOnly;
	public int lowChildBedOnly;
	public int lowChildNoBedMeal;
	/**
	 * getPriceSummary treats a rate of zero or less as an open bound.
	 */
	public int minRate;
	public int maxRate;

	/**
	 * Reads in the order writeToParcel wrote: the Serializable date, then the ten ints.
	 */
	private SearchCondition(Parcel parcel) {
        stayDate = (Date)parcel.readSerializable();
        stayCount = parcel.readInt();
        roomCount = parcel.readInt();
        adultNum = parcel.readInt();
        smallChildNum = parcel.readInt();
        lowChildBedMeal = parcel.readInt();
        lowChildMealOnly = parcel.readInt();
        lowChildBedOnly = parcel.readInt();
        lowChildNoBedMeal = parcel.readInt();
        minRate = parcel.readInt();
        maxRate = parcel.readInt();
    }

	/**
	 * Package-private route to the private constructor; the byte argument is ignored.
	 */
	SearchCondition(Parcel parcel, byte byte0) {
        this(parcel);
    }


}
