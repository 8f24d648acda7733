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
		final Intent data = new Intent();

		// The hotel condition is built only while the rating group is visible. Otherwise null goes
		// to putConditions.
		HotelCondition hotelCondition = null;
		if (activity.ratingGroup.getVisibility() == View.VISIBLE) {
			hotelCondition = new HotelCondition();
			// Assumes a rating button is checked and that its tag is a String. With none checked
			// the id is -1 and no view is found.
			hotelCondition.rating = (String) activity.findViewById(activity.ratingGroup.getCheckedRadioButtonId()).getTag();
			// Each option field N is read from the widget with the same number, so adding an
			// option means adding both the widget and this line.
			hotelCondition.option1 = FilterActivity.getOptionTag(activity.hotelOption1);
			hotelCondition.option2 = FilterActivity.getOptionTag(activity.hotelOption2);
			hotelCondition.option3 = FilterActivity.getOptionTag(activity.hotelOption3);
			hotelCondition.option4 = FilterActivity.getOptionTag(activity.hotelOption4);
			hotelCondition.option5 = FilterActivity.getOptionTag(activity.hotelOption5);
			hotelCondition.option6 = FilterActivity.getOptionTag(activity.hotelOption6);
			hotelCondition.option7 = FilterActivity.getOptionTag(activity.hotelOption7);
			hotelCondition.option8 = FilterActivity.getOptionTag(activity.hotelOption8);
			hotelCondition.option9 = FilterActivity.getOptionTag(activity.hotelOption9);
			hotelCondition.option10 = FilterActivity.getOptionTag(activity.hotelOption10);
			hotelCondition.option11 = FilterActivity.getOptionTag(activity.hotelOption11);
			hotelCondition.option12 = FilterActivity.getOptionTag(activity.hotelOption12);
			hotelCondition.option13 = FilterActivity.getOptionTag(activity.hotelOption13);
			hotelCondition.option14 = FilterActivity.getOptionTag(activity.hotelOption14);
			hotelCondition.option15 = FilterActivity.getOptionTag(activity.hotelOption15);
			hotelCondition.option16 = FilterActivity.getOptionTag(activity.hotelOption16);
			hotelCondition.option17 = FilterActivity.getOptionTag(activity.hotelOption17);
			hotelCondition.option18 = FilterActivity.getOptionTag(activity.hotelOption18);
			hotelCondition.option19 = FilterActivity.getOptionTag(activity.hotelOption19);
			hotelCondition.option20 = FilterActivity.getOptionTag(activity.hotelOption20);
			hotelCondition.option21 = FilterActivity.getOptionTag(activity.hotelOption21);
			hotelCondition.option22 = FilterActivity.getOptionTag(activity.hotelOption22);
			hotelCondition.option23 = FilterActivity.getOptionTag(activity.hotelOption23);
			hotelCondition.option24 = FilterActivity.getOptionTag(activity.hotelOption24);
			hotelCondition.option25 = FilterActivity.getOptionTag(activity.hotelOption25);
			hotelCondition.option26 = FilterActivity.getOptionTag(activity.hotelOption26);
			hotelCondition.option27 = FilterActivity.getOptionTag(activity.hotelOption27);
			hotelCondition.option28 = FilterActivity.getOptionTag(activity.hotelOption28);
		}

		// The plan condition is always built, whether or not the hotel section is shown.
		PlanCondition planCondition = new PlanCondition();
		planCondition.option1 = FilterActivity.getOptionTag(activity.planOption1);
		planCondition.option2 = FilterActivity.getOptionTag(activity.planOption2);
		planCondition.option3 = FilterActivity.getOptionTag(activity.planOption3);
		planCondition.option4 = FilterActivity.getOptionTag(activity.planOption4);
		planCondition.option5 = FilterActivity.getOptionTag(activity.planOption5);
		planCondition.option6 = FilterActivity.getOptionTag(activity.planOption6);
		planCondition.option7 = FilterActivity.getOptionTag(activity.planOption7);
		planCondition.option8 = FilterActivity.getOptionTag(activity.planOption8);
		planCondition.option9 = FilterActivity.getOptionTag(activity.planOption9);
		planCondition.option10 = FilterActivity.getOptionTag(activity.planOption10);
		planCondition.option11 = FilterActivity.getOptionTag(activity.planOption11);
		planCondition.option12 = FilterActivity.getOptionTag(activity.planOption12);
		planCondition.option13 = FilterActivity.getOptionTag(activity.planOption13);
		planCondition.option14 = FilterActivity.getOptionTag(activity.planOption14);
		planCondition.option15 = FilterActivity.getOptionTag(activity.planOption15);
		planCondition.option16 = FilterActivity.getOptionTag(activity.planOption16);
		planCondition.option17 = FilterActivity.getOptionTag(activity.planOption17);
		planCondition.option18 = FilterActivity.getOptionTag(activity.planOption18);
		planCondition.option19 = FilterActivity.getOptionTag(activity.planOption19);
		planCondition.option20 = FilterActivity.getOptionTag(activity.planOption20);
		planCondition.option21 = FilterActivity.getOptionTag(activity.planOption21);
		planCondition.option22 = FilterActivity.getOptionTag(activity.planOption22);

		// All three conditions go into the result intent, and the caller receives them as
		// RESULT_OK.
		ConditionUtils.putConditions(data, activity.searchCondition, hotelCondition, planCondition);

		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
