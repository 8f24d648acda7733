/*
 * Click handler that switches MainActivity's shared tab host to the tab tagged time_search; the
 * stored activity is not read.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class TimeSearchTabListener implements View.OnClickListener {
	
	/**
     * TOP画面アクティビティ
     */
    final TopActivity activity;
    
	TimeSearchTabListener(TopActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        MainActivity.tabHost.setCurrentTabByTag("time_search");
	}
}
