/*
 * Click handler that calls showInductionPopup on the top activity; the clicked view is ignored.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class TopButtonClickListener implements View.OnClickListener {
	
	/**
     * TOP画面アクティビティ
     */
    final TopActivity activity;
    
	TopButtonClickListener(TopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showInductionPopup();
	}
}
