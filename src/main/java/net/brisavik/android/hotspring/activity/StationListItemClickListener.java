/*
 * Returns the tapped station to the screen that started the station list. It logs a page view and
 * sets RESULT_OK with the station's prefecture code, code and name. It also adds longitude and
 * latitude converted by CoordinateConverter.parseDms, then finishes.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.Station;

/**
 * 駅一覧の項目選択時のリスナです。
 */
final class StationListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 駅一覧表示Activity
     */
    StationListItemClickListener(StationListActivity activity) {
        this.activity = activity;
    }

    private final StationListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are Station objects. The page view below joins the screen's path, the station code
        // and androidId with slashes.
        Station station = (Station)parent.getItemAtPosition(position);
        // 選択した駅を計測
        JalanOnsenApplication.analyticsTracker.trackPageView(activity.path + "/" + station.code + "/" + activity.androidId);

        // parseDms receives the regular expression "( |\.)" as the separator pattern, and it
        // matches a single space or a single period.
        activity.setResult(Activity.RESULT_OK, new Intent()
            .putExtra("prefecture_code", station.prefectureCode)
            .putExtra("station_code", station.code)
            .putExtra("station_name", station.stationName) 
            .putExtra("longitude", CoordinateConverter.parseDms(station.longitude, "( |\\.)"))
            .putExtra("latitude", CoordinateConverter.parseDms(station.latitude, "( |\\.)")));
        // finish comes after setResult, so the caller receives the station in onActivityResult.
        activity.finish();
    }
}
