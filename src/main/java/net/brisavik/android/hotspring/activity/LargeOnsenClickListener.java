/*
 * Handles a tap in LargeOnsenSelectActivity's list: it reads the onsen code from the tapped row,
 * logs a page view, and opens HotspringDetailActivity carrying the activity's area ranking, wide
 * code and prefecture context.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class LargeOnsenClickListener implements AdapterView.OnItemClickListener {
    final LargeOnsenSelectActivity activity;

    LargeOnsenClickListener(LargeOnsenSelectActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // For a cursor-backed list the adapter item is the Cursor moved to the tapped row, and
        // column 0 holds the code used both for tracking and as the large_onsen_code extra.
        String onsenCode = ((Cursor) adapterView.getItemAtPosition(position)).getString(0);
        JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/onsenslect/" + onsenCode);
        // The path extra is fixed to the onsen-select route, while the tracked page above is built
        // from the activity's own path.
        this.activity.startActivity(new Intent(this.activity, HotspringDetailActivity.class).putExtra("path", "/ranking/onsen/onsenslect").putExtra("area_ranking", this.activity.areaRanking).putExtra("rank_wide_code", this.activity.rankWideCode).putExtra("prefecture_code", this.activity.prefectureCode).putExtra("prefecture_name", this.activity.prefectureName).putExtra("large_onsen_code", onsenCode));
    }
}
