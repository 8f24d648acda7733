/*
 * Opens the prefecture list in its station-search mode so that a departure station can be chosen
 * for the time search.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 都道府県選択押下処理です。
 */
final class TimeSearchFromPrefectureClickListener implements View.OnClickListener {

    TimeSearchFromPrefectureClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    private final TimeSearchFromActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // PrefectureListItemClickListener checks for the path "/kenandeki/stationsearch" to route
        // taps to the line and station lists. Request code 6 marks this result.
        activity.startActivityForResult(new Intent(activity, PrefectureListActivity.class)
        .putExtra("path", "/kenandeki/stationsearch"), 6);
    }
}
