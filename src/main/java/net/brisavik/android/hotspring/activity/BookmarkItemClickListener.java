/*
 * Opens the detail screen for a tapped bookmark row. It logs a page view first, then passes the
 * bookmark's large onsen code, prefecture code and prefecture name as intent extras.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.BookmarkItem;

/**
 * リスト項目タップ時のListener
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener{
    /**
     * 親のお気に入り一覧画面アクティビティ
     */
    final BookmarkListActivity activity;

    /**
     * コンストラクタ
     * @param activity 親のお気に入り一覧画面アクティビティ
     */
    BookmarkItemClickListener(BookmarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is cast straight to BookmarkItem, so the adapter must hold BookmarkItem
        // objects. The null and dialog checks below must run before any field of info is read.
        BookmarkItem info = (BookmarkItem) parent.getItemAtPosition(position);

        /* 以下の条件に当てはまる場合は詳細画面へ移動しない */
        if (info == null || activity.dialog != null && activity.dialog.isShowing()) {
            /* 項目のない空白部分が選択された */
            /* 削除確認ダイアログが表示されている場合 */
            return;
        }

        // The page-view path is /bookmark/ followed by the large onsen code.
        JalanOnsenApplication.analyticsTracker.trackPageView("/bookmark/" + info.largeOnsenCode);
        Intent intent = new Intent(activity, HotspringDetailActivity.class);
        // The path extra here is a fixed string, unlike the results flow, which passes the result
        // activity's searchPath.
        intent.putExtra("path", "/onsen/onsen/detail");
        intent.putExtra("large_onsen_code", info.largeOnsenCode);
        intent.putExtra("prefecture_code", info.prefectureCode);
        intent.putExtra("prefecture_name", info.prefectureName);
        activity.startActivity(intent);
    }
}
