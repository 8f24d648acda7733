/*
 * Click handler that switches the shared tab host in MainActivity to the tab tagged area_search;
 * the stored activity is never read.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class AreaSearchTabListener implements View.OnClickListener {
	
	/**
     * TOP画面アクティビティ
     */
    final TopActivity activity;
    
	AreaSearchTabListener(TopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
        MainActivity.tabHost.setCurrentTabByTag("area_search");
	}
}
