/*
 * A click listener for the P2 rating row of a FilterActivity; each click checks radio
 * filter_rating_radio_p2 in that activity's ratingGroup.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * ラジオボタン選択リスナ.
 *
 */
final class FilterRatingP2ClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterRatingP2ClickListener(final FilterActivity activity) {
		// ratingGroup is read at click time, not here, so it only needs to exist once clicks can
		// occur.
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// Selects this row's radio within ratingGroup, which clears the previous choice.
		activity.ratingGroup.check(R.id.filter_rating_radio_p2);
	}

}
