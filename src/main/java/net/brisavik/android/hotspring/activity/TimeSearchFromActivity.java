/*
 * Lets the user pick a departure point for a travel-time hot-spring search, either a railway
 * station or the current position or a map point. onCreate wires the views and listeners and
 * restores the last chosen station from the "station_history" preferences. onActivityResult takes
 * the station picker's result (request 6, which is also saved) or the map picker's result (request
 * 12). onResume then either shows the station label, using the SQLite prefecture table, or starts
 * locating. locateCurrentPosition drives the shared LocationFinder, whose callbacks turn a fix
 * into millisecond coordinates in the search fields; onPause stops the location updates.
 */
package net.brisavik.android.hotspring.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Date;
import java.util.Timer;

import jp.co.velravik.rs1.androidlib.commons.UrlUtil;
import jp.co.velravik.rs1.androidlib.location.LocationUtils;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.util.CancelListener;
import net.brisavik.android.hotspring.util.IgnoreClickListener;
import net.brisavik.android.hotspring.util.LocationFinder;
import net.brisavik.android.hotspring.util.OpenLocationSettingsListener;
import net.brisavik.android.hotspring.util.TimeoutTask;
import calvizo.core.net.ToastHelper;

/**
 * 所要時間から検索のFROM指定画面アクティビティクラス
 */
public final class TimeSearchFromActivity extends AbstractActivity implements LocationFinder.LocationCallback {

    // 出発地指定方法の定義
    /** 駅指定 */
    static final String TYPE_STATION = "20";
    /** 現在地指定 */
    static final String TYPE_CURRENT = "10";
    /** 検索所要時間ラベル */
    static String getDurationLabel(int progress) {
        // Maps a slider position to its label in 30-minute steps, so progress 0 gives 30 minutes
        // and progress 3 gives 2 hours; any progress outside 0 to 5 gives an empty label.
        String label;
        switch (progress) {
        case 0:
            label = "所要時間: 30分";
            break;
        case 1:
            label = "所要時間: 1時間";
            break;
        case 2:
            label = "所要時間: 1時間30分";
            break;
        case 3:
            label = "所要時間: 2時間";
            break;
        case 4:
            label = "所要時間: 2時間30分";
            break;
        case 5:
            label = "所要時間: 3時間";
            break;
        default:
            label = "";
            break;
        }
        return label;
    }

    /**
     * Created and configured in onCreate, used by locateCurrentPosition, and stopped in onPause.
     */
    LocationFinder locationHelper;
    boolean active;
    /** 出発地指定方法(駅指定/現在地指定) */
    String searchMode;
    int term;
    /** 出発駅都道府県コード */
    String prefectureCode;
    /** 出発駅駅コード */
    String stationCode;
    /** 出発駅駅名 */
    String stationName;
    /** 出発地表示文字列 */
    String displayText;
    /** 出発駅緯度 */
    int stationLatitude;
    /** 出発駅経度 */
    int stationLongitude;
    /** 所要時間表示ラベル */
    TextView timeLabel;
    /** 出発地指定方法選択ラジオグループ */
    RadioGroup modeRadioGroup;
    /** 駅出発時の所要時間スライダ */
    SeekBar durationSeekBar;
    /** 現在地出発時のスライダ */
    SeekBar distanceSeekBar;
    /** 駅出発選択レイアウト */
    LinearLayout stationLayout;
    /** 現在地出発選択レイアウト */
    LinearLayout locationLayout;
    /** 駅から出発トグルボタン */
    ToggleButton stationModeToggle;
    /** 現在地から出発トグルボタン */
    ToggleButton locationModeToggle;

    /**
     * Stays 0 until a map result with nonzero coordinates sets it to 1; onResume only starts
     * locating while it is still 0.
     */
    int locationStatus;
    /**
     * Coordinates returned by the map picker under request code 12.
     */
    int mapLatitude;
    int mapLongitude;
    /**
     * Written only by onTimeoutWithLocation and holding the converted millisecond values.
     */
    int currentLatitude;
    int currentLongitude;
    /**
     * Search origin, copied from the current position each time a fix is handled.
     */
    int searchLatitude;
    int searchLongitude;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Views must be looked up before the initial state and the listeners below are set on
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_search_from);
        setTitle("所要時間検索");

        // finished is preset to true so that the settings prompt in locateCurrentPosition can
        // appear on the first attempt.
        locationHelper = new LocationFinder(this);
        locationHelper.finished = true;
        // 進捗ダイアログを表示しない
        locationHelper.flags = 2;
        // Routes fixes and timeouts to this activity's callback methods; because flags is 2, bit 1
        // is clear and locateCurrentPosition skips its progress dialog.
        locationHelper.callback = this;

        modeRadioGroup = (RadioGroup) findViewById(R.id.time_search_from_mode);
        stationModeToggle = (ToggleButton) findViewById(R.id.time_search_from_mode_station);
        locationModeToggle = (ToggleButton) findViewById(R.id.time_search_from_mode_location);

        locationLayout = (LinearLayout) findViewById(R.id.time_search_from_location_layout);
        stationLayout = (LinearLayout) findViewById(R.id.time_search_from_station_layout);
        durationSeekBar = (SeekBar) findViewById(R.id.time_search_from_duration_bar);
        distanceSeekBar = (SeekBar) findViewById(R.id.time_search_from_distance_bar);
        timeLabel = (TextView) findViewById(R.id.time_search_from_time_text);
        durationSeekBar.setVisibility(View.VISIBLE);

        // Starts in station mode with the station toggle on; the radio group is preset to the
        // current-position choice but stays hidden.
        searchMode = TYPE_STATION;
        stationModeToggle.setChecked(true);
        locationModeToggle.setChecked(false);
        modeRadioGroup.check(R.id.time_search_from_radio_current);
        modeRadioGroup.setVisibility(View.GONE);
        stationLayout.setVisibility(View.VISIBLE);

        CheckBox preferedCheckBox = (CheckBox) findViewById(R.id.time_search_prefered);
        preferedCheckBox.setChecked(true);
        CheckBox shortestCheckBox = (CheckBox) findViewById(R.id.time_search_shortest);
        shortestCheckBox.setChecked(true);

        findViewById(R.id.time_search_from_location_relative).setVisibility(View.GONE);
        findViewById(R.id.time_search_from_station_relative).setVisibility(View.VISIBLE);

        // Each listener receives this activity so that it can read and change the fields above.
        findViewById(R.id.time_search_from_clear_line).setOnClickListener(new TimeSearchClearClickListener(this));

        stationLayout.setOnClickListener(new TimeSearchFromPrefectureClickListener(this));
        findViewById(R.id.time_search_from_map_line).setOnClickListener(
                new TimeSearchMapClickListener(this));
        durationSeekBar.setOnSeekBarChangeListener(new TimeSearchSeekBarListener(this));
        distanceSeekBar.setOnSeekBarChangeListener(new TimeSearchAltSeekBarListener(this));
        stationModeToggle.setOnClickListener(new TrainModeClickListener(this));
        locationModeToggle.setOnClickListener(new CarModeClickListener(this));
        findViewById(R.id.time_search_from_search).setOnClickListener(
                new SearchClickListener(this));

        // 前回選択した出発駅を読み込む
        SharedPreferences stationPrefs = getSharedPreferences("station_history", Context.MODE_PRIVATE);
        // Missing keys give null names and 0 coordinates, which onResume shows as the default
        // prompt.
        prefectureCode = stationPrefs.getString("prefecture_code", null);
        stationCode = stationPrefs.getString("station_code", null);
        stationName = stationPrefs.getString("station_name", null);
        stationLatitude = stationPrefs.getInt("latitude", 0);
        stationLongitude = stationPrefs.getInt("longitude", 0);
    }

    /**
     * 出発地選択のアクティビティ終了時に呼び出される
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK leaves every field and preference untouched.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
            case 6:
                // 出発地としての駅選択
                break;
            case 12:
                // 出発地としての地図設定
                mapLatitude = data.getIntExtra("latitude", 0);
                mapLongitude = data.getIntExtra("longitude", 0);
                if (mapLatitude != 0 && mapLongitude != 0) {
                    modeRadioGroup.check(R.id.time_search_from_radio_map);
                    locationStatus = 1;
                }
                searchMode = TYPE_CURRENT;
                // A map point is a car-mode start: the saved station stays as it is.
                return;
            // Any other request code returns here, so only code 6 reaches the fields and
            // preferences below.
            default:
                return;
            }

            // Only the station picker result reaches this point, so its data replaces the station
            // fields and is persisted for the next onCreate.
            prefectureCode = data.getStringExtra("prefecture_code");
            stationCode = data.getStringExtra("station_code");
            stationName = data.getStringExtra("station_name");
            stationLatitude = data.getIntExtra("latitude", 0);
            stationLongitude = data.getIntExtra("longitude", 0);
            searchMode = TYPE_STATION;

            // 選択した出発駅を保存
            SharedPreferences stationPrefs = getSharedPreferences("station_history", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = stationPrefs.edit();
            edit.putString("prefecture_code", prefectureCode);
            edit.putString("station_code", stationCode);
            edit.putString("station_name", stationName);
            edit.putInt("latitude", stationLatitude);
            edit.putInt("longitude", stationLongitude);
            // commit writes the preferences synchronously before the method returns.
            edit.commit();
        }
    }

    /**
     * 画面上の表示内容を更新する。
     */
    @Override
    public final void onResume() {
        super.onResume();

        // A page view is recorded on every resume, including a return from a picker.
        JalanOnsenApplication.analyticsTracker.trackPageView("/timesearch");

        // The toggles override any searchMode set by onActivityResult; when neither toggle is
        // checked, the previous mode is kept.
        if (stationModeToggle.isChecked()) {
        // 駅から出発が選択されている
            searchMode = TYPE_STATION;
        } else if (locationModeToggle.isChecked()) {
        // 現在地から出発が選択されている
            searchMode = TYPE_CURRENT;
        }

        if (searchMode.equals(TYPE_STATION)) {
        // 出発地としての駅選択フローの場合
            StringBuffer displayLine = new StringBuffer();
            // A readable database is opened on each resume and closed in the finally block, even
            // if the query throws.
            SQLiteDatabase db = (new DatabaseHelper(getApplicationContext())).getReadableDatabase();
    
            try {
                // With no station saved or chosen, the label falls back to the default string
                // resource.
                if (UrlUtil.isEmpty(stationName)) {
                // 出発駅名が未選択
                    displayLine.append(getString(R.string.time_search_from_default));
                } else {
                // 駅名を表示
                    if (!UrlUtil.isEmpty(stationName)) {
                        displayLine.append(stationName);
                    } else {
                        stationName = "";
                        stationCode = "";
                    }

                    // The prefecture name is appended in angle brackets, so a station name X in a
                    // prefecture named Y is shown as "X <Y>"; the cursor is closed in its own
                    // finally block.
                    if (!UrlUtil.isEmpty(prefectureCode)) {
                    // 出発駅都道府県選択済の場合
                        Cursor cPrefecture = db.rawQuery("SELECT prefecture_name FROM prefecture WHERE prefecture_code = ?",
                                new String[] { prefectureCode });
                        try {
                            cPrefecture.moveToFirst();
                            displayLine.append(" <" + cPrefecture.getString(0) + ">");
                        } finally {
                            cPrefecture.close();
                        }
                    }
                }
                // displayText holds the label only while it is applied and is null afterwards.
                displayText = displayLine.toString();
                ((TextView) findViewById(R.id.time_search_from_station_text)).setText(displayLine.toString());
                displayText = null;
            } finally {
                db.close();
            }
        } else if (locationStatus == 0) {
            // 地図で地点が指定されていないため現在地を検出する
            modeRadioGroup.check(R.id.time_search_from_radio_current);
            // Only reached in current mode with no map point, so each resume in that state retries
            // locating.
            locateCurrentPosition();
        } else {
            // 地図で指定した地点から出発する場合
            modeRadioGroup.check(R.id.time_search_from_radio_map);
        }
    }

    /**
     * 非アクティブ時 位置情報検出を停止
     */
    @Override
    public final void onPause() {
        // Location updates stop whenever the screen leaves the foreground; onResume restarts them
        // if they are still needed.
        active = false;
        JalanOnsenApplication.stopLocationUpdates();
        locationHelper.stop();
        super.onPause();
    }

    /**
     * 現在位置取得を試みる
     */
    final void locateCurrentPosition() {
        // A last known location is used at once through the same handler as a timeout fix, with no
        // new updates requested.
        Location location = LocationUtils.getLastKnownLocation(this.locationHelper.locationManager);
        if (location != null) {
            onTimeoutWithLocation(location);
        } else {
            // If the finder has no location manager, nothing happens and the search coordinates
            // keep their old values.
            LocationFinder finder = this.locationHelper;
            if (finder.locationManager != null) {
                // Any earlier run is stopped first, so a new set of updates starts from a clean
                // state.
                finder.stop();
                Date now = new Date();
                boolean gpsEnabled = finder.locationManager.isProviderEnabled("gps");
                boolean networkEnabled = finder.locationManager.isProviderEnabled("network");
                // With both providers off, no updates are requested; the user is only told to
                // enable location.
                if (!gpsEnabled && !networkEnabled && finder.finished) {
                    // 位置情報が無効な場合は設定を促す
                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(finder.activity.getApplicationContext());
                    // The last alert time is loaded from default preferences once, and only when
                    // the key exists, so the -1 default is never used.
                    if (finder.lastAlertDate == null && defaultPrefs.contains("net.brisavik.android.location_alert")) {
                        finder.lastAlertDate = new Date(defaultPrefs.getLong("net.brisavik.android.location_alert", -1L));
                    }
                    // If the last alert is less than 86400000 ms (24 hours) old, only a toast
                    // appears. Otherwise, including when no alert was ever recorded, the dialog is
                    // shown and the current time is saved as the new alert time.
                    if (finder.lastAlertDate != null && now.getTime() - finder.lastAlertDate.getTime() < 86400000L) {
                        ToastHelper.show(finder.activity.getApplicationContext(),
                                "\u30b7\u30b9\u30c6\u30e0\u8a2d\u5b9a\u3067\u73fe\u5728\u5730\u60c5\u5831\u3092\u6709\u52b9\u306b\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
                    } else {
                        new AlertDialog.Builder(finder.activity).setTitle("\u73fe\u5728\u5730\u6a5f\u80fd\u3092\u6539\u5584")
                                .setMessage("\u73fe\u5728\u3001\u4f4d\u7f6e\u60c5\u5831\u306f\u4e00\u90e8\u6709\u52b9\u3067\u306a\u3044\u3082\u306e\u304c\u3042\u308a\u307e\u3059\u3002\u6b21\u306e\u3088\u3046\u306b\u8a2d\u5b9a\u3059\u308b\u3068\u3001\u3082\u3063\u3068\u3082\u3059\u3070\u3084\u304f\u6b63\u78ba\u306b\u73fe\u5728\u5730\u3092\u691c\u51fa\u3067\u304d\u308b\u3088\u3046\u306b\u306a\u308a\u307e\u3059:\n\n\u25cf \u4f4d\u7f6e\u60c5\u5831\u306e\u8a2d\u5b9a\u3067GPS\u3068\u30ef\u30a4\u30e4\u30ec\u30b9\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3092\u30aa\u30f3\u306b\u3059\u308b\n\n\u25cf Wi-Fi\u3092\u30aa\u30f3\u306b\u3059\u308b")
                                .setPositiveButton("\u8a2d\u5b9a", new OpenLocationSettingsListener(finder))
                                .setNegativeButton("\u30b9\u30ad\u30c3\u30d7", new IgnoreClickListener(finder))
                                .show();
                        SharedPreferences.Editor editor = defaultPrefs.edit();
                        editor.putLong("net.brisavik.android.location_alert", now.getTime());
                        editor.commit();
                        finder.lastAlertDate = now;
                    }
                } else {
                    // A cached fix younger than 300000 ms (5 minutes) goes straight to the
                    // callback; for example, a fix 120000 ms old is used and no updates are
                    // requested.
                    finder.fixCount = 0;
                    Location cached = finder.getLastLocation();
                    if (cached != null) {
                        finder.lastLocation = cached;
                        // 5分以内の位置情報はそのまま利用する
                        if (now.getTime() - cached.getTime() < 300000L) {
                            finder.callback.onLocationFound(cached);
                            return;
                        }
                    }
                    // Bit 1 of flags decides whether a cancellable progress spinner is shown; this
                    // activity clears it.
                    if ((finder.flags & 1) != 0) {
                        finder.progressDialog = new ProgressDialog(finder.activity);
                        finder.progressDialog.setMessage("\u73fe\u5728\u5730\u3092\u691c\u51fa\u3057\u3066\u3044\u307e\u3059...");
                        finder.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        finder.progressDialog.setCancelable(true);
                        finder.progressDialog.setOnCancelListener(new CancelListener(finder));
                        finder.progressDialog.show();
                    }
                    // Resets the elapsed time counted by the timeout task, which runs every 1000
                    // ms with no initial delay on a daemon timer and uses the Handler created on
                    // this thread.
                    finder.elapsedMillis = 0L;
                    Handler handler = new Handler();
                    // The timer and the listener registrations are set up under the finder's lock;
                    // the timer is only started when timeoutMillis is positive.
                    synchronized (finder.lock) {
                        if (finder.timeoutMillis > 0L) {
                            finder.timer = new Timer(true);
                            finder.timer.scheduleAtFixedRate(new TimeoutTask(finder, handler), 0L, 1000L);
                        }
                        // Each enabled provider reports to the finder with a 0 ms minimum time and
                        // a 0 m minimum distance, so every update is delivered.
                        if (gpsEnabled) {
                            finder.locationManager.requestLocationUpdates("gps", 0L, 0.0F, finder);
                        }
                        if (networkEnabled) {
                            finder.locationManager.requestLocationUpdates("network", 0L, 0.0F, finder);
                        }
                    }
                }
            }
        }
    }

    // LocationFinder.LocationCallback実装
    /**
     * 位置情報を検出した<br/>
     * LocationCallback定義による
     */
    @Override
    public final void onLocationFound(final Location location) {
        // A found location is handled exactly like a last-known or timed-out fix.
        onTimeoutWithLocation(location);
    }

    // LocationFinder.LocationCallback実装
    /**
     * 位置情報を検索座標として保持する<br/>
     * LocationCallback定義による
     * @param location 位置情報
     */
    @Override
    public final void onTimeoutWithLocation(final Location location) {
        // Degrees are scaled to microdegrees and truncated to int; for example, 35.6812345 becomes
        // 35681234 before conversion.
        currentLatitude = (int) (location.getLatitude() * 1e6);
        currentLongitude = (int) (location.getLongitude() * 1e6);
        MillisecondPoint point = CoordinateConverter.toMillisecondPoint(currentLatitude, currentLongitude);
        // From here on, the current-position fields hold the converted millisecond values, not
        // microdegrees.
        currentLatitude = point.latitudeMs;
        currentLongitude = point.longitudeMs;
        // The search origin always follows the latest converted position, replacing any earlier
        // value.
        searchLatitude = currentLatitude;
        searchLongitude = currentLongitude;
    }

    // LocationFinder.LocationCallback実装
    /**
     * 現在地を検出できなかったことを表す<br/>
     * LocationCallback定義による
     */
    @Override
    public final void onTimeout() {
        // Only a toast is shown; the search coordinates keep whatever value they had before.
        ToastHelper.show(getApplicationContext(), "一時的に現在地を検出できません。");
    }
}
