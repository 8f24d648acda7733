package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.app.Service;
import android.view.inputmethod.InputMethodManager;

import net.brisavik.android.hotspring.R;

/**
 * 名前検索ダイアログの処理です。
 */
final class StationListSearchDialog extends SearchBar {

    /**
     * コンストラクタです。
     * 
     * @param dialogActivity 駅一覧表示Activity
     * @param parentActivity 検索ボタンを含んだ親Activity
     */
    StationListSearchDialog(StationListActivity dialogActivity, Activity parentActivity) {
        super(parentActivity, R.id.sbd_inputtext);

        stationActivity = dialogActivity;
    }

    private final StationListActivity stationActivity;

    /* (非 Javadoc)
     * @see net.brisavik.android.hotspring.activity.SearchBar#search(java.lang.String)
     */
    @Override
    public boolean search(String pathSuffix) {
        // ソフトキーボードを閉じる
        InputMethodManager imm = (InputMethodManager)stationActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
        // The field's window is this screen's window, focused or not (after a voice pick nothing
        // may have focus).
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        // フリーワード検索の入力内容を取得
        String stationName = searchField.getText().toString();
        // Empty input returns false with no message and leaves the path and the request parameters
        // unchanged.
        if (stationName.length() > 0) {
            // 駅名で一覧を再検索
            stationActivity.path = "/kenandeki/ekiselect" + "/fw" + (pathSuffix == null ? "" : pathSuffix);
            stationActivity.requestParams.put("stn_name", stationName);
            stationActivity.reloadStations();
            return true;
        }
        return false;
    }
}
