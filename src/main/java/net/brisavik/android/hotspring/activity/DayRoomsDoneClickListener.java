/*
 * Reads the choices from the day, stay-count and room lists of DayRoomsFormActivity into the
 * SearchCondition the screen was started with. It then returns that condition as the result and
 * closes the screen. A past date shows an alert instead and keeps the screen open.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;
import jp.co.velravik.rs1.androidlib.AppUtils;

/**
 * 選択内容を確定するリスナ.
 *
 */
final class DayRoomsDoneClickListener implements View.OnClickListener {

	/** 日付・泊数・部屋数指定画面. */
	final DayRoomsFormActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 日付・泊数・部屋数指定画面
	 */
	DayRoomsDoneClickListener(final DayRoomsFormActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		final SearchCondition cond = activity.getIntent().getParcelableExtra("search_condition");

		// Date and stay count are read only when showDays is 1; otherwise only the room count
		// changes.
		if (activity.showDays == 1) {
			final Date value;
			synchronized (activity.dayAdapter) {
				final int i = DayRoomsFormActivity.getTopVisiblePosition(activity.dayList);
				// The chosen row is the one two below the top visible position, e.g. a top
				// position of 5 gives item 7.
				final DayRoomsFormActivity.DateChoice elem = (DayRoomsFormActivity.DateChoice) activity.dayAdapter.getItem(i + 2);
				value = elem.date;
			}

			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Both dates become yyyyMMdd integers, so time of day is ignored and today passes; a
			// null date skips the check.
			if (value != null && Integer.parseInt(sdf.format(new Date())) > Integer.parseInt(sdf.format(value))) {
				AppUtils.showAlert(activity, R.string.invalid_date);
				return;
			}

			cond.stayDate = value;
			final int i = DayRoomsFormActivity.getTopVisiblePosition(activity.countList);
			final DayRoomsFormActivity.CountChoice elem = (DayRoomsFormActivity.CountChoice) activity.countAdapter.getItem(i + 2);
			cond.stayCount = elem.value;
		}

		AbsListView lv = activity.roomList;
		final int i = DayRoomsFormActivity.getTopVisiblePosition(lv);
		final DayRoomsFormActivity.CountChoice elem = (DayRoomsFormActivity.CountChoice) lv.getAdapter().getItem(i + 2);
		cond.roomCount = elem.value;

		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("search_condition", cond));
		activity.finish();
	}
}
