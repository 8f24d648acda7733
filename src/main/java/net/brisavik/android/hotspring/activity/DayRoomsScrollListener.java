/*
 * Snaps a day/rooms list to a whole row when scrolling stops, by selecting its top visible
 * position; scroll progress itself is ignored.
 */
package net.brisavik.android.hotspring.activity;

import android.widget.AbsListView;

/**
 * スクロール停止時に選択位置を合わせるリスナ.
 *
 */
final class DayRoomsScrollListener implements AbsListView.OnScrollListener {

	/** 日付・泊数・部屋数指定画面. */
	final DayRoomsFormActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 日付・泊数・部屋数指定画面.
	 */
	DayRoomsScrollListener(final DayRoomsFormActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	/** {@inheritDoc} */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state snaps, so the list is not moved while it is still being flung or
		// dragged.
		if (scrollState == SCROLL_STATE_IDLE) {
			view.setSelection(DayRoomsFormActivity.getTopVisiblePosition(view));
		}
	}
}
