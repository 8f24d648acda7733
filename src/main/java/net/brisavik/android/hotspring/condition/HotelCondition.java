package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * Hotel facility filters, one string field per request key. When a field is added, four places
 * must change together: the fields, addToParams, hasAnyParam and the parcel write and read order.
 */
public final class HotelCondition implements android.os.Parcelable {
	public String hotelType;
	public String nearStation;
	public String nearBeach;
	public String nearSlope;
	public String convenienceStore;
	public String parking;
	public String onsen;
	public String pourOnsen;
	public String cloudyWater;
	public String outdoorBath;
	public String publicBath;
	public String privateBath;
	public String viewBath;
	public String sauna;
	public String jacuzzi;
	public String massage;
	public String esthetic;
	public String pingPong;
	public String indoorPool;
	public String outdoorPool;
	public String fitness;
	public String gym;
	public String playingField;
	public String bbq;
	public String banquetHall;
	public String rentalSki;
	public String rentalBoard;
	public String pet;
	public String creditCard;
	public String highClass;

	/**
	 * Writes each field under its short key through ConditionUtils.putOrRemove. The LinkedHashMap
	 * keeps first-inserted keys in this order; putting an existing key again does not move it.
	 */
	public final void addToParams(LinkedHashMap<String, String> linkedhashmap) {
        ConditionUtils.putOrRemove(linkedhashmap, "h_type", hotelType);
        ConditionUtils.putOrRemove(linkedhashmap, "5_station", nearStation);
        ConditionUtils.putOrRemove(linkedhashmap, "5_beach", nearBeach);
        ConditionUtils.putOrRemove(linkedhashmap, "5_slope", nearSlope);
        ConditionUtils.putOrRemove(linkedhashmap, "cvs", convenienceStore);
        ConditionUtils.putOrRemove(linkedhashmap, "parking", parking);
        ConditionUtils.putOrRemove(linkedhashmap, "onsen", onsen);
        ConditionUtils.putOrRemove(linkedhashmap, "pour", pourOnsen);
        ConditionUtils.putOrRemove(linkedhashmap, "cloudy", cloudyWater);
        ConditionUtils.putOrRemove(linkedhashmap, "o_bath", outdoorBath);
        ConditionUtils.putOrRemove(linkedhashmap, "pub_bath", publicBath);
        ConditionUtils.putOrRemove(linkedhashmap, "prv_bath", privateBath);
        ConditionUtils.putOrRemove(linkedhashmap, "v_bath", viewBath);
        ConditionUtils.putOrRemove(linkedhashmap, "sauna", sauna);
        ConditionUtils.putOrRemove(linkedhashmap, "jacz", jacuzzi);
        ConditionUtils.putOrRemove(linkedhashmap, "mssg", massage);
        ConditionUtils.putOrRemove(linkedhashmap, "esthe", esthetic);
        ConditionUtils.putOrRemove(linkedhashmap, "p_pong", pingPong);
        ConditionUtils.putOrRemove(linkedhashmap, "i_pool", indoorPool);
        ConditionUtils.putOrRemove(linkedhashmap, "o_pool", outdoorPool);
        ConditionUtils.putOrRemove(linkedhashmap, "fitness", fitness);
        ConditionUtils.putOrRemove(linkedhashmap, "gym", gym);
        ConditionUtils.putOrRemove(linkedhashmap, "p_field", playingField);
        ConditionUtils.putOrRemove(linkedhashmap, "bbq", bbq);
        ConditionUtils.putOrRemove(linkedhashmap, "hall", banquetHall);
        ConditionUtils.putOrRemove(linkedhashmap, "r_ski", rentalSki);
        ConditionUtils.putOrRemove(linkedhashmap, "r_brd", rentalBoard);
        ConditionUtils.putOrRemove(linkedhashmap, "pet", pet);
        ConditionUtils.putOrRemove(linkedhashmap, "c_card", creditCard);
        ConditionUtils.putOrRemove(linkedhashmap, "high", highClass);
    }

	/**
	 * Checks only the map, not this instance. Returns true if any of the 30 keys written by
	 * addToParams is present; a key added there but not here is missed by this check.
	 */
	public static boolean hasAnyParam(LinkedHashMap<String, String> linkedhashmap) {
        return linkedhashmap.containsKey("h_type") || linkedhashmap.containsKey("5_station") || linkedhashmap.containsKey("5_beach") || linkedhashmap.containsKey("5_slope") || linkedhashmap.containsKey("cvs") || linkedhashmap.containsKey("parking") || linkedhashmap.containsKey("onsen") || linkedhashmap.containsKey("pour") || linkedhashmap.containsKey("cloudy") || linkedhashmap.containsKey("o_bath") || linkedhashmap.containsKey("pub_bath") || linkedhashmap.containsKey("prv_bath") || linkedhashmap.containsKey("v_bath") || linkedhashmap.containsKey("sauna") || linkedhashmap.containsKey("jacz") || linkedhashmap.containsKey("mssg") || linkedhashmap.containsKey("esthe") || linkedhashmap.containsKey("p_pong") || linkedhashmap.containsKey("i_pool") || linkedhashmap.containsKey("o_pool") || linkedhashmap.containsKey("fitness") || linkedhashmap.containsKey("gym") || linkedhashmap.containsKey("p_field") || linkedhashmap.containsKey("bbq") || linkedhashmap.containsKey("hall") || linkedhashmap.containsKey("r_ski") || linkedhashmap.containsKey("r_brd") || linkedhashmap.containsKey("pet") || linkedhashmap.containsKey("c_card") || linkedhashmap.containsKey("high");
    }

	public final int describeContents() {
        return 0;
    }

	/**
	 * This order must equal the read order in the parcel constructor. Parcel strings carry no
	 * names, so a swap silently moves values between fields. Null strings round-trip as null.
	 */
	public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hotelType);
        parcel.writeString(nearStation);
        parcel.writeString(nearBeach);
        parcel.writeString(nearSlope);
        parcel.writeString(convenienceStore);
        parcel.writeString(parking);
        parcel.writeString(onsen);
        parcel.writeString(pourOnsen);
        parcel.writeString(cloudyWater);
        parcel.writeString(outdoorBath);
        parcel.writeString(publicBath);
        parcel.writeString(privateBath);
        parcel.writeString(viewBath);
        parcel.writeString(sauna);
        parcel.writeString(jacuzzi);
        parcel.writeString(massage);
        parcel.writeString(esthetic);
        parcel.writeString(pingPong);
        parcel.writeString(indoorPool);
        parcel.writeString(outdoorPool);
        parcel.writeString(fitness);
        parcel.writeString(gym);
        parcel.writeString(playingField);
        parcel.writeString(bbq);
        parcel.writeString(banquetHall);
        parcel.writeString(rentalSki);
        parcel.writeString(rentalBoard);
        parcel.writeString(pet);
        parcel.writeString(creditCard);
        parcel.writeString(highClass);
    }

	public static final Parcelable.Creator<HotelCondition> CREATOR = new HotelConditionCreator();

	/**
	 * Reads fields in exactly the order writeToParcel wrote them.
	 */
	private HotelCondition(Parcel parcel) {
        hotelType = parcel.readString();
        nearStation = parcel.readString();
        nearBeach = parcel.readString();
        nearSlope = parcel.readString();
        convenienceStore = parcel.readString();
        parking = parcel.readString();
        onsen = parcel.readString();
        pourOnsen = parcel.readString();
        cloudyWater = parcel.readString();
        outdoorBath = parcel.readString();
        publicBath = parcel.readString();
        privateBath = parcel.readString();
        viewBath = parcel.readString();
        sauna = parcel.readString();
        jacuzzi = parcel.readString();
        massage = parcel.readString();
        esthetic = parcel.readString();
        pingPong = parcel.readString();
        indoorPool = parcel.readString();
        outdoorPool = parcel.readString();
        fitness = parcel.readString();
        gym = parcel.readString();
        playingField = parcel.readString();
        bbq = parcel.readString();
        banquetHall = parcel.readString();
        rentalSki = parcel.readString();
        rentalBoard = parcel.readString();
        pet = parcel.readString();
        creditCard = parcel.readString();
        highClass = parcel.readString();
    }

	/**
	 * Package-visible route to the private parcel constructor. The byte is ignored and only makes
	 * the signature differ.
	 */
	HotelCondition(Parcel parcel, byte byte0) {
        this(parcel);
    }

    /**
     * All fields start null.
     */
    public HotelCondition() {}
}
