/*
 * Click handler that starts NyaranOmikujiActivity with request code 0. Any result goes to the top
 * activity's onActivityResult.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class OmikujiClickListener implements View.OnClickListener {
	
	/**
     * TOP画面アクティビティ
     */
    final TopActivity activity;
    
	OmikujiClickListener(TopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, NyaranOmikujiActivity.class);
		activity.startActivityForResult(intent, 0);
	}
}
