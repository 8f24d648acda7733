/*
 * Holds the room-type, meal and room-option filters of a search as twenty-two nullable strings.
 * putParams hands each one with its short key to ConditionUtils.putOrRemove, hasAnyParam checks a
 * parameter map for any of those keys, and sendLogs passes a subset of the fields to
 * ConditionUtils.sendLog with a caller-supplied string and a per-field suffix. Parcelling links
 * strings to fields by position only, so writeToParcel and the Parcel constructor must list the
 * fields in the same order.
 */
package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public final class PlanCondition implements android.os.Parcelable {
	public String singleRoom;
	public String twinRoom;
	public String doubleRoom;
	public String tripleRoom;
	public String fourBedRoom;
	public String japaneseRoom;
	public String japaneseWesternRoom;
	/**
	 * noMeal through breakfastDinner each have their own key and log suffix; nothing here stops
	 * several meal options from being set at once.
	 */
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
	 * The twenty-two calls mirror the key list in hasAnyParam one for one; a new field needs a key
	 * here and the same key there.
	 */
	public final void putParams(LinkedHashMap<String, String> params) {
        ConditionUtils.putOrRemove(params, "sng_room", singleRoom);
        ConditionUtils.putOrRemove(params, "twn_room", twinRoom);
        ConditionUtils.putOrRemove(params, "dbl_room", doubleRoom);
        ConditionUtils.putOrRemove(params, "tri_room", tripleRoom);
        ConditionUtils.putOrRemove(params, "4bed_room", fourBedRoom);
        ConditionUtils.putOrRemove(params, "jpn_room", japaneseRoom);
        ConditionUtils.putOrRemove(params, "j_w_room", japaneseWesternRoom);
        ConditionUtils.putOrRemove(params, "no_meal", noMeal);
        ConditionUtils.putOrRemove(params, "b_only", breakfastOnly);
        ConditionUtils.putOrRemove(params, "d_only", dinnerOnly);
        ConditionUtils.putOrRemove(params, "2_meals", breakfastDinner);
        ConditionUtils.putOrRemove(params, "prv_b", privateBreakfast);
        ConditionUtils.putOrRemove(params, "prv_d", privateDinner);
        ConditionUtils.putOrRemove(params, "room_b", roomBreakfast);
        ConditionUtils.putOrRemove(params, "room_d", roomDinner);
        ConditionUtils.putOrRemove(params, "no_smk", noSmoking);
        ConditionUtils.putOrRemove(params, "net", internet);
        ConditionUtils.putOrRemove(params, "r_room", rentalRoom);
        ConditionUtils.putOrRemove(params, "sp_room", specialRoom);
        ConditionUtils.putOrRemove(params, "early_in", earlyCheckin);
        ConditionUtils.putOrRemove(params, "late_out", lateCheckout);
        ConditionUtils.putOrRemove(params, "p_ok", pointOk);
    }

	/**
	 * True as soon as any of the twenty-two keys is present, whatever its value; an empty map
	 * gives false.
	 */
	public static boolean hasAnyParam(LinkedHashMap<String, String> params) {
        return params.containsKey("sng_room") || params.containsKey("twn_room") || params.containsKey("dbl_room") || params.containsKey("tri_room") || params.containsKey("4bed_room") || params.containsKey("jpn_room") || params.containsKey("j_w_room") || params.containsKey("no_meal") || params.containsKey("b_only") || params.containsKey("d_only") || params.containsKey("2_meals") || params.containsKey("prv_b") || params.containsKey("prv_d") || params.containsKey("room_b") || params.containsKey("room_d") || params.containsKey("no_smk") || params.containsKey("net") || params.containsKey("r_room") || params.containsKey("sp_room") || params.containsKey("early_in") || params.containsKey("late_out") || params.containsKey("p_ok");
    }

	/**
	 * Each call gets the field value, the caller's string s and a suffix such as "/single". Only
	 * fourteen fields are covered: privateBreakfast, privateDinner, roomBreakfast, roomDinner,
	 * rentalRoom, specialRoom, earlyCheckin and lateCheckout are not passed.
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

	/**
	 * Zero: the parcel holds no file descriptors.
	 */
	public final int describeContents() {
        return 0;
    }

	/**
	 * Position is the only link between a written string and its field, so this order must match
	 * the Parcel constructor line for line; null values are written and read back as null.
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

	/**
	 * Android looks up this public static field by name to rebuild a PlanCondition from a parcel.
	 */
	public static final Parcelable.Creator<PlanCondition> CREATOR = new PlanConditionCreator();

    /**
     * Reads back in the order writeToParcel used.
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
     * Package-private route to the private constructor; the byte argument is ignored.
     */
    PlanCondition(Parcel parcel, byte byte0) {
        this(parcel);
    }

    /**
     * All filters start null.
     */
    public PlanCondition() {}
}
