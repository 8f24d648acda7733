/*
 * Shows search filters: a rating radio group, 28 hotel option checkboxes, 22 plan option
 * checkboxes and an optional summary of the search condition. onCreate binds each checkbox to its
 * clickable row with tag "1", then checks each box whose matching field in the incoming
 * HotelCondition or PlanCondition equals that tag. Checkbox state and condition fields therefore
 * convert through the string "1" in both directions, via setOptionChecked and getOptionTag. The
 * summary section appears only when the enable_search_condition extra is true, and the rating
 * group and option lead appear only when enable_hotel_condition is true. Results for request codes
 * 1 to 3 replace the held SearchCondition, and onResume redraws the three summary lines from it.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.velravik.rs1.androidlib.commons.NumberUtils;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;

public final class FilterActivity extends AbstractActivity {
	/**
	 * hotelOption1 to hotelOption28 map, in order, to the HotelCondition fields copied in
	 * onCreate, from nearStation to creditCard.
	 */
	CheckBox hotelOption1;
	CheckBox hotelOption2;
	CheckBox hotelOption3;
	CheckBox hotelOption4;
	CheckBox hotelOption5;
	CheckBox hotelOption6;
	CheckBox hotelOption7;
	CheckBox hotelOption8;
	CheckBox hotelOption9;
	CheckBox hotelOption10;
	CheckBox hotelOption11;
	CheckBox hotelOption12;
	CheckBox hotelOption13;
	CheckBox hotelOption14;
	CheckBox hotelOption15;
	CheckBox hotelOption16;
	CheckBox hotelOption17;
	CheckBox hotelOption18;
	CheckBox hotelOption19;
	CheckBox hotelOption20;
	CheckBox hotelOption21;
	CheckBox hotelOption22;
	CheckBox hotelOption23;
	CheckBox hotelOption24;
	CheckBox hotelOption25;
	CheckBox hotelOption26;
	CheckBox hotelOption27;
	CheckBox hotelOption28;
	/**
	 * planOption1 to planOption22 map, in order, to the PlanCondition fields from singleRoom to
	 * pointOk; their views use the budget_meal_option ids.
	 */
	CheckBox planOption1;
	CheckBox planOption2;
	CheckBox planOption3;
	CheckBox planOption4;
	CheckBox planOption5;
	CheckBox planOption6;
	CheckBox planOption7;
	CheckBox planOption8;
	CheckBox planOption9;
	CheckBox planOption10;
	CheckBox planOption11;
	CheckBox planOption12;
	CheckBox planOption13;
	CheckBox planOption14;
	CheckBox planOption15;
	CheckBox planOption16;
	CheckBox planOption17;
	CheckBox planOption18;
	CheckBox planOption19;
	CheckBox planOption20;
	CheckBox planOption21;
	CheckBox planOption22;
	/**
	 * Stays null unless enable_search_condition is true or a result for request 1, 2 or 3 arrives.
	 * onResume skips the summaries while it is null.
	 */
	SearchCondition searchCondition;
	/**
	 * These three lines are filled in onResume with the short summary, the people summary and the
	 * price summary.
	 */
	TextView summaryText1;
	TextView summaryText2;
	TextView summaryText3;
	/**
	 * Its radio buttons p1 to p5 carry tags "1" to "5", the same numbers the hotelType switch maps
	 * back to them.
	 */
	RadioGroup ratingGroup;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filter);
		final Intent intent = getIntent();

		summaryText1 = (TextView)findViewById(R.id.filter_text_summary1);
		summaryText2 = (TextView)findViewById(R.id.filter_text_summary2);
		summaryText3 = (TextView)findViewById(R.id.filter_text_summary3);
		// Each of the three summary containers gets its own click listener holding this activity.
		findViewById(R.id.filter_container_condition).setOnClickListener(new FilterToDayRoomsClickListener(this));
		findViewById(R.id.filter_container_person).setOnClickListener(new FilterToPerPersonClickListener(this));
		findViewById(R.id.filter_container_price).setOnClickListener(new FilterToBudgetClickListener(this));

		ratingGroup = (RadioGroup)findViewById(R.id.filter_rating_radio);
		// This is set before any condition is read. filter_rating_radio_a therefore stays selected
		// when the hotel condition is disabled or its type falls outside 1 to 5.
		ratingGroup.check(R.id.filter_rating_radio_a);
		findViewById(R.id.filter_rating_radio_p1).setTag("1");
		findViewById(R.id.filter_rating_radio_p2).setTag("2");
		findViewById(R.id.filter_rating_radio_p3).setTag("3");
		findViewById(R.id.filter_rating_radio_p4).setTag("4");
		findViewById(R.id.filter_rating_radio_p5).setTag("5");
		// Each rating row container, not just its radio button, gets its own click listener.
		findViewById(R.id.filter_rating_container_a).setOnClickListener(new FilterRatingAClickListener(this));
		findViewById(R.id.filter_rating_container_p1).setOnClickListener(new FilterRatingP1ClickListener(this));
		findViewById(R.id.filter_rating_container_p2).setOnClickListener(new FilterRatingP2ClickListener(this));
		findViewById(R.id.filter_rating_container_p3).setOnClickListener(new FilterRatingP3ClickListener(this));
		findViewById(R.id.filter_rating_container_p4).setOnClickListener(new FilterRatingP4ClickListener(this));
		findViewById(R.id.filter_rating_container_p5).setOnClickListener(new FilterRatingP5ClickListener(this));

		// Each checkbox must be found and tagged through bindOption before setOptionChecked runs
		// below. setOptionChecked calls equals on the stored tag and would throw a
		// NullPointerException if it were missing.
		hotelOption1 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_1);
		bindOption(R.id.filter_option_hotel_option_1, hotelOption1, "1");
		hotelOption2 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_2);
		bindOption(R.id.filter_option_hotel_option_2, hotelOption2, "1");
		hotelOption3 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_3);
		bindOption(R.id.filter_option_hotel_option_3, hotelOption3, "1");
		hotelOption4 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_4);
		bindOption(R.id.filter_option_hotel_option_4, hotelOption4, "1");
		hotelOption5 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_5);
		bindOption(R.id.filter_option_hotel_option_5, hotelOption5, "1");
		hotelOption6 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_6);
		bindOption(R.id.filter_option_hotel_option_6, hotelOption6, "1");
		hotelOption7 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_7);
		bindOption(R.id.filter_option_hotel_option_7, hotelOption7, "1");
		hotelOption8 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_8);
		bindOption(R.id.filter_option_hotel_option_8, hotelOption8, "1");
		hotelOption9 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_9);
		bindOption(R.id.filter_option_hotel_option_9, hotelOption9, "1");
		hotelOption10 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_10);
		bindOption(R.id.filter_option_hotel_option_10, hotelOption10, "1");
		hotelOption11 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_11);
		bindOption(R.id.filter_option_hotel_option_11, hotelOption11, "1");
		hotelOption12 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_12);
		bindOption(R.id.filter_option_hotel_option_12, hotelOption12, "1");
		hotelOption13 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_13);
		bindOption(R.id.filter_option_hotel_option_13, hotelOption13, "1");
		hotelOption14 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_14);
		bindOption(R.id.filter_option_hotel_option_14, hotelOption14, "1");
		hotelOption15 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_15);
		bindOption(R.id.filter_option_hotel_option_15, hotelOption15, "1");
		hotelOption16 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_16);
		bindOption(R.id.filter_option_hotel_option_16, hotelOption16, "1");
		hotelOption17 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_17);
		bindOption(R.id.filter_option_hotel_option_17, hotelOption17, "1");
		hotelOption18 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_18);
		bindOption(R.id.filter_option_hotel_option_18, hotelOption18, "1");
		hotelOption19 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_19);
		bindOption(R.id.filter_option_hotel_option_19, hotelOption19, "1");
		hotelOption20 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_20);
		bindOption(R.id.filter_option_hotel_option_20, hotelOption20, "1");
		hotelOption21 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_21);
		bindOption(R.id.filter_option_hotel_option_21, hotelOption21, "1");
		hotelOption22 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_22);
		bindOption(R.id.filter_option_hotel_option_22, hotelOption22, "1");
		hotelOption23 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_23);
		bindOption(R.id.filter_option_hotel_option_23, hotelOption23, "1");
		hotelOption24 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_24);
		bindOption(R.id.filter_option_hotel_option_24, hotelOption24, "1");
		hotelOption25 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_25);
		bindOption(R.id.filter_option_hotel_option_25, hotelOption25, "1");
		hotelOption26 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_26);
		bindOption(R.id.filter_option_hotel_option_26, hotelOption26, "1");
		hotelOption27 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_27);
		bindOption(R.id.filter_option_hotel_option_27, hotelOption27, "1");
		hotelOption28 = (CheckBox)findViewById(R.id.filter_checkbox_hotel_option_28);
		bindOption(R.id.filter_option_hotel_option_28, hotelOption28, "1");

		// Plan options follow the same find-then-bind pattern with the same tag "1".
		planOption1 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_1);
		bindOption(R.id.filter_option_budget_meal_option_1, planOption1, "1");
		planOption2 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_2);
		bindOption(R.id.filter_option_budget_meal_option_2, planOption2, "1");
		planOption3 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_3);
		bindOption(R.id.filter_option_budget_meal_option_3, planOption3, "1");
		planOption4 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_4);
		bindOption(R.id.filter_option_budget_meal_option_4, planOption4, "1");
		planOption5 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_5);
		bindOption(R.id.filter_option_budget_meal_option_5, planOption5, "1");
		planOption6 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_6);
		bindOption(R.id.filter_option_budget_meal_option_6, planOption6, "1");
		planOption7 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_7);
		bindOption(R.id.filter_option_budget_meal_option_7, planOption7, "1");
		planOption8 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_8);
		bindOption(R.id.filter_option_budget_meal_option_8, planOption8, "1");
		planOption9 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_9);
		bindOption(R.id.filter_option_budget_meal_option_9, planOption9, "1");
		planOption10 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_10);
		bindOption(R.id.filter_option_budget_meal_option_10, planOption10, "1");
		planOption11 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_11);
		bindOption(R.id.filter_option_budget_meal_option_11, planOption11, "1");
		planOption12 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_12);
		bindOption(R.id.filter_option_budget_meal_option_12, planOption12, "1");
		planOption13 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_13);
		bindOption(R.id.filter_option_budget_meal_option_13, planOption13, "1");
		planOption14 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_14);
		bindOption(R.id.filter_option_budget_meal_option_14, planOption14, "1");
		planOption15 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_15);
		bindOption(R.id.filter_option_budget_meal_option_15, planOption15, "1");
		planOption16 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_16);
		bindOption(R.id.filter_option_budget_meal_option_16, planOption16, "1");
		planOption17 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_17);
		bindOption(R.id.filter_option_budget_meal_option_17, planOption17, "1");
		planOption18 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_18);
		bindOption(R.id.filter_option_budget_meal_option_18, planOption18, "1");
		planOption19 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_19);
		bindOption(R.id.filter_option_budget_meal_option_19, planOption19, "1");
		planOption20 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_20);
		bindOption(R.id.filter_option_budget_meal_option_20, planOption20, "1");
		planOption21 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_21);
		bindOption(R.id.filter_option_budget_meal_option_21, planOption21, "1");
		planOption22 = (CheckBox)findViewById(R.id.filter_checkbox_budget_meal_option_22);
		bindOption(R.id.filter_option_budget_meal_option_22, planOption22, "1");

		// The extra defaults to false, so without it the whole search condition container is
		// hidden and searchCondition stays null.
		if (!intent.getBooleanExtra("enable_search_condition", false)) {
			findViewById(R.id.filter_container_search_condition).setVisibility(View.GONE);
		}
		else {
			// A missing parcel is replaced by a new SearchCondition, so onResume still has an
			// object to summarize.
			searchCondition = (SearchCondition)intent.getParcelableExtra("search_condition");
			if (searchCondition == null) {
				searchCondition = new SearchCondition();
			}
		}
		// When the hotel condition is disabled, only the rating group and the option lead (the
		// heading with the hotel option rows) are hidden. The hotel checkboxes keep their layout state.
		if (!intent.getBooleanExtra("enable_hotel_condition", false)) {
			ratingGroup.setVisibility(View.GONE);
			findViewById(R.id.filter_option_lead).setVisibility(View.GONE);
		}
		else {
			// A missing hotel_condition parcel becomes a new HotelCondition, whose field values
			// then drive the rating and checkbox states.
			HotelCondition hotelCondition = (HotelCondition)intent.getParcelableExtra("hotel_condition");
			if (hotelCondition == null) {
				hotelCondition = new HotelCondition();
			}
			// hotelType is converted by NumberUtils.toInt, and results 1 to 5 select p1 to p5.
			switch (NumberUtils.toInt(hotelCondition.hotelType)) {
			case 1:
				ratingGroup.check(R.id.filter_rating_radio_p1);
				break;
			case 2:
				ratingGroup.check(R.id.filter_rating_radio_p2);
				break;
			case 3:
				ratingGroup.check(R.id.filter_rating_radio_p3);
				break;
			case 4:
				ratingGroup.check(R.id.filter_rating_radio_p4);
				break;
			case 5:
				ratingGroup.check(R.id.filter_rating_radio_p5);
				break;
			// Any other number re-checks filter_rating_radio_a, which was already set near the top
			// of onCreate.
			default:
				ratingGroup.check(R.id.filter_rating_radio_a);
				break;
			}
			// Each box is checked only when the field equals "1", the tag given by bindOption;
			// null or any other value unchecks it.
			setOptionChecked(hotelOption1, hotelCondition.nearStation);
			setOptionChecked(hotelOption2, hotelCondition.nearBeach);
			setOptionChecked(hotelOption3, hotelCondition.nearSlope);
			setOptionChecked(hotelOption4, hotelCondition.convenienceStore);
			setOptionChecked(hotelOption5, hotelCondition.parking);
			setOptionChecked(hotelOption6, hotelCondition.onsen);
			setOptionChecked(hotelOption7, hotelCondition.pourOnsen);
			setOptionChecked(hotelOption8, hotelCondition.cloudyWater);
			setOptionChecked(hotelOption9, hotelCondition.outdoorBath);
			setOptionChecked(hotelOption10, hotelCondition.publicBath);
			setOptionChecked(hotelOption11, hotelCondition.privateBath);
			setOptionChecked(hotelOption12, hotelCondition.viewBath);
			setOptionChecked(hotelOption13, hotelCondition.sauna);
			setOptionChecked(hotelOption14, hotelCondition.jacuzzi);
			setOptionChecked(hotelOption15, hotelCondition.massage);
			setOptionChecked(hotelOption16, hotelCondition.esthetic);
			setOptionChecked(hotelOption17, hotelCondition.pingPong);
			setOptionChecked(hotelOption18, hotelCondition.indoorPool);
			setOptionChecked(hotelOption19, hotelCondition.outdoorPool);
			setOptionChecked(hotelOption20, hotelCondition.fitness);
			setOptionChecked(hotelOption21, hotelCondition.gym);
			setOptionChecked(hotelOption22, hotelCondition.playingField);
			setOptionChecked(hotelOption23, hotelCondition.bbq);
			setOptionChecked(hotelOption24, hotelCondition.banquetHall);
			setOptionChecked(hotelOption25, hotelCondition.rentalSki);
			setOptionChecked(hotelOption26, hotelCondition.rentalBoard);
			setOptionChecked(hotelOption27, hotelCondition.pet);
			setOptionChecked(hotelOption28, hotelCondition.creditCard);
		}
		// Plan options are applied whatever the extras say, and a missing plan_condition parcel
		// yields a new PlanCondition.
		PlanCondition planCondition = (PlanCondition)intent.getParcelableExtra("plan_condition");
		if (planCondition == null) {
			planCondition = new PlanCondition();
		}
		setOptionChecked(planOption1, planCondition.singleRoom);
		setOptionChecked(planOption2, planCondition.twinRoom);
		setOptionChecked(planOption3, planCondition.doubleRoom);
		setOptionChecked(planOption4, planCondition.tripleRoom);
		setOptionChecked(planOption5, planCondition.fourBedRoom);
		setOptionChecked(planOption6, planCondition.japaneseRoom);
		setOptionChecked(planOption7, planCondition.japaneseWesternRoom);
		setOptionChecked(planOption8, planCondition.noMeal);
		setOptionChecked(planOption9, planCondition.breakfastOnly);
		setOptionChecked(planOption10, planCondition.dinnerOnly);
		setOptionChecked(planOption11, planCondition.breakfastDinner);
		setOptionChecked(planOption12, planCondition.privateBreakfast);
		setOptionChecked(planOption13, planCondition.privateDinner);
		setOptionChecked(planOption14, planCondition.roomBreakfast);
		setOptionChecked(planOption15, planCondition.roomDinner);
		setOptionChecked(planOption16, planCondition.noSmoking);
		setOptionChecked(planOption17, planCondition.internet);
		setOptionChecked(planOption18, planCondition.rentalRoom);
		setOptionChecked(planOption19, planCondition.specialRoom);
		setOptionChecked(planOption20, planCondition.earlyCheckin);
		setOptionChecked(planOption21, planCondition.lateCheckout);
		setOptionChecked(planOption22, planCondition.pointOk);

		// The done and cancel buttons each get a listener holding this activity.
		findViewById(R.id.imagebutton_done).setOnClickListener(new FilterApplyClickListener(this));
		findViewById(R.id.imagebutton_cancel).setOnClickListener(new FilterCancelClickListener(this));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// onActivityResult runs before onResume when returning from another screen, so these
		// summaries reflect a search condition that was just replaced there.
		if (searchCondition != null) {
			final Resources resources = getResources();
			summaryText1.setText(searchCondition.getShortSummary(resources, true));
			summaryText2.setText(searchCondition.getPeopleSummary(resources));
			summaryText3.setText(searchCondition.getPriceSummary(resources));
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode,
			final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave searchCondition unchanged.
		if (resultCode == RESULT_OK) {
			// Only request codes 1, 2 and 3 are handled. A result without the search_condition
			// extra sets searchCondition to null, so onResume then leaves the summary lines as
			// they were.
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				// Each of these screens returns an updated search condition.
				searchCondition = (SearchCondition)data.getParcelableExtra("search_condition");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores tag on the checkbox and hands the checkbox to a FilterCheckBoxClickListener attached
	 * to the row view at viewId, so that row, not just the box, takes the click.
	 */
	private void bindOption(final int viewId,
			final CheckBox checkbox,
			final String tag) {
		checkbox.setTag(tag);
		final View optionView = findViewById(viewId);
		optionView.setOnClickListener(new FilterCheckBoxClickListener(this, checkbox));
	}

	/**
	 * Checks the box exactly when tag equals its stored tag. With a stored "1", a condition value
	 * of "1" gives checked and null gives unchecked; the stored tag must already be set.
	 */
	private static void setOptionChecked(final CheckBox checkbox,
			final String tag) {
		checkbox.setChecked(checkbox.getTag().equals(tag));
	}

	/**
	 * Inverse of setOptionChecked: a checked box yields its tag ("1" for every option bound here)
	 * and an unchecked one yields null. Passing the result back to setOptionChecked restores the
	 * same state.
	 */
	static String getOptionTag(final CheckBox checkbox) {
		return checkbox.isChecked()?
				(String)checkbox.getTag():
					null;
	}
}
