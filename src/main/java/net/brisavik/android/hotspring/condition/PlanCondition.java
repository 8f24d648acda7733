package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * Room, meal and plan filters as strings. The fields, putParams, hasAnyParam and the parcel order
 * must change together.
 */
public final class PlanCondition implements android.os.Parcelable {
	public String singleRoom;
	public String twinRoom;
	public String doubleRoom;
	public String tripleRoom;
	public String fourBedRoom;
	public String japaneseRoom;
	public String japaneseWesternRoom;
	public String noMeal;
	public String breakfastOnly;
	public String dinnerOnly;
	public String breakfastDinner;
	public String privateBreakfast;
	public String privateDinner;
	public String roomBreakfast;
	public String roomDinner;
	public String noSmoking;
	public String internet;
	public String rentalRoom;
	public String specialRoom;
	public String earlyCheckin;
	public String lateCheckout;
	public String pointOk;

	/**
	 * 22 keys, kept by the LinkedHashMap in first-insertion order.
	 */
	public final void putParams(LinkedHashMap<String, String> linkedhashmap) {
        ConditionUtils.putOrRemove(linkedhashmap, "sng_room", singleRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "twn_room", twinRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "dbl_room", doubleRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "tri_room", tripleRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "4bed_room", fourBedRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "jpn_room", japaneseRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "j_w_room", japaneseWesternRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "no_meal", noMeal);
        ConditionUtils.putOrRemove(linkedhashmap, "b_only", breakfastOnly);
        ConditionUtils.putOrRemove(linkedhashmap, "d_only", dinnerOnly);
        ConditionUtils.putOrRemove(linkedhashmap, "2_meals", breakfastDinner);
        ConditionUtils.putOrRemove(linkedhashmap, "prv_b", privateBreakfast);
        ConditionUtils.putOrRemove(linkedhashmap, "prv_d", privateDinner);
        ConditionUtils.putOrRemove(linkedhashmap, "room_b", roomBreakfast);
        ConditionUtils.putOrRemove(linkedhashmap, "room_d", roomDinner);
        ConditionUtils.putOrRemove(linkedhashmap, "no_smk", noSmoking);
        ConditionUtils.putOrRemove(linkedhashmap, "net", internet);
        ConditionUtils.putOrRemove(linkedhashmap, "r_room", rentalRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "sp_room", specialRoom);
        ConditionUtils.putOrRemove(linkedhashmap, "early_in", earlyCheckin);
        ConditionUtils.putOrRemove(linkedhashmap, "late_out", lateCheckout);
        ConditionUtils.putOrRemove(linkedhashmap, "p_ok", pointOk);
    }

	/**
	 * Checks only the map for any of the same 22 keys that putParams writes.
	 */
	public static boolean hasAnyParam(LinkedHashMap<String, String> linkedhashmap) {
        return linkedhashmap.containsKey("sng_room") || linkedhashmap.containsKey("twn_room") || linkedhashmap.containsKey("dbl_room") || linkedhashmap.containsKey("tri_room") || linkedhashmap.containsKey("4bed_room") || linkedhashmap.containsKey("jpn_room") || linkedhashmap.containsKey("j_w_room") || linkedhashmap.containsKey("no_meal") || linkedhashmap.containsKey("b_only") || linkedhashmap.containsKey("d_only") || linkedhashmap.containsKey("2_meals") || linkedhashmap.containsKey("prv_b") || linkedhashmap.containsKey("prv_d") || linkedhashmap.containsKey("room_b") || linkedhashmap.containsKey("room_d") || linkedhashmap.containsKey("no_smk") || linkedhashmap.containsKey("net") || linkedhashmap.containsKey("r_room") || linkedhashmap.containsKey("sp_room") || linkedhashmap.containsKey("early_in") || linkedhashmap.containsKey("late_out") || linkedhashmap.containsKey("p_ok");
    }

	/**
	 * Sends one log entry per field, with path s plus a suffix. Only 14 of the 22 fields are
	 * passed. The private and in-room meal, rental room, special room, early check-in and late
	 * check-out fields are not passed.
	 */
	public final void sendLogs(String s) {
        ConditionUtils.sendLog(singleRoom, s, "/single");
        ConditionUtils.sendLog(twinRoom, s, "/twin");
        ConditionUtils.sendLog(doubleRoom, s, "/double");
        ConditionUtils.sendLog(tripleRoom, s, "/triple");
        ConditionUtils.sendLog(fourBedRoom, s, "/4bed");
        ConditionUtils.sendLog(japaneseRoom, s, "/japanese");
        ConditionUtils.sendLog(japaneseWesternRoom, s, "/japanesewestern");
        ConditionUtils.sendLog(noMeal, s, "/nomeal");
        ConditionUtils.sendLog(breakfastOnly, s, "/breakfast");
        ConditionUtils.sendLog(dinnerOnly, s, "/dinner");
        ConditionUtils.sendLog(breakfastDinner, s, "/breakfastdinner");
        ConditionUtils.sendLog(noSmoking, s, "/nosmoke");
        ConditionUtils.sendLog(internet, s, "/internet");
        ConditionUtils.sendLog(pointOk, s, "/pointok");
    }

	public final int describeContents() {
        return 0;
    }

	/**
	 * 22 strings in the same order the constructor below reads them.
	 */
	public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(singleRoom);
        parcel.writeString(twinRoom);
        parcel.writeString(doubleRoom);
        parcel.writeString(tripleRoom);
        parcel.writeString(fourBedRoom);
        parcel.writeString(japaneseRoom);
        parcel.writeString(japaneseWesternRoom);
        parcel.writeString(noMeal);
        parcel.writeString(breakfastOnly);
        parcel.writeString(dinnerOnly);
        parcel.writeString(breakfastDinner);
        parcel.writeString(privateBreakfast);
        parcel.writeString(privateDinner);
        parcel.writeString(roomBreakfast);
        parcel.writeString(roomDinner);
        parcel.writeString(noSmoking);
        parcel.writeString(internet);
        parcel.writeString(rentalRoom);
        parcel.writeString(specialRoom);
        parcel.writeString(earlyCheckin);
        parcel.writeString(lateCheckout);
        parcel.writeString(pointOk);
    }

	public static final Parcelable.Creator<PlanCondition> CREATOR = new PlanConditionCreator();

    /**
     * Must read in writeToParcel order, field for field.
     */
    private PlanCondition(Parcel parcel) {
        singleRoom = parcel.readString();
        twinRoom = parcel.readString();
        doubleRoom = parcel.readString();
        tripleRoom = parcel.readString();
        fourBedRoom = parcel.readString();
        japaneseRoom = parcel.readString();
        japaneseWesternRoom = parcel.readString();
        noMeal = parcel.readString();
        breakfastOnly = parcel.readString();
        dinnerOnly = parcel.readString();
        breakfastDinner = parcel.readString();
        privateBreakfast = parcel.readString();
        privateDinner = parcel.readString();
        roomBreakfast = parcel.readString();
        roomDinner = parcel.readString();
        noSmoking = parcel.readString();
        internet = parcel.readString();
        rentalRoom = parcel.readString();
        specialRoom = parcel.readString();
        earlyCheckin = parcel.readString();
        lateCheckout = parcel.readString();
        pointOk = parcel.readString();
    }

    /**
     * Package-visible route to the private parcel constructor; the byte is ignored.
     */
    PlanCondition(Parcel parcel, byte byte0) {
        this(parcel);
    }

    /**
     * All fields start null.
     */
    public PlanCondition() {}
}
