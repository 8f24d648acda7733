/*
 * Opens DayRoomsFormActivity with the current search condition under request code 1;
 * DayRoomsDoneClickListener returns the edited condition under the same extra key.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 日付・泊数・部屋数指定画面を開くリスナ.
 *
 */
final class FilterToDayRoomsClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterToDayRoomsClickListener(final FilterActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		activity.startActivityForResult(
				new Intent(activity, DayRoomsFormActivity.class).putExtra("search_condition", activity.searchCondition),
				1);
	}

}
