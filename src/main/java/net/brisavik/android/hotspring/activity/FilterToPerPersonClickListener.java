/*
 * Opens PerPersonFormActivity with the current search condition under request code 2, distinct
 * from the day/rooms (1) and budget (3) requests started from the same screen.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 一人あたり条件の指定画面を開くリスナ.
 *
 */
final class FilterToPerPersonClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterToPerPersonClickListener(final FilterActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		activity.startActivityForResult(
				new Intent(activity, PerPersonFormActivity.class).putExtra("search_condition", activity.searchCondition),
				2);
	}
}
