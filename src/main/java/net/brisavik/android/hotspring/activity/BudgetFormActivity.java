/*
 * Lets the user choose a minimum and maximum room rate from two scrolling picker lists, starting
 * from the rates in the SearchCondition extra. Both lists hold matching entries: two blank padding
 * rows, an unbounded entry with value 0, fourteen formatted rates from 5000 to 50000, and two more
 * blank rows. The scroll, touch, confirm and cancel listeners each receive this activity.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;

/**
 * 予算を選択するActivity
 * 
 */
public final class BudgetFormActivity extends AbstractActivity {

	int lowerBudget;
	int upperBudget;

	ArrayList<DayRoomsFormActivity.CountChoice> lowerOptions;
	ArrayList<DayRoomsFormActivity.CountChoice> upperOptions;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget_form);

		final SearchCondition searchCondition = getIntent().getParcelableExtra("search_condition");
		lowerBudget = searchCondition.minRate;
		upperBudget = searchCondition.maxRate;

		ViewStub stub = (ViewStub) findViewById(R.id.view_stub);
		stub.setLayoutResource(R.layout.countpicker_choices);
		View inflated = stub.inflate();

		final ListView lowerList = (ListView) inflated.findViewById(R.id.list_choice1);
		final ListView upperList = (ListView) inflated.findViewById(R.id.list_choice2);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.option_budget);
		title.setVisibility(View.VISIBLE);

		int index;

		// The capacity of 19 matches the final entry count: 2 blank rows, 1 unbounded entry, 14
		// rates and 2 blank rows.
		lowerOptions = new ArrayList<DayRoomsFormActivity.CountChoice>(19);
		upperOptions = new ArrayList<DayRoomsFormActivity.CountChoice>(19);

		for (index = 0; index < 2; index++) {
			// A value of -1 marks blank padding rows, keeping them distinct from the unbounded
			// entry, whose value is 0.
			addOption("", -1);
		}

		// The labels differ between the two lists, but both entries carry the value 0 at index 2.
		lowerOptions.add(new DayRoomsFormActivity.CountChoice(getString(R.string.choice_budget_lower), 0));
		upperOptions.add(new DayRoomsFormActivity.CountChoice(getString(R.string.choice_budget_upper), 0));

		DecimalFormat format = new DecimalFormat(getString(R.string.pattern_budget));
		addOption(format.format(5000), 5000);
		addOption(format.format(6000), 6000);
		addOption(format.format(7000), 7000);
		addOption(format.format(8000), 8000);
		addOption(format.format(9000), 9000);
		addOption(format.format(10000), 10000);
		addOption(format.format(12000), 12000);
		addOption(format.format(14000), 14000);
		addOption(format.format(16000), 16000);
		addOption(format.format(18000), 18000);
		addOption(format.format(20000), 20000);
		addOption(format.format(30000), 30000);
		addOption(format.format(40000), 40000);
		addOption(format.format(50000), 50000);

		for (index = 0; index < 2; index++) {
			addOption("", -1);
		}

		// A lookup result of -1 falls back to index 2, the unbounded entry. Subtracting 2 scrolls
		// the list so the chosen entry is the third visible row. For example, a minRate of 8000
		// sits at index 6, so the selection is 4.
		index = DayRoomsFormActivity.indexOfCount(lowerOptions, lowerBudget);
		if (index == -1) {
			index = 2;
		}
		final int fromIndex = index - 2;

		// The maximum is looked up in lowerOptions, which works because both lists hold identical
		// values at every index.
		index = DayRoomsFormActivity.indexOfCount(lowerOptions, upperBudget);
		if (index == -1) {
			index = 2;
		}
		final int toIndex = index - 2;

		lowerList.setAdapter(new ArrayAdapter<DayRoomsFormActivity.CountChoice>(this, R.layout.countpicker_row, lowerOptions));
		lowerList.setSelection(fromIndex);
		lowerList.setOnScrollListener(new BudgetStartScrollListener(this));
		// 2.1バージョンの場合のみ以下を宣言
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
			lowerList.setOnTouchListener(new BudgetStartTouchListener(this));
		}

		upperList.setAdapter(new ArrayAdapter<DayRoomsFormActivity.CountChoice>(this, R.layout.countpicker_row, upperOptions));
		upperList.setSelection(toIndex);
		upperList.setOnScrollListener(new BudgetEndScrollListener(this));
		// 2.1バージョンの場合のみ以下を宣言
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
			upperList.setOnTouchListener(new BudgetEndTouchListener(this));
		}

		findViewById(R.id.enter).setOnClickListener(new BudgetConfirmClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new BudgetCancelClickListener(this));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		JalanOnsenApplication.analyticsTracker.trackPageView("/criteria/fee");
	}

	/**
	 * Appending the same name and value to both lists keeps their indexes aligned, and the index
	 * lookups and selections depend on that.
	 */
	private void addOption(String name, int value) {
		lowerOptions.add(new DayRoomsFormActivity.CountChoice(name, value));
		upperOptions.add(new DayRoomsFormActivity.CountChoice(name, value));
	}
}
