/*
 * Builds and starts a time search from the form state. It checks the station for train mode and
 * rewrites searchMode from the check boxes. It picks the search coordinates and turns seek-bar
 * progress into term, and in car mode from the current position it takes fresh coordinates from
 * the last location. It then logs a page view with a path built along the way and starts
 * TimeSearchResultActivity with the term, mode, coordinates and station name.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * 指定タイム検索イベントハンドラ
 */
final class SearchClickListener implements View.OnClickListener {
    /**
     * 親アクティビティ
     */
    final TimeSearchFromActivity activity;

    /**
     * コンストラクタ
     * @param activity 親アクティビティ
     */
    SearchClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // path is built only for the analytics page view; the intent gets the fixed path
        // /timesearch.
        StringBuffer path = new StringBuffer();
        // 電車モードで駅名が未入力の場合
        if (JalanOnsenApplication.isTrainMode(activity.searchMode)
                && UrlUtil.isEmpty(activity.stationName)
                && activity.stationLatitude == 0
                && activity.stationLongitude == 0) {
            // The alert needs both station coordinates to be 0 as well, so a station known only by
            // coordinates passes this check.
            AppUtils.showAlert(activity, R.string.time_reservation_input_error_station);
            return;
        }
        // Only the exact code "20" is rebuilt. A code of 21 to 23 left on the activity by an
        // earlier search skips this branch, and TrainModeClickListener resets it to "20".
        if ("20".equals(activity.searchMode)) {
            // 電車モード時
            if (UrlUtil.isEmpty(activity.stationName)) {
                // Code 20 still needs a station name here, even when station coordinates are set.
                AppUtils.showAlert(activity, R.string.time_reservation_input_error_station);
                return;
            }
            path.append("/train");
            activity.searchLatitude = activity.stationLatitude;
            activity.searchLongitude = activity.stationLongitude;
            // 20 is plain train, shinkansen makes it 22 and express adds 1. For example both boxes
            // give 23 and express alone gives 21.
            int modeNum = 20;
            if (((CheckBox) activity.findViewById(R.id.time_search_from_layout_station_mode_has_shinkansen)).isChecked()) {
                path.append("/shinkansen");
                modeNum = 22;
            }
            if (((CheckBox) activity.findViewById(R.id.time_search_from_layout_station_mode_has_express)).isChecked()) {
                path.append("/express");
                modeNum++;
            }
            activity.searchMode = String.valueOf(modeNum);
            path.append("/express");
        } else if ("10".equals(activity.searchMode)) {
            // 車モード時
            if (activity.locationStatus == 0) {
                // Status 0 searches from the current position and 1 from the map point.
                // Any other value leaves searchLatitude and searchLongitude as they were.
                path.append("/here");
                activity.searchLatitude = activity.currentLatitude;
                activity.searchLongitude = activity.currentLongitude;
            } else if (activity.locationStatus == 1) {
                path.append("/point");
                activity.searchLatitude = activity.mapLatitude;
                activity.searchLongitude = activity.mapLongitude;
            }
            // /car is appended for any locationStatus, giving /here/car, /point/car or just /car.
            path.append("/car");
            if (((CheckBox) activity.findViewById(R.id.time_search_from_layout_free_road)).isChecked()) {
                // A checked free_road box gives code 11 and adds /tollroad to the logged path.
                activity.searchMode = "11";
                path.append("/tollroad");
            } else {
                activity.searchMode = "10";
            }
        }
        if (JalanOnsenApplication.isTrainMode(activity.searchMode)) {
            // Progress maps in steps of 30: progress 0 gives 30 and progress 3 gives 120. If
            // neither check matches, term keeps its previous value.
            activity.term = (activity.durationSeekBar.getProgress() + 1) * 30;
        } else if (JalanOnsenApplication.isCarMode(activity.searchMode)) {
            // The distance bar uses the same 30-step scale, so progress 2 gives 90.
            activity.term = (activity.distanceSeekBar.getProgress() + 1) * 30;
        }
        // Example: car mode from the current position with the box checked and progress 2 builds
        // /here/car/tollroad/90.
        path.append("/" + activity.term);
        if (JalanOnsenApplication.isCarMode(activity.searchMode) && activity.locationStatus == 0) {
            // For a car search from the current position, the coordinates chosen above are
            // replaced by the latest fix from locationHelper.
            Location location = activity.locationHelper.getLastLocation();
            if (location == null) {
                // searchMode and term have already been rewritten on the activity when
                // this returns.
                AppUtils.showAlert(activity, R.string.location_get_failed_message);
                return;
            }
            // Degrees are scaled by 1E6 and truncated to int, so 35.5 becomes 35500000.
            activity.currentLatitude = (int) (location.getLatitude() * 1E6);
            activity.currentLongitude = (int) (location.getLongitude() * 1E6);
            // CoordinateConverter turns the scaled degrees into a MillisecondPoint. Its values
            // become both the current and the search coordinates.
            final MillisecondPoint msp = CoordinateConverter.toMillisecondPoint(activity.currentLatitude, activity.currentLongitude);
            activity.currentLatitude = msp.latitudeMs;
            activity.currentLongitude = msp.longitudeMs;
            activity.searchLatitude = activity.currentLatitude;
            activity.searchLongitude = activity.currentLongitude;
        }
        // The logged page is /timesearch/ followed by the built path.
        JalanOnsenApplication.analyticsTracker.trackPageView("/timesearch/" + path.toString());

        Intent intent = new Intent(activity, TimeSearchResultActivity.class);
        intent.putExtra("path", "/timesearch");
        intent.putExtra("term", activity.term);
        // access_info carries the rewritten mode code, such as 23 or 11, not the code the form
        // started with.
        intent.putExtra("access_info", activity.searchMode);
        intent.putExtra("latitude", activity.searchLatitude);
        intent.putExtra("longitude", activity.searchLongitude);
        intent.putExtra("station_name", activity.stationName);
        activity.startActivity(intent);
    }
}
