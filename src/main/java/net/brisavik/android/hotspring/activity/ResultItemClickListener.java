/*
 * Opens the detail screen for a tapped result area. The area's onsen list is split into four
 * parallel string lists: codes, minutes to station, minutes to onsen and access text. These go out
 * with the result activity's search path, access mode and station name, and car modes also get
 * car_search.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.OnsenAreaSummary;
import net.brisavik.android.hotspring.model.RoomInfo;

/**
 * リスト項目タップ時のListener
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 親の検索結果画面アクティビティ
     */
    final TimeSearchResultActivity activity;

    /**
     * コンストラクタ
     * @param activity 親の検索結果画面アクティビティ
     */
    ResultItemClickListener(TimeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The item is read from the activity's list adapter with the position as its index, and is
        // cast to OnsenAreaSummary.
        OnsenAreaSummary item = (OnsenAreaSummary) activity.getListAdapter().getItem(position);
        List<RoomInfo> infoList = item.onsens;
        // Example: two onsens produce onsen_list [code0, code1] and time_to_stn_list [stn0, stn1],
        // with the same order in every list.
        int count = infoList.size();
        ArrayList<String> onsenList = new ArrayList<String>();
        ArrayList<String> toStnList = new ArrayList<String>();
        ArrayList<String> toOsnList = new ArrayList<String>();
        ArrayList<String> acList = new ArrayList<String>();
        // The lists stay index-aligned: entry i of each one comes from onsen i. An empty
        // onsens list sends four empty lists.
        for (int i = 0; i < count; i++) {
            RoomInfo info = infoList.get(i);
            onsenList.add(info.onsenCode);
            toStnList.add(info.minutesToStation);
            toOsnList.add(info.minutesToOnsen);
            acList.add(info.access);
        }

        // The page-view path is /timesearch/result/ followed by the area's large onsen code.
        JalanOnsenApplication.analyticsTracker.trackPageView("/timesearch/result/" + item.largeOnsenCode);
        intent = new Intent(activity, HotspringDetailActivity.class);
        // The path comes from the result activity's searchPath field, not a fixed string as in the
        // bookmark flow.
        intent.putExtra("path", activity.searchPath);
        intent.putExtra("prefecture_code", item.prefectureCode);
        intent.putExtra("large_onsen_code", item.largeOnsenCode);
        intent.putStringArrayListExtra("onsen_list", onsenList);
        intent.putStringArrayListExtra("time_to_stn_list", toStnList);
        intent.putStringArrayListExtra("time_to_osn_list", toOsnList);
        intent.putStringArrayListExtra("ac_info_list", acList);
        intent.putExtra("access_info", activity.accessInfo);
        intent.putExtra("station_name", activity.stationName);
        // car_search is added only for car modes. Other modes leave the extra absent rather than
        // false.
        if (JalanOnsenApplication.isCarMode(activity.accessInfo)) {
            intent.putExtra("car_search", true);
        }
        activity.startActivity(intent);
    }
}
