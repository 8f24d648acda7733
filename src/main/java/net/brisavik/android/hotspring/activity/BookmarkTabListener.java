/*
 * Click handler that switches MainActivity's shared tab host to the tab tagged bookmark_list; the
 * stored activity is not read.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class BookmarkTabListener implements View.OnClickListener {
	
	/**
     * TOP画面アクティビティ
     */
    final TopActivity activity;
    
	BookmarkTabListener(TopActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MainActivity.tabHost.setCurrentTabByTag("bookmark_list");
	}
}
