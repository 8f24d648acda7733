package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xml.sax.InputSource;

import com.google.android.maps.GeoPoint;

import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.parser.OnsenAreaAccessHandler;
import stubserver.WebServiceStandIn;

/** J12: the time search from the time tab: its departure pickers, the current place, the form's rules and the results. */
@RunWith(RobolectricTestRunner.class)
public class TimeSearchTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void stationsPickedByLineMainStationAndVoiceGiveTrainSearchesAndAResultOpensItsArea() {
        MainActivity main = AppHost.start();
        // Tab index 2 of the main screen is the time search form.
        TimeSearchFromActivity from = AppHost.openTab(main, 2);

        // prefecture -> line -> station; line 1401 of 静岡県 has 113 stations on the server: two pages
        PrefectureListActivity prefs = openPrefectures(from);
        tap(prefs.getListView(), "静岡県");
        // Waits for the intent the prefecture tap started, with 5000 passed as the limit.
        Intent toLines = AppHost.waitForStartedActivity(5000);
        LineListActivity lines = Robolectric.buildActivity(LineListActivity.class, toLines).setup().get();
        AppHost.rowTexts(lines.getListView(), 3); // the list binds its rows: the last bound is 伊豆急行線
        lines.getListView().performItemClick(null, 0, 0); // JR東海道本線
        Intent toStations = AppHost.waitForStartedActivity(5000);
        // loadStations waits until viewSwitcher shows child 1, which comes after both pages of
        // stations.
        StationListActivity stations = loadStations(toStations);
        assertEquals(113, stations.getListAdapter().getCount());
        tap(stations.getListView(), "静岡駅");
        // Results travel back in the reverse of the opening order: stations to lines, then lines
        // to prefectures.
        returnResult(lines, toStations, stations);
        returnResult(prefs, toLines, lines);
        // The prefecture screen's result reaches the form through MainActivity with request code
        // 6.
        returnToTab(main, 6, prefs);
        assertEquals("静岡駅 <静岡県>", stationText(from));
        // Progress 5 is a term of 180 minutes, the 3時間 label checked in the form test below.
        from.durationSeekBar.setProgress(5);
        TimeSearchResultActivity results = search(from);
        Map<String, String> q = WebServiceStandIn.query(server.requestsTo("Rst0205").get(0));
        // x is the longitude and y the latitude, both in DMS milliseconds. Type 20 is the train
        // mode with neither option checked, and term is 180.
        assertEquals(dms("138.23.31.064") + " " + dms("34.58.05.958") + " 20 180", q.get("x") + " " + q.get("y") + " " + q.get("type") + " " + q.get("term"));
        assertEquals("検索結果 10件", results.getTitle().toString());

        // a main station of a wide area (from the DB): its latitude and longitude each under their own name
        prefs = openPrefectures(from);
        // wide areas come first, by code, under their header; the prefectures follow under theirs
        assertEquals(List.of("主要都市を選択", "首都圏"), AppHost.rowTexts(prefs.getListView(), 0));
        // Row 1 is the next wide area, without a header.
        assertEquals(List.of("札幌"), AppHost.rowTexts(prefs.getListView(), 1));
        // Row 8 starts the prefectures under their own header.
        assertEquals(List.of("県を選択", "北海道"), AppHost.rowTexts(prefs.getListView(), 8));
        prefs.getListView().performItemClick(null, 0, 0); // 01 首都圏 holds 横浜
        Intent toMainStations = AppHost.waitForStartedActivity(5000);
        // The main-station list is opened with the path of wide area 01.
        assertEquals("/kenandeki/ekiselect/syutoken", toMainStations.getStringExtra("path"));
        MainStationListActivity mainStations = Robolectric.buildActivity(MainStationListActivity.class, toMainStations).setup().get();
        tap(mainStations.getListView(), "横浜駅");
        returnResult(prefs, toMainStations, mainStations);
        returnToTab(main, 6, prefs);
        SharedPreferences history = from.getSharedPreferences("station_history", 0);
        assertEquals("横浜駅 <神奈川県> " + dms("35.27.45.191") + " " + dms("139.37.31.755"), stationText(from) + " "
                + history.getInt("latitude", 0) + " " + history.getInt("longitude", 0));

        // by name: an empty field gives its hint; a spoken name fills it and searches (two lines stop at 熱海)
        prefs = openPrefectures(from);
        // Searching with the field empty only shows the hint toast.
        prefs.findViewById(R.id.station_search_button).performClick();
        assertEquals("駅名を入力してください", ShadowToast.getTextOfLatestToast());
        prefs.findViewById(R.id.search_menu_voice_image).performClick();
        Intent toVoice = AppHost.waitForStartedActivity(5000);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, toVoice.getAction());
        // Two spoken candidates come back, so a list screen opens to choose between them.
        shadowOf(prefs).receiveResult(toVoice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("あたみ", "熱海"))));
        Intent toCandidates = AppHost.waitForStartedActivity(5000);
        SimpleListActivity candidates = Robolectric.buildActivity(SimpleListActivity.class, toCandidates).setup().get();
        tap(candidates.getListView(), "熱海");
        returnResult(prefs, toCandidates, candidates);
        // Choosing a candidate starts the station list for that name.
        toStations = AppHost.waitForStartedActivity(5000);
        StationListActivity named = loadStations(toStations);
        // The third Rst0204 request (index 2) carries the name, and two stations match it.
        assertEquals("熱海 2", WebServiceStandIn.query(server.requestsTo("Rst0204").get(2)).get("stn_name") + " " + named.getListAdapter().getCount());
        tap(named.getListView(), "熱海駅 <JR伊東線>");
        returnResult(prefs, toStations, named);
        returnToTab(main, 6, prefs);
        assertEquals("熱海駅 <静岡県>", stationText(from));

        ((CheckBox) from.findViewById(R.id.time_search_from_layout_station_mode_has_shinkansen)).setChecked(true);
        ((CheckBox) from.findViewById(R.id.time_search_from_layout_station_mode_has_express)).setChecked(true);
        // With both options checked the search uses type 23 from 熱海's longitude.
        results = search(from);
        q = WebServiceStandIn.query(server.requestsTo("Rst0205").get(1));
        assertEquals(dms("139.04.51.692") + " 23", q.get("x") + " " + q.get("type"));
        List<String> rows = AppHost.visibleTexts(results.getListView());
        // The row shows 10 minutes to the station and a total of 10 + 5 = 15.
        assertTrue(rows.toString(), rows.contains("最寄駅まで約10分(合計 約15分)"));
        tap(results.getListView(), "熱海温泉");
        Intent toArea = AppHost.waitForStartedActivity(5000);
        // The area intent carries the area code, one-entry lists of the times and the access info,
        // and the station name.
        assertEquals("220101 [10] [5] [0] 熱海駅", toArea.getStringExtra("large_onsen_code") + " " + toArea.getStringArrayListExtra("time_to_stn_list")
                + " " + toArea.getStringArrayListExtra("time_to_osn_list") + " " + toArea.getStringArrayListExtra("ac_info_list")
                + " " + toArea.getStringExtra("station_name"));
        HotspringDetailActivity area = Robolectric.buildActivity(HotspringDetailActivity.class, toArea).setup().get();
        // The wait holds until the area screen shows both times from the intent.
        AppHost.waitFor("the area with its times", () -> AppHost.visibleTexts(area.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("約10分") && t.contains("約5分")));
    }

    @Test
    public void theStationListSearchesAgainByTheNameInItsField() {
        // The station list is started directly for names beginning with "熱".
        StationListActivity stations = loadStations(new Intent().putExtra("path", "/kenandeki/ekiselect/fw")
                .putExtra("prefix", "st_name").putExtra("station_name", "熱"));
        EditText field = (EditText) stations.findViewById(R.id.sbd_inputtext);
        // The field is filled with the starting name, and three stations match it.
        assertEquals("熱 3", field.getText() + " " + stations.getListAdapter().getCount());
        field.setText("伊東");
        stations.findViewById(R.id.fw_search_btn).performClick();
        // The wait needs both the single new station and viewSwitcher back on child 1, the list
        // shown once loading is done.
        AppHost.waitFor("the stations of the new name", () -> stations.getListAdapter().getCount() == 1
                && stations.viewSwitcher.getDisplayedChild() == 1);
        assertTrue(AppHost.visibleTexts(stations.getListAdapter().getView(0, null, stations.getListView())).contains("伊東駅 <JR伊東線>"));
    }

    @Test
    public void carModeFindsTheCurrentPlaceOrAsksOnceADayForTheLocationSettings() {
        // Both providers are off, so no position can be found.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TimeSearchFromActivity from = Robolectric.buildActivity(TimeSearchFromActivity.class).setup().get();
        // With both providers off, the toggle brings up the settings dialog.
        from.locationModeToggle.performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("現在地機能を改善", shadowOf(settings).getTitle().toString());
        // Its positive button starts the system's location source settings screen.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(from).getNextStartedActivity().getAction());
        // A second attempt gives only the toast, and the latest dialog is still the first one, so
        // the dialog is not shown again.
        from.findViewById(R.id.time_search_from_clear_line).performClick();
        assertEquals("システム設定で現在地情報を有効にしてください。", ShadowToast.getTextOfLatestToast());
        assertSame(settings, ShadowAlertDialog.getLatestAlertDialog());
        // Searching without a place shows the failure dialog and starts nothing.
        from.findViewById(R.id.time_search_from_search).performClick();
        assertEquals(from.getString(R.string.location_get_failed_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(from).getNextStartedActivity());

        // providers on: no fix before the timeout gives a toast; two fixes give the search point
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A 1000 timeout makes the timeout toast appear quickly.
        from.locationHelper.timeoutMillis = 1000;
        from.findViewById(R.id.time_search_from_clear_line).performClick();
        AppHost.waitFor("the timeout", () -> "一時的に現在地を検出できません。".equals(ShadowToast.getTextOfLatestToast()));
        from.findViewById(R.id.time_search_from_clear_line).performClick();
        // Two fixes arrive, and the second is later and more accurate (20 against 100), so the
        // form keeps its coordinates: 35.2565° is 35256500 in millionths of a degree.
        shadowOf(locations).simulateLocation(fix(35.2564, 139.1552, 100));
        shadowOf(locations).simulateLocation(fix(35.2565, 139.1553, 20));
        AppHost.idle();
        MillisecondPoint point = CoordinateConverter.toMillisecondPoint(35256500, 139155300);
        // The search point is that fix converted to DMS milliseconds.
        assertEquals(point.latitudeMs + " " + point.longitudeMs, from.searchLatitude + " " + from.searchLongitude);
        ((CheckBox) from.findViewById(R.id.time_search_from_layout_free_road)).setChecked(true);
        from.findViewById(R.id.time_search_from_search).performClick();
        Intent toResults = shadowOf(from).getNextStartedActivity();
        // Checking the free-road box gives access_info 11 from the current place.
        assertEquals("11 " + point.latitudeMs, toResults.getStringExtra("access_info") + " " + toResults.getIntExtra("latitude", 0));
    }

    @Test
    public void theFormSendsTheModeCodeOfItsOptionsAndNeedsAStationByTrain() {
        // Progress 0 is 30分, 3 is 2時間, and both 5 and 6 are 3時間, so the label stops at three
        // hours.
        assertEquals("所要時間: 30分|所要時間: 2時間|所要時間: 3時間|", TimeSearchFromActivity.getDurationLabel(0) + "|"
                + TimeSearchFromActivity.getDurationLabel(3) + "|" + TimeSearchFromActivity.getDurationLabel(5) + "|" + TimeSearchFromActivity.getDurationLabel(6));
        TimeSearchFromActivity empty = Robolectric.buildActivity(TimeSearchFromActivity.class).setup().get();
        // With no station stored, the search shows the station error and starts nothing.
        empty.findViewById(R.id.time_search_from_search).performClick();
        assertEquals(empty.getString(R.string.time_reservation_input_error_station), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // A stored station gives the form a train start as soon as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("station_history", 0).edit().putString("station_name", "熱海駅")
                .putInt("latitude", dms("35.06.01.886")).putInt("longitude", dms("139.04.51.692")).commit();
        ActivityController<TimeSearchFromActivity> controller = Robolectric.buildActivity(TimeSearchFromActivity.class).setup();
        TimeSearchFromActivity from = controller.get();
        String[] codes = {"20", "21", "22", "23"};
        // Shinkansen is checked for i ≥ 2 and express for odd i, giving codes 20, 21, 22 and 23.
        // Progress i gives a term of (i + 1) × 30, that is 30, 60, 90 and 120.
        for (int i = 0; i < 4; i++) {
            ((CheckBox) from.findViewById(R.id.time_search_from_layout_station_mode_has_shinkansen)).setChecked(i >= 2);
            ((CheckBox) from.findViewById(R.id.time_search_from_layout_station_mode_has_express)).setChecked(i % 2 == 1);
            from.durationSeekBar.setProgress(i);
            from.findViewById(R.id.time_search_from_search).performClick();
            Intent toResults = shadowOf(from).getNextStartedActivity();
            assertEquals(codes[i] + " " + (i + 1) * 30 + " " + dms("35.06.01.886"), toResults.getStringExtra("access_info") + " "
                    + toResults.getIntExtra("term", 0) + " " + toResults.getIntExtra("latitude", 0));
            // The screen is paused and resumed before the next round's search.
            controller.pause().resume();
        }

        // a point picked on the map is a car start; the remembered station stays
        from.locationModeToggle.performClick();
        // The map line starts the map picker, and its result returns the point as whole numbers.
        from.findViewById(R.id.time_search_from_map_line).performClick();
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("latitude", 126000000).putExtra("longitude", 500000000));
        controller.pause().resume();
        from.findViewById(R.id.time_search_from_search).performClick();
        Intent toResults = shadowOf(from).getNextStartedActivity();
        // The map point gives access_info 10, and the picked values are passed on unchanged.
        assertEquals("10 126000000 500000000", toResults.getStringExtra("access_info") + " " + toResults.getIntExtra("latitude", 0)
                + " " + toResults.getIntExtra("longitude", 0));
        // Picking a map point leaves the stored station untouched.
        assertEquals("熱海駅", from.getSharedPreferences("station_history", 0).getString("station_name", null));
    }

    @Test
    public void dmsStringsAndTokyoDatumPointsConvert() {
        // dms adds degrees × 3,600,000, minutes × 60,000, seconds × 1,000 and the fraction in
        // milliseconds: 126,000,000 + 300,000 + 35,000 + 241.
        assertEquals(35 * 3600000 + 5 * 60000 + 35 * 1000 + 241, dms("35.05.35.241"));
        // A space or a dot separates fields, and the fraction 0.0567 s gives 56, not 57: it is cut
        // to whole milliseconds.
        assertEquals(35 * 3600000 + 5 * 60000 + 35 * 1000 + 56, CoordinateConverter.parseDms("35 05 35.0567", "( |\\.)"));
        // Three fields are accepted, with seconds 00 adding nothing.
        assertEquals(35 * 3600000, CoordinateConverter.parseDms("35.00.00", "( |\\.)"));
        // Two fields, a non-number and null each throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> dms("35.05"));
        assertThrows(IllegalArgumentException.class, () -> dms("35.x.00"));
        assertThrows(IllegalArgumentException.class, () -> dms(null));
        // The input is in millionths of a degree. Without a datum shift it would be 35096400 × 3.6
        // = 126,347,040 ms, and the 15000 tolerance (15 s) allows the shift between datums.
        MillisecondPoint tokyo = CoordinateConverter.toMillisecondPoint(35096400, 139071700);
        assertEquals(35096400 * 3.6, tokyo.latitudeMs, 15000); // the datums differ by about 12 s of arc
        // Converting back lands within 10 millionths of a degree of the input.
        GeoPoint back = CoordinateConverter.toGeoPoint(tokyo.latitudeMs, tokyo.longitudeMs);
        assertEquals(35096400, back.getLatitudeE6(), 10);
        assertEquals(139071700, back.getLongitudeE6(), 10);
    }

    @Test
    public void resultPagesEndAtTheTotalOrAt200AndTrainPagesAtTheLastPage() throws Exception {
        // openResults gives car mode 10 with the first answer cleared from the list.
        TimeSearchResultActivity car = openResults("10");
        // 20 rows of 250 make the title "20/250".
        car.onResult(page(20, 250, 0));
        assertEquals("検索結果 20/250件", car.getTitle().toString());
        ((View) car.findViewById(R.id.time_result_footer_switcher).getParent()).performClick();
        // The footer click asks for the next page from row 21.
        AppHost.waitFor("the next page from 21", () -> "21".equals(lastQuery().get("start"))
                && car.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        // The listener is created here so onScroll can be called with chosen positions.
        ResultScrollListener scroll = new ResultScrollListener(car, car.getListView());
        // Nine more pages of 20 bring the list to 200 rows, the limit.
        for (int i = 1; i < 10; i++) {
            car.onResult(page(20, 250, 0));
        }
        int asked = server.requestsTo("Rst0205").size();
        // A scroll to the end of 201 items sends no request once 200 rows are held.
        scroll.onScroll(car.getListView(), 195, 6, 201);
        assertEquals(asked, server.requestsTo("Rst0205").size());
        // At the limit the footer switcher is hidden and the note shows the limit message for 200.
        assertEquals(View.GONE, car.findViewById(R.id.time_result_footer_switcher).getVisibility());
        assertEquals(SearchLimitMessage.format(200), ((TextView) car.findViewById(R.id.time_result_footer_note)).getText().toString());

        // In train mode, pages end by NaviCount and not by total.
        TimeSearchResultActivity train = openResults("20");
        // NaviCount 1 means another page follows, so the footer stays visible.
        train.onResult(page(10, 0, 1));
        assertEquals(View.VISIBLE, train.findViewById(R.id.time_result_footer_switcher).getVisibility());
        // Reaching the end of 11 items asks for page 2 through navi_from.
        new ResultScrollListener(train, train.getListView()).onScroll(train.getListView(), 5, 6, 11);
        AppHost.waitFor("page 2", () -> "2".equals(lastQuery().get("navi_from")) && train.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        // NaviCount 0 marks the last page. The footer hides, and the title counts 10 + 3 rows with
        // no total, since total is 0.
        train.onResult(page(3, 0, 0));
        assertEquals(View.GONE, train.findViewById(R.id.time_result_footer_switcher).getVisibility());
        assertEquals("検索結果 13件", train.getTitle().toString());
    }

    @Test
    public void aFailedPageIsShownAsAFailureAndItsRetriesOnTheSameClientGetAnswers() throws Exception {
        TimeSearchResultActivity train = openResults("20");
        train.onResult(page(10, 0, 1)); // the next pages reuse the client
        server.forceStatus("Rst0205", 200); // a 200 without its XML
        // The 200 answer without its XML gives the "other" HTTP message.
        retry(train);
        assertEquals(train.getString(R.string.info_search_http_other), ShadowToast.getTextOfLatestToast());
        server.forceStatus("Rst0205", 503); // more often than the client has connections
        // Three 503 answers in a row, with the toast reset each time so every check reads its own
        // toast.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            retry(train);
            assertEquals(train.getString(R.string.info_search_http_503), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Clicks the footer's parent, waits for searchTask to finish, and idles so the answer's toast
     * is shown.
     */
    private static void retry(TimeSearchResultActivity results) {
        ((View) results.findViewById(R.id.time_result_footer_switcher).getParent()).performClick();
        AppHost.waitFor("the answer", () -> results.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        AppHost.idle();
    }

    /**
     * Opens the results with the given mode and a term of 60, and waits until the first answer has
     * finished.
     */
    private TimeSearchResultActivity openResults(String mode) {
        TimeSearchResultActivity results = Robolectric.buildActivity(TimeSearchResultActivity.class, new Intent()
                .putExtra("access_info", mode).putExtra("term", 60)).setup().get();
        AppHost.waitFor("the first answer", () -> results.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        AppHost.idle();
        ((TimeSearchResultActivity.SpaResultAdapter) results.getListAdapter()).clear();
        return results;
    }

    private Map<String, String> lastQuery() {
        return WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0205"));
    }

    /** An answer page of n areas (one onsen each, 12 + 3 minutes away), read by the app's own parser. */
    private static OnsenAreaAccessHandler page(int n, int total, int naviCount) throws Exception {
        // total and naviCount go into the header, so one builder serves both car and train pages.
        StringBuilder xml = new StringBuilder("<Results><NumberOfResults>" + total + "</NumberOfResults><NaviCount>" + naviCount + "</NaviCount>");
        for (int i = 0; i < n; i++) {
            xml.append("<OnsenArea><OnsenAreaName>温泉" + i + "</OnsenAreaName><Onsen><OnsenName>湯" + i
                    + "</OnsenName><TermToStation>12</TermToStation><TermToOnsen>3</TermToOnsen></Onsen></OnsenArea>");
        }
        OnsenAreaAccessHandler answer = new OnsenAreaAccessHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml + "</Results>")), answer);
        // Sets the answer's statusCode to 200, as the parser alone does not set it.
        answer.statusCode = 200;
        return answer;
    }

    /**
     * A GPS fix stamped with the current time.
     */
    static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Parses DMS text whose fields are separated by a space or a dot, into milliseconds of arc.
     */
    static int dms(String dms) {
        return CoordinateConverter.parseDms(dms, "( |\\.)");
    }

    private static String stationText(TimeSearchFromActivity from) {
        return ((TextView) from.findViewById(R.id.time_search_from_station_text)).getText().toString();
    }

    private static PrefectureListActivity openPrefectures(TimeSearchFromActivity from) {
        from.findViewById(R.id.time_search_from_station_layout).performClick();
        return AppHost.buildStarted(PrefectureListActivity.class);
    }

    private static StationListActivity loadStations(Intent toStations) {
        StationListActivity stations = Robolectric.buildActivity(StationListActivity.class, toStations).setup().get();
        AppHost.waitFor("every page of stations", () -> stations.viewSwitcher.getDisplayedChild() == 1);
        return stations;
    }

    static TimeSearchResultActivity search(TimeSearchFromActivity from) {
        from.findViewById(R.id.time_search_from_search).performClick();
        TimeSearchResultActivity results = AppHost.buildStarted(TimeSearchResultActivity.class);
        AppHost.waitFor("results", () -> results.getListAdapter().getCount() > 0);
        return results;
    }

    /** Taps the row showing text, after every row has been drawn (as a laid-out list would be). */
    static void tap(ListView list, String text) {
        // If several rows match, the last one is tapped.
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called for every row, which binds all rows, not just those a screen would
            // show.
            if (AppHost.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                found = i;
            }
        }
        if (found < 0) {
            fail("no row " + text);
        }
        AppHost.tapRow(list, found);
        AppHost.idle();
    }

    /** The framework's path for a finished screen's result to the screen that started it. */
    static void returnResult(Activity caller, Intent request, Activity done) {
        // done must already have finished with its result set.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppHost.idle();
    }

    /**
     * As returnResult, for a screen started from the time tab: MainActivity was covered, gets the
     * result as ActivityThread.deliverResults hands it over (the ActivityGroup passes it on to the
     * tab's activity; Robolectric's receiveResult takes a path that skips the group), and resumes.
     */
    static void returnToTab(MainActivity main, int requestCode, Activity done) {
        assertTrue(done.isFinishing());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // MainActivity is paused first, as when another screen covers it. The result is then
        // dispatched by reflection under the who "time_search", with no caller and the reason
        // "ACTIVITY_RESULT", and MainActivity is resumed.
        instrumentation.callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                ClassParameter.from(String.class, "time_search"), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, shadowOf(done).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        instrumentation.callActivityOnResume(main);
        AppHost.idle();
    }
}
