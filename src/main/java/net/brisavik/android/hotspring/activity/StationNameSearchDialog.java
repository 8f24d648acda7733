package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * 名前検索ダイアログの処理です。
 */
final class StationNameSearchDialog extends SearchBar {

    /**
     * コンストラクタです。
     * 
     * @param dialogActivity 都道府県・エリア/駅一覧表示Activity
     * @param parentActivity 検索ボタンを含んだ親Activity
     */
    StationNameSearchDialog(PrefectureListActivity dialogActivity, Activity parentActivity) {
        super(parentActivity, R.id.edit_item);

        prefectureActivity = dialogActivity;
    }

    private final PrefectureListActivity prefectureActivity;

    /* (非 Javadoc)
     * @see net.brisavik.android.hotspring.activity.SearchBar#search(java.lang.String)
     */
    @Override
    public boolean search(String pathSuffix) {
        // ソフトキーボードを閉じる
        InputMethodManager imm = (InputMethodManager)prefectureActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
        // The field's window is this screen's window, focused or not (after a voice pick nothing
        // may have focus).
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        // フリーワード検索の入力内容を取得
        String stationName = searchField.getText().toString();
        // Empty input shows the hint as a toast and returns false, with no tracking and no new
        // screen. Input of only spaces still passes.
        if ("".equals(stationName)) {
            AppUtils.showToast(activity, R.string.hint_station_name);
            return false;
        }

        // フリーワード検索の計測
        if (pathSuffix == null) {
            JalanOnsenApplication.analyticsTracker.trackPageView("/kenandeki/ekiselect/fw");
        } else {
            // pathSuffix is appended with no separator, so both the tracked path and the "path"
            // extra end in "/fw" followed directly by the suffix.
            JalanOnsenApplication.analyticsTracker.trackPageView("/kenandeki/ekiselect/fw" + pathSuffix);
        }

        // Request code 8 identifies this result. SINGLE_TOP reuses a station list that is already
        // on top.
        activity.startActivityForResult(new Intent(activity, StationListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("path", "/kenandeki/ekiselect" + "/fw" + (pathSuffix == null ? "" : pathSuffix))
                .putExtra("prefix", "st_name")
                .putExtra("station_name", stationName), 8);
        return true;
    }
}
