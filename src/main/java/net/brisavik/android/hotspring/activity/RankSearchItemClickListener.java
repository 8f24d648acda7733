/*
 * Handles a tap in the ranking list by looking up the tapped entry's large onsen codes in the
 * local database. If more than one row comes back, the onsen selection screen opens with the codes
 * joined by commas. Otherwise the hot spring detail screen opens for the entry's own code. Each
 * case logs a page view under the list screen's path first. The database and cursor opened here
 * are closed before the method returns, whichever case ran.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.LargeAreaRanking;

/**
 * ランキング一覧選択時の処理です。
 */
final class RankSearchItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity ランキング一覧表示Activity
     */
    RankSearchItemClickListener(RankSearchListActivity activity) {
        this.activity = activity;
    }

    private final RankSearchListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are LargeAreaRanking objects, and a null item does nothing.
        LargeAreaRanking info = (LargeAreaRanking)parent.getItemAtPosition(position);
        if (info != null) {
            // A new helper and a new readable database are opened on each tap and closed in the
            // finally block.
            DatabaseHelper helper = new DatabaseHelper(activity.getApplicationContext());
            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Column 0 of each returned row is read as a code.
                cursor = RankSearchListActivity.queryLargeOnsenCodes(database, info.largeOnsenCode);
                // A count of 0 or 1 takes the detail case, which uses info.largeOnsenCode rather
                // than the cursor.
                if (cursor.getCount() > 1) {
                    // 複数件ならカンマ区切りのコードを作成
                    StringBuilder largeOnsenCodes = new StringBuilder();
                    // Starting from before the first row, moveToNext visits every row once.
                    while (cursor.moveToNext()) {
                        largeOnsenCodes.append(cursor.getString(0));
                        // A comma follows every code. For codes "A" and "B" the builder holds
                        // "A,B,", and deleteCharAt at the last comma yields "A,B".
                        largeOnsenCodes.append(",");
                    }

                    // 計測
                    JalanOnsenApplication.analyticsTracker.trackPageView(activity.path + "/" + info.ranking);

                    // 温泉地選択
                    activity.startActivity(new Intent(activity, LargeOnsenSelectActivity.class)
                            .putExtra("path", activity.path)
                            .putExtra("rank_wide_code", info.regionCode)
                            .putExtra("area_ranking", info.ranking)
                            .putExtra("prefecture_code", info.prefectureCode)
                            .putExtra("large_onsen_code", largeOnsenCodes.deleteCharAt(largeOnsenCodes.lastIndexOf(",")).toString()));
                } else {
                    // 計測
                    JalanOnsenApplication.analyticsTracker.trackPageView(activity.path + "/" + info.largeOnsenCode);

                    // 温泉詳細
                    activity.startActivity(new Intent(activity, HotspringDetailActivity.class)
                            .putExtra("path", "/ranking/onsen")
                            .putExtra("rank_wide_code", info.regionCode)
                            .putExtra("list_onsen_name", info.largeOnsenName)
                            .putExtra("area_ranking", info.ranking)
                            .putExtra("prefecture_code", info.prefectureCode)
                            .putExtra("large_onsen_code", info.largeOnsenCode));
                }
            } finally {
                // If the query threw, cursor is still null, so it is checked before being closed.
                if (cursor != null) {
                    cursor.close();
                }
                // The database is closed even when startActivity throws.
                database.close();
            }
        }
    }
}
