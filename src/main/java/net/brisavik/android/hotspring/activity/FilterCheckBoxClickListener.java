/*
 * Flips the stored CheckBox whenever the view this listener is attached to is clicked, so a view
 * other than the box itself can toggle it.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * チェックボックスの状態を切り替えるリスナ.
 *
 */
final class FilterCheckBoxClickListener implements View.OnClickListener {

	/** 絞り込み条件画面. */
	final FilterActivity activity;

	/** チェックボックス. */
	final CheckBox checkBox;


	/**
	 * コンストラクタ.
	 *
	 * @param activity 絞り込み条件画面
	 * @param checkBox チェックボックス
	 */
	FilterCheckBoxClickListener(final FilterActivity activity, final CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// The clicked view v is ignored; only the stored box changes.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
