package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 施設詳細画面.選択項目のラベルを表示するスピナーのリスナ.
 *
 */
final class HotelDetailSpinnerListener implements AdapterView.OnItemSelectedListener {

	/** 施設詳細画面. */
	final HotelDetailActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 施設詳細画面
	 */
	HotelDetailSpinnerListener(final HotelDetailActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		final int count = activity.hotelDetail.pictures.size();
		// Positions outside the pictures are treated as no selection and clear the label, rather than
		// letting get() throw.
		if (position >= 0 && position < count) {
			activity.photoCaptionText.setText(activity.hotelDetail.pictures.get(position).name);
		} else {
			onNothingSelected(parent);
		}
	}


	/** {@inheritDoc} */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// Null text leaves the label empty.
		activity.photoCaptionText.setText(null);
	}
}
