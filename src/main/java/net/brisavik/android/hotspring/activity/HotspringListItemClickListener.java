/*
 * Opens the onsen detail screen for a tapped row of the onsen list, tracking a page named after
 * that row's large onsen code.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.BookmarkItem;

final class HotspringListItemClickListener implements AdapterView.OnItemClickListener {
    
    private final HotspringListActivity activity;

    /**
     * 小温泉リストのアイテムクリックイベントリスナを構築します。
     * @param activity 「温泉一覧」
     */
    HotspringListItemClickListener(final HotspringListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // The item is cast to BookmarkItem, so the adapter must supply those; a null item is
        // ignored without tracking.
        final BookmarkItem itemAtPosition = (BookmarkItem) parent.getItemAtPosition(position);
        if (itemAtPosition != null) {
            // The tracked page carries the code, e.g. code "123" gives "/areaserach/onsens/123",
            // but the detail screen's "path" extra is "/areaserach/onsens" without it. The
            // prefecture code and area rank travel with the code.
            JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuilder()
                    .append("/areaserach/onsens").append("/")
                    .append(itemAtPosition.largeOnsenCode).toString());
            activity.startActivity(new Intent(activity, HotspringDetailActivity.class)
                    .putExtra("path", "/areaserach/onsens")
                    .putExtra("large_onsen_code", itemAtPosition.largeOnsenCode)
                    .putExtra("prefecture_code", itemAtPosition.prefectureCode)
                    .putExtra("area_ranking", itemAtPosition.areaRank));
        }
    }

}
