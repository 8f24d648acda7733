/*
 * Routes a tap in the prefecture/area list by the screen's path. On "/kenandeki/stationsearch", a
 * row without a wide code opens the line list for its prefecture. A row with a wide code opens the
 * main station list for that area. Both of these wait for a result. On any other path the row's
 * prefecture becomes the selected code and the hot spring list opens. Both station-search cases
 * and the prefecture case log a page view before navigating, but a wide-area row logs one only for
 * a known area name.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.CouponInfo;

/**
 * 都道府県・エリア/駅一覧表示時のリスナです。
 */
final class PrefectureListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 都道府県・エリア/駅一覧表示Activity
     */
    PrefectureListItemClickListener(PrefectureListActivity activity) {
        this.activity = activity;
    }

    private final PrefectureListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are CouponInfo objects, and a null item does nothing.
        CouponInfo info = (CouponInfo)parent.getItemAtPosition(position);
        if (info != null) {
            // ディスパッチされてきたpathによって振り分け
            if (activity.path.equals("/kenandeki/stationsearch")) {
                // 遷移先振り分け
                if (info.wideCode == null) {
                    // 路線指定画面に遷移する処理 計測
                    JalanOnsenApplication.analyticsTracker.trackPageView("/kenandeki/ekiselect/" + info.prefectureCode);

                    // Request code 9 tells the calling screen that this result comes from the line
                    // list.
                    activity.startActivityForResult(new Intent(activity, LineListActivity.class)
                            .putExtra("path", "/kenandeki/lineselect")
                            .putExtra("prefecture_code", info.prefectureCode), 9);
                } else {
                    // 地方エリアの計測パスを決める
                    String localPath = "";
                    // Five area names map to a tracking segment. For example, "大阪" gives "osaka",
                    // which makes the page "/kenandeki/ekiselect/osaka". Any other name leaves
                    // localPath empty.
                    if ("首都圏".equals(info.name)) {
                        localPath = "syutoken";
                    } else if ("大阪".equals(info.name)) {
                        localPath = "osaka";
                    } else if ("名古屋".equals(info.name)) {
                        localPath = "nagoya";
                    } else if ("福岡".equals(info.name)) {
                        localPath = "hukuoka";
                    } else if ("札幌".equals(info.name)) {
                        localPath = "sapporo";
                    }

                    // 地方エリアの計測
                    if (!localPath.equals("")) {
                        JalanOnsenApplication.analyticsTracker.trackPageView("/kenandeki/ekiselect/" + localPath);
                    }

                    // With an empty localPath no page view is logged, yet the path extra is still
                    // built and ends in a slash. Request code 7 marks this result.
                    activity.startActivityForResult(new Intent(activity, MainStationListActivity.class)
                            .putExtra("path", "/kenandeki/ekiselect/" + localPath)
                            .putExtra("wide_code", info.wideCode), 7);
                }
            } else {
                // The tapped prefecture becomes the selected code, which the tracked page names.
                activity.selectedCode = info.prefectureCode;
                // The page name is the fixed prefix followed by the tapped prefecture code.
                JalanOnsenApplication.analyticsTracker.trackPageView("/areaserach/" + activity.selectedCode);

                // This case is started without a result, unlike the station-search cases.
                activity.startActivity(new Intent(activity, HotspringListActivity.class).putExtra("prefecture_code", info.prefectureCode));
            }
        }
    }
}
