/*
 * Collects every picture of the loaded hotel detail, across all categories, into one list and
 * opens PhotoGalleryActivity with it under the extra key "list".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * 画像一覧ボタン押下時のリスナー.
 *
 */
final class HotelDetailPhotoClickListener implements View.OnClickListener {

	/** 施設詳細画面. */
	final HotelDetailActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 施設詳細画面
	 */
	HotelDetailPhotoClickListener(final HotelDetailActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// Nothing happens before the hotel detail is loaded.
		if (activity.hotelDetail == null) {
			return;
		}

		final LinkedHashMap<String, LinkedList<NameValueBean>> photosByGroup = activity.hotelDetail.picturesByCategory;

		// With no categories there is no gallery to open.
		if (!photosByGroup.isEmpty()) {
			ArrayList<NameValueBean> list = new ArrayList<NameValueBean>();
			// The LinkedHashMap keeps category order, so photos appear grouped by category in
			// insertion order.
			for (final Map.Entry<String, LinkedList<NameValueBean>> entry : photosByGroup.entrySet()) {
				list.addAll(entry.getValue());
			}
			activity.startActivity(new Intent(activity, PhotoGalleryActivity.class).putParcelableArrayListExtra("list", list));
		}
	}

}
