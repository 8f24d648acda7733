/*
 * Closes the filter screen without setting a result, so the caller receives RESULT_CANCELED and no
 * new conditions.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * 絞り込み条件画面を閉じるリスナ.
 *
 */
final class FilterCancelClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterCancelClickListener(final FilterActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
