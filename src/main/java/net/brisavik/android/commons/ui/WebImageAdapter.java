/*
 * Supplies a Gallery with one image view per name/value bean, loading each image from the bean's
 * value field. getCount, getItem and getView all index the same items list, and getItemId is just
 * the position.
 */
package net.brisavik.android.commons.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.LinkedList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.commons.R;

public final class WebImageAdapter extends BaseAdapter {

	/**
	 * Screen density, read once in the constructor and used only to size newly created views.
	 */
	private final float density;
	public Context context;
	public LinkedList<NameValueBean> items;

	@Override
	public final Object getItem(int position) {
		return this.getBean(position);
	}

	/**
	 * コンストラクタ
	 */
	public WebImageAdapter(Context context, LinkedList<NameValueBean> items) {
		this.items = items;
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	private final NameValueBean getBean(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WebImageView view = null;
		if (convertView == null) {
			view = new WebImageView(this.context);
			view.setNoImage(R.drawable.nophoto_160x120);
			// Converts 210dp to pixels with rounding; at density 2.0, 210 * 2.0 + 0.5 = 420.5,
			// which truncates to 420 px. The height fills the gallery.
			view.setLayoutParams(new Gallery.LayoutParams((int) (210f * density + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (convertView instanceof WebImageView) {
			view = (WebImageView) convertView;
		} else {
			throw new IllegalStateException();
		}
		view.setImageUrl(this.getBean(position).value);
		return view;
	}

}
