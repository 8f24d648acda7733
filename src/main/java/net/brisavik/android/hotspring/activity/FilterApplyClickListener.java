/*
 * Turns the widget states of FilterActivity into a hotel condition and a plan condition, stores
 * them with the screen's search condition in a result Intent, and finishes with RESULT_OK. The
 * hotel condition is built only when the rating group is visible; the plan condition is built
 * every time. Each field comes from FilterActivity.getOptionTag on one numbered option widget.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.condition.ConditionUtils;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;

/**
 * 絞り込み条件を確定するリスナ.
 *
 */
final class FilterApplyClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterApplyClickListener(final FilterActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// Result carrier; ConditionUtils.putConditions fills it before setResult.
		final Intent data = new Intent();

		// Stays null when the hotel section is hidden, and is then passed to putConditions as
		// null.
		HotelCondition hotelCondition = null;
		// The visibility of the rating group decides whether hotel filters apply at all, so hidden
		// hotel options are never read.
		if (activity.ratingGroup.getVisibility() == View.VISIBLE) {
			hotelCondition = new HotelCondition();
			// The checked radio button's tag becomes the hotel type, so one button in ratingGroup
			// must be checked and each button's tag must be a String or null, or the cast fails.
			hotelCondition.hotelType = (String) activity.findViewById(activity.ratingGroup.getCheckedRadioButtonId()).getTag();
			// Each condition field is read from its own numbered widget, so adding an option means
			// adding both the widget and this line.
			hotelCondition.nearStation = FilterActivity.getOptionTag(activity.hotelOption1);
			hotelCondition.nearBeach = FilterActivity.getOptionTag(activity.hotelOption2);
			hotelCondition.nearSlope = FilterActivity.getOptionTag(activity.hotelOption3);
			hotelCondition.convenienceStore = FilterActivity.getOptionTag(activity.hotelOption4);
			hotelCondition.parking = FilterActivity.getOptionTag(activity.hotelOption5);
			hotelCondition.onsen = FilterActivity.getOptionTag(activity.hotelOption6);
			hotelCondition.pourOnsen = FilterActivity.getOptionTag(activity.hotelOption7);
			hotelCondition.cloudyWater = FilterActivity.getOptionTag(activity.hotelOption8);
			hotelCondition.outdoorBath = FilterActivity.getOptionTag(activity.hotelOption9);
			hotelCondition.publicBath = FilterActivity.getOptionTag(activity.hotelOption10);
			hotelCondition.privateBath = FilterActivity.getOptionTag(activity.hotelOption11);
			hotelCondition.viewBath = FilterActivity.getOptionTag(activity.hotelOption12);
			hotelCondition.sauna = FilterActivity.getOptionTag(activity.hotelOption13);
			hotelCondition.jacuzzi = FilterActivity.getOptionTag(activity.hotelOption14);
			hotelCondition.massage = FilterActivity.getOptionTag(activity.hotelOption15);
			hotelCondition.esthetic = FilterActivity.getOptionTag(activity.hotelOption16);
			hotelCondition.pingPong = FilterActivity.getOptionTag(activity.hotelOption17);
			hotelCondition.indoorPool = FilterActivity.getOptionTag(activity.hotelOption18);
			hotelCondition.outdoorPool = FilterActivity.getOptionTag(activity.hotelOption19);
			hotelCondition.fitness = FilterActivity.getOptionTag(activity.hotelOption20);
			hotelCondition.gym = FilterActivity.getOptionTag(activity.hotelOption21);
			hotelCondition.playingField = FilterActivity.getOptionTag(activity.hotelOption22);
			hotelCondition.bbq = FilterActivity.getOptionTag(activity.hotelOption23);
			hotelCondition.banquetHall = FilterActivity.getOptionTag(activity.hotelOption24);
			hotelCondition.rentalSki = FilterActivity.getOptionTag(activity.hotelOption25);
			hotelCondition.rentalBoard = FilterActivity.getOptionTag(activity.hotelOption26);
			hotelCondition.pet = FilterActivity.getOptionTag(activity.hotelOption27);
			hotelCondition.creditCard = FilterActivity.getOptionTag(activity.hotelOption28);
		}

		// Unlike the hotel condition, the plan condition is always created, even when no plan
		// option is set.
		PlanCondition planCondition = new PlanCondition();
		// Plan fields follow the same pattern: each planOptionN maps to one field, so adding a
		// plan option means a new widget and a new line here.
		planCondition.singleRoom = FilterActivity.getOptionTag(activity.planOption1);
		planCondition.twinRoom = FilterActivity.getOptionTag(activity.planOption2);
		planCondition.doubleRoom = FilterActivity.getOptionTag(activity.planOption3);
		planCondition.tripleRoom = FilterActivity.getOptionTag(activity.planOption4);
		planCondition.fourBedRoom = FilterActivity.getOptionTag(activity.planOption5);
		planCondition.japaneseRoom = FilterActivity.getOptionTag(activity.planOption6);
		planCondition.japaneseWesternRoom = FilterActivity.getOptionTag(activity.planOption7);
		planCondition.noMeal = FilterActivity.getOptionTag(activity.planOption8);
		planCondition.breakfastOnly = FilterActivity.getOptionTag(activity.planOption9);
		planCondition.dinnerOnly = FilterActivity.getOptionTag(activity.planOption10);
		planCondition.breakfastDinner = FilterActivity.getOptionTag(activity.planOption11);
		planCondition.privateBreakfast = FilterActivity.getOptionTag(activity.planOption12);
		planCondition.privateDinner = FilterActivity.getOptionTag(activity.planOption13);
		planCondition.roomBreakfast = FilterActivity.getOptionTag(activity.planOption14);
		planCondition.roomDinner = FilterActivity.getOptionTag(activity.planOption15);
		planCondition.noSmoking = FilterActivity.getOptionTag(activity.planOption16);
		planCondition.internet = FilterActivity.getOptionTag(activity.planOption17);
		planCondition.rentalRoom = FilterActivity.getOptionTag(activity.planOption18);
		planCondition.specialRoom = FilterActivity.getOptionTag(activity.planOption19);
		planCondition.earlyCheckin = FilterActivity.getOptionTag(activity.planOption20);
		planCondition.lateCheckout = FilterActivity.getOptionTag(activity.planOption21);
		// pointOk is the last plan field; planOption22 is the highest plan widget read.
		planCondition.pointOk = FilterActivity.getOptionTag(activity.planOption22);

		// The search condition, the possibly null hotel condition and the plan condition all go
		// into data in one call.
		ConditionUtils.putConditions(data, activity.searchCondition, hotelCondition, planCondition);

		// The result must be set before finish so the caller receives it.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
