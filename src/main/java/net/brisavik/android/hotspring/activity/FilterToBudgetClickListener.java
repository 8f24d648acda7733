/*
 * Opens BudgetFormActivity with the filter screen's search condition, using request code 3 so its
 * result is told apart from the day/rooms (1) and per-person (2) requests.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 予算指定画面を開くリスナ.
 *
 */
final class FilterToBudgetClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterToBudgetClickListener(final FilterActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		activity.startActivityForResult(
				new Intent(activity, BudgetFormActivity.class).putExtra("search_condition", activity.searchCondition),
				3);
	}

}
