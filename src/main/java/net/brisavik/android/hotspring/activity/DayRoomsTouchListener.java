/*
 * Snaps a list to its top visible row when a touch ends or is cancelled, the touch counterpart of
 * DayRoomsScrollListener.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * リストのタッチ終了時に選択位置を合わせるリスナ.
 *
 */
final class DayRoomsTouchListener implements View.OnTouchListener {

	/** 日付・泊数・部屋数指定画面. */
	final DayRoomsFormActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 日付・泊数・部屋数指定画面
	 */
	DayRoomsTouchListener(final DayRoomsFormActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public boolean onTouch(final View v, final MotionEvent evt) {
		final int action = evt.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The listener must be attached to an AbsListView, or this cast fails.
			final AbsListView v2 = (AbsListView) v;
			v2.setSelection(DayRoomsFormActivity.getTopVisiblePosition(v2));
		}
		// Returning false leaves the event to the list, so it still scrolls.
		return false;
	}
}
