/*
 * Reacts to tab switches in MainActivity by hiding the soft keyboard and setting the window title
 * that matches the new tab id.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import net.brisavik.android.hotspring.R;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onTabChanged(String tabId) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getWindow().getDecorView().getWindowToken(), 0);
        // Tab ids are compared exactly and each of the five maps to its own title string resource;
        // any other id leaves the previous title in place.
        if (tabId.equals("top_menu")) {
            this.activity.setTitle(this.activity.getResources().getString(R.string.title_top_menu));
        } else if (tabId.equals("area_search")) {
            this.activity.setTitle(this.activity.getResources().getString(R.string.title_area_search));
        } else if (tabId.equals("rank_search")) {
            this.activity.setTitle(this.activity.getResources().getString(R.string.title_rank_search));
        } else if (tabId.equals("time_search")) {
            this.activity.setTitle(this.activity.getResources().getString(R.string.title_time_search));
        } else if (tabId.equals("bookmark_list")) {
            this.activity.setTitle(this.activity.getResources().getString(R.string.title_bookmark_list));
        }
    }
}
