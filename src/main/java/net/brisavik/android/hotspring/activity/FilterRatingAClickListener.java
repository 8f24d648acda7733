/*
 * A View click listener bound to one FilterActivity. Each click checks the A rating radio in the
 * activity's ratingGroup, with the same result as tapping that radio itself.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * ラジオボタン選択リスナ.
 *
 */
final class FilterRatingAClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 */
	FilterRatingAClickListener(final FilterActivity activity) {
		// ratingGroup is read at click time, not here, so the group only needs to exist once
		// clicks can occur.
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// Checking by id inside ratingGroup lets a tap on the surrounding view select its radio.
		// The group unchecks the others.
		activity.ratingGroup.check(R.id.filter_rating_radio_a);
	}

}
