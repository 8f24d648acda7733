/*
 * Holds the hotel-facility filters of a search as nullable strings, one per facility. addToParams
 * passes every field with its own short key to ConditionUtils.putOrRemove for a request parameter
 * map, and the static hasAnyParam reports whether such a map already carries any of those keys.
 * The object also moves between Android components as a Parcelable: writeToParcel writes the
 * fields in declaration order and the private Parcel constructor reads them back in that same
 * order.
 */
package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * Every field is a public string with no default, so a fresh instance holds null in all thirty;
 * the values are never inspected here, only passed through.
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
	 * The thirty fields go to ConditionUtils.putOrRemove one by one, each paired with its key.
	 * This key list must stay in step with hasAnyParam; a field added to one and not the other
	 * would be written but never detected.
	 */
	public final void addToParams(LinkedHashMap<String, String> params) {
        ConditionUtils.putOrRemove(params, "h_type", hotelType);
        ConditionUtils.putOrRemove(params, "5_station", nearStation);
        ConditionUtils.putOrRemove(params, "5_beach", nearBeach);
        ConditionUtils.putOrRemove(params, "5_slope", nearSlope);
        ConditionUtils.putOrRemove(params, "cvs", convenienceStore);
        ConditionUtils.putOrRemove(params, "parking", parking);
        ConditionUtils.putOrRemove(params, "onsen", onsen);
        ConditionUtils.putOrRemove(params, "pour", pourOnsen);
        ConditionUtils.putOrRemove(params, "cloudy", cloudyWater);
        ConditionUtils.putOrRemove(params, "o_bath", outdoorBath);
        ConditionUtils.putOrRemove(params, "pub_bath", publicBath);
        ConditionUtils.putOrRemove(params, "prv_bath", privateBath);
        ConditionUtils.putOrRemove(params, "v_bath", viewBath);
        ConditionUtils.putOrRemove(params, "sauna", sauna);
        ConditionUtils.putOrRemove(params, "jacz", jacuzzi);
        ConditionUtils.putOrRemove(params, "mssg", massage);
        ConditionUtils.putOrRemove(params, "esthe", esthetic);
        ConditionUtils.putOrRemove(params, "p_pong", pingPong);
        ConditionUtils.putOrRemove(params, "i_pool", indoorPool);
        ConditionUtils.putOrRemove(params, "o_pool", outdoorPool);
        ConditionUtils.putOrRemove(params, "fitness", fitness);
        ConditionUtils.putOrRemove(params, "gym", gym);
        ConditionUtils.putOrRemove(params, "p_field", playingField);
        ConditionUtils.putOrRemove(params, "bbq", bbq);
        ConditionUtils.putOrRemove(params, "hall", banquetHall);
        ConditionUtils.putOrRemove(params, "r_ski", rentalSki);
        ConditionUtils.putOrRemove(params, "r_brd", rentalBoard);
        ConditionUtils.putOrRemove(params, "pet", pet);
        ConditionUtils.putOrRemove(params, "c_card", creditCard);
        ConditionUtils.putOrRemove(params, "high", highClass);
    }

	/**
	 * Only key presence counts, not the value: a map holding "onsen" mapped to an empty string
	 * still gives true. The checks short-circuit on the first key found, and an empty map gives
	 * false.
	 */
	public static boolean hasAnyParam(LinkedHashMap<String, String> params) {
        return params.containsKey("h_type") || params.containsKey("5_station") || params.containsKey("5_beach") || params.containsKey("5_slope") || params.containsKey("cvs") || params.containsKey("parking") || params.containsKey("onsen") || params.containsKey("pour") || params.containsKey("cloudy") || params.containsKey("o_bath") || params.containsKey("pub_bath") || params.containsKey("prv_bath") || params.containsKey("v_bath") || params.containsKey("sauna") || params.containsKey("jacz") || params.containsKey("mssg") || params.containsKey("esthe") || params.containsKey("p_pong") || params.containsKey("i_pool") || params.containsKey("o_pool") || params.containsKey("fitness") || params.containsKey("gym") || params.containsKey("p_field") || params.containsKey("bbq") || params.containsKey("hall") || params.containsKey("r_ski") || params.containsKey("r_brd") || params.containsKey("pet") || params.containsKey("c_card") || params.containsKey("high");
    }

	/**
	 * Zero tells Android that the parcel carries no file descriptors.
	 */
	public final int describeContents() {
        return 0;
    }

	/**
	 * The strings are written back to back with no names or count, so position alone identifies a
	 * field. Reordering, inserting or removing a line here without the same change in the Parcel
	 * constructor shifts every later value into the wrong field; writeString accepts null, which
	 * readString returns as null.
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

	/**
	 * Android finds this field by name when it rebuilds a HotelCondition from a parcel, so it must
	 * stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<HotelCondition> CREATOR = new HotelConditionCreator();

	/**
	 * Reads the thirty strings in exactly the order writeToParcel wrote them.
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
	 * The byte argument is ignored; it only gives this package-private entry point a signature
	 * distinct from the private constructor, so other code in the package can reach it.
	 */
	HotelCondition(Parcel parcel, byte byte0) {
        this(parcel);
    }

    /**
     * Leaves every filter null.
     */
    public HotelCondition() {}
}
