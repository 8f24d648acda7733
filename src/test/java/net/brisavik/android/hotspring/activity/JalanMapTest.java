/*
 * Drives the map screen through its modes with Robolectric and checks the map it shows: prefecture
 * areas opened from the onsen list, a single small onsen, a single inn, and point picking for the
 * time search. Each test starts the screen either by clicking through the real screens, where
 * AppHost hands over the started intent, or from an intent built with "path" and coordinate
 * extras. The results are read from the activity's overlay, mapView and balloon. Helpers turn
 * points into "latE6,lonE6" strings and send taps to the map view. A Geocoder shadow makes name
 * searches answer without the device service.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import jp.co.velravik.rs1.androidlib.map.MillisecondPoint;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import stubserver.WebServiceStandIn;

/** J13: the map screen in its four modes, its balloon, menu and controls. */
@RunWith(RobolectricTestRunner.class)
public class JalanMapTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void onsenSmallOnsenAndInnMapsOpenWithTheirPinsAndTheBalloonOpensTheArea() {
        MainActivity main = AppHost.start();
        PrefectureListActivity prefectures = AppHost.openTab(main, 3);
        AppHost.tapRow(prefectures.getListView(), "静岡県");
        AppHost.buildStarted(HotspringListActivity.class).findViewById(R.id.hotspring_list_map).performClick();
        JalanMapActivity map = AppHost.buildStarted(JalanMapActivity.class);

        // the prefecture's areas first (highlighted), then every other landmark; zoom and centre from the first ones' box
        Set<String> codes = new HashSet<>();
        boolean others = false;
        // Scans the pins in overlay order: once a code not starting with the prefecture code "22"
        // has been seen, a later "22" code fails, which proves every highlighted area comes before
        // the other landmarks.
        for (int i = 0; i < map.overlay.size(); i++) {
            String code = map.overlay.getItem(i).largeOnsenCode;
            codes.add(code);
            assertFalse(code, others && code.startsWith("22"));
            others |= !code.startsWith("22");
        }
        // 69 distinct codes and zoom 10; the expected centre is the midpoint of the highlighted
        // box, for example (35307500 + 34674400) / 2 = 34990950 and (139101900 + 138335000) / 2 =
        // 138718450.
        assertEquals("69 10 " + (35307500 + 34674400) / 2 + "," + (139101900 + 138335000) / 2, codes.size() + " "
                + map.mapView.getZoomLevel() + " " + at(map.mapView.getMapCenter()));
        assertEquals(View.GONE, map.findViewById(R.id.map_search_bar).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_pin_navigation).getVisibility());

        // Previous stays at the first pin; Next moves to the following ones with their balloon
        map.findViewById(R.id.map_previous).performClick();
        // Previous on the first pin leaves selectedIndex at 0 rather than wrapping to the last
        // pin.
        assertEquals(0, map.overlay.selectedIndex);
        // Steps with Next until the 伊東 area (220102) is selected; the map must then be centred on
        // that pin and its balloon shown.
        while (!"220102".equals(map.overlay.getItem(map.overlay.selectedIndex).largeOnsenCode)) {
            map.findViewById(R.id.map_next).performClick();
        }
        assertEquals(at(map.overlay.getItem(map.overlay.selectedIndex).getPoint()), at(map.mapView.getMapCenter()));
        assertTrue(balloonText(map).startsWith("伊東温泉"));
        AppHost.waitFor("the balloon's picture", () -> !server.requestsTo("/img/onsen/220102.jpg").isEmpty());
        map.findViewById(R.id.map_zoom_in).performClick();
        assertEquals(11, map.mapView.getZoomLevel());
        // Zoom runs 11, then 10 from the menu item, then 8 after two clicks on the zoom-out
        // button, showing that the menu and the buttons act on the same zoom level.
        shadowOf(map).clickMenuItem(R.id.menu_zoom_out);
        map.findViewById(R.id.map_zoom_out).performClick();
        map.findViewById(R.id.map_zoom_out).performClick();
        assertEquals(8, map.mapView.getZoomLevel());
        shadowOf(map).clickMenuItem(R.id.menu_satellite);
        assertTrue(map.mapView.isSatellite());

        // a tap on 熱海's pin shows its balloon, and the balloon opens the area
        Point atami = map.mapView.getProjection().toPixels(new GeoPoint(35096400, 139071700), null);
        tapMap(map, atami.x, atami.y);
        assertTrue(balloonText(map).startsWith("熱海温泉"));
        map.findViewById(R.id.map_showbox_1).performClick();
        Intent toArea = AppHost.waitForStartedActivity(5000);
        // Opening the area passes the area path, the prefecture code and the tapped pin's large
        // onsen code, here 220101.
        assertEquals("/areaserach/onsens/map 22 220101", toArea.getStringExtra("path") + " "
                + toArea.getStringExtra("prefecture_code") + " " + toArea.getStringExtra("large_onsen_code"));
        map.findViewById(R.id.map_back_to_list).performClick();
        assertTrue(map.isFinishing());

        // small onsen: one pin from the DMS strings of the area's onsen
        HotspringDetailActivity area = Robolectric.buildActivity(HotspringDetailActivity.class, toArea).setup().get();
        // The detail screen loads asynchronously; displayed child 1 of its view switcher means the
        // content has arrived.
        AppHost.waitFor("the area", () -> area.viewSwitcher.getDisplayedChild() == 1);
        area.findViewById(R.id.small_onsen_link_area).performClick();
        Intent toSmall = AppHost.waitForStartedActivity(5000);
        JalanMapActivity small = Robolectric.buildActivity(JalanMapActivity.class, toSmall).setup().get();
        // The small onsen intent carries degree-minute-second strings; they are converted the same
        // way the map is expected to convert them, giving one pin at zoom 13 with the map centred
        // on it.
        assertEquals("1 13 " + at(CoordinateConverter.toGeoPoint(TimeSearchTest.dms(toSmall.getStringExtra("latitude")),
                TimeSearchTest.dms(toSmall.getStringExtra("longitude")))), small.overlay.size() + " " + small.mapView.getZoomLevel()
                + " " + at(small.mapView.getMapCenter()));

        // inn: one pin at the inn, zoom 16, the search and place controls hidden
        area.findViewById(R.id.hotspring_detail_map).performClick();
        HotelListActivity inns = AppHost.buildStarted(HotelListActivity.class);
        AppHost.waitFor("the inns", () -> inns.getListAdapter() != null && inns.getListAdapter().getCount() > 0);
        ListView innList = inns.getListView();
        AppHost.tapRow(innList, 0);
        HotelDetailActivity inn = AppHost.buildStarted(HotelDetailActivity.class);
        AppHost.waitFor("the inn", () -> inn.hotelDetail != null);
        inn.findViewById(R.id.hotel_detail_address_row).performClick();
        Intent toInnMap = AppHost.waitForStartedActivity(5000);
        JalanMapActivity innMap = Robolectric.buildActivity(JalanMapActivity.class, toInnMap).setup().get();
        // The inn map titles itself 宿の地図, uses the hotel name as its single pin's title, and
        // centres on the integer latitude and longitude extras at zoom 16.
        assertEquals("宿の地図 1 " + toInnMap.getStringExtra("hotel_name") + " 16 " + at(CoordinateConverter.toGeoPoint(
                toInnMap.getIntExtra("latitude", 0), toInnMap.getIntExtra("longitude", 0))), innMap.getTitle() + " " + innMap.overlay.size()
                + " " + innMap.overlay.getItem(0).getTitle() + " " + innMap.mapView.getZoomLevel() + " " + at(innMap.mapView.getMapCenter()));
        assertEquals(View.GONE, innMap.findViewById(R.id.map_search_bar).getVisibility());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void aPointPickedOnTheMapAfterSearchingAPlaceAndTheCurrentPlaceReturnsToTheTimeSearch() {
        MainActivity main = AppHost.start();
        TimeSearchFromActivity from = AppHost.openTab(main, 2);
        from.locationModeToggle.performClick();
        from.findViewById(R.id.time_search_from_map_line).performClick();
        JalanMapActivity map = AppHost.buildStarted(JalanMapActivity.class);

        // no position yet: the map waits for one and then marks it
        assertEquals(0, map.overlay.size());
        // Starts with no fix, so the overlay is empty until a simulated location arrives; the map
        // then adds one marker and centres at zoom 16 (35.2564 becomes 35256400).
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(TimeSearchTest.fix(35.2564, 139.1552, 20));
        AppHost.waitFor("the position marker", () -> map.overlay.size() == 1);
        assertEquals("35256400,139155200 16", at(map.mapView.getMapCenter()) + " " + map.mapView.getZoomLevel());

        // a place searched by name
        EditText field = (EditText) map.findViewById(android.R.id.text1);
        field.setText("箱根湯本");
        // The search action asks the shadowed Geocoder; its 35.2331, 139.1045 becomes the centre
        // 35233100,139104500 at zoom 14 with a single pin.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("35233100,139104500 14 1", at(map.mapView.getMapCenter()) + " " + map.mapView.getZoomLevel() + " " + map.overlay.size());

        // the current place, then a tap on its pin picks it
        map.findViewById(R.id.map_current_place).performClick();
        assertEquals("35256400,139155200", at(map.mapView.getMapCenter()));
        assertEquals(View.GONE, map.findViewById(R.id.map_search_bar).getVisibility());
        tapMap(map, map.mapView.getWidth() / 2, map.mapView.getHeight() / 2);
        // Result extras and the later query are compared in millisecond units, so the expected
        // point is converted with the same CoordinateConverter.
        MillisecondPoint picked = CoordinateConverter.toMillisecondPoint(35256400, 139155200);
        assertEquals(picked.latitudeMs, shadowOf(map).getResultIntent().getIntExtra("latitude", 0));
        TimeSearchTest.returnToTab(main, 12, map);
        assertEquals(R.id.time_search_from_radio_map, from.modeRadioGroup.getCheckedRadioButtonId());

        TimeSearchResultActivity results = TimeSearchTest.search(from);
        Map<String, String> q = WebServiceStandIn.query(server.requestsTo("Rst0205").get(0));
        // The Rst0205 request sends the picked point as x = longitude and y = latitude in
        // milliseconds, with type 10.
        assertEquals(picked.longitudeMs + " " + picked.latitudeMs + " 10", q.get("x") + " " + q.get("y") + " " + q.get("type"));
        assertTrue(AppHost.visibleTexts(results.getListView()).contains("箱根湯本温泉"));
    }

    @Test
    public void zoomFollowsTheSpanOfTheAreasAndTapsPickOnlyOnAPin() {
        AppHost.start();
        // One area gives zoom 14; three areas spread over a wider box give zoom 11.
        assertEquals(14, onsenMap("01", "010101").mapView.getZoomLevel());
        JalanMapActivity hokkaido = onsenMap("01", "010101,010102,010103");
        assertEquals(11, hokkaido.mapView.getZoomLevel());
        // Clicks Next one more time than there are pins; selectedIndex stays on the last pin
        // instead of wrapping to 0.
        for (int i = 0; i <= hokkaido.overlay.size(); i++) {
            hokkaido.findViewById(R.id.map_next).performClick();
        }
        assertEquals(hokkaido.overlay.size() - 1, hokkaido.overlay.selectedIndex);
        // no highlighted area (the code is not in the prefecture): no box, so the map keeps its zoom and centre
        JalanMapActivity none = onsenMap("01", "220101");
        // Zoom 1 and centre 0,0 are the untouched map values, since no highlighted area exists to
        // build a box from.
        assertEquals("1 0,0", none.mapView.getZoomLevel() + " " + at(none.mapView.getMapCenter()));

        // point pick: a tap away from the pins moves the one tap marker; a tap beside a pin picks nothing
        MillisecondPoint given = CoordinateConverter.toMillisecondPoint(35233100, 139104500);
        // Point-pick mode with a given start point, expressed in milliseconds in the extras.
        JalanMapActivity pick = Robolectric.buildActivity(JalanMapActivity.class, new Intent().putExtra("path", "/timesearch/map")
                .putExtra("latitude", given.latitudeMs).putExtra("longitude", given.longitudeMs)).setup().get();
        int x = pick.mapView.getWidth() / 2, y = pick.mapView.getHeight() / 2;
        tapMap(pick, x - 100, y);
        // Spaces the two taps 300 ms apart before the second one.
        AppHost.sleep(300);
        tapMap(pick, x + 100, y);
        GeoPoint marker = pick.overlay.getItem(0).getPoint();
        // After taps on both sides of the centre there is still exactly one marker, and it sits at
        // the pixel of the second tap as read back through the projection.
        assertEquals("1 " + at(pick.mapView.getProjection().fromPixels(x + 100, y)), pick.overlay.size() + " " + at(marker));
        AppHost.sleep(300);
        // 30 pixels beside the marker: the marker does not move and the activity does not finish,
        // so nothing was picked.
        tapMap(pick, x + 130, y);
        assertEquals(at(marker), at(pick.overlay.getItem(0).getPoint()));
        assertFalse(pick.isFinishing());
    }

    private static JalanMapActivity onsenMap(String prefecture, String codes) {
        return Robolectric.buildActivity(JalanMapActivity.class, new Intent().putExtra("path", "/areaserach/onsens/map")
                .putExtra("prefecture_code", prefecture).putExtra("large_onsen_code", codes)).setup().get();
    }

    @Test
    public void withGpsSwitchedOffTheMapStartsAtTheNetworkPosition() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A 500 m network fix while GPS is disabled; the map must centre on it
        // (34900000,139100000) and mark it with one pin.
        Location fix = TimeSearchTest.fix(34.9, 139.1, 500);
        fix.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locations).simulateLocation(fix);
        JalanOnsenApplication.stopLocationUpdates(); // as a paused map leaves it
        JalanMapActivity map = Robolectric.buildActivity(JalanMapActivity.class, new Intent().putExtra("path", "/timesearch/map")).setup().get();
        assertEquals("34900000,139100000 1", at(map.mapView.getMapCenter()) + " " + map.overlay.size());
    }

    private static String at(GeoPoint point) {
        // Microdegree integers joined as "lat,lon", so points compare as strings and a failed
        // assertion shows both coordinates.
        return point.getLatitudeE6() + "," + point.getLongitudeE6();
    }

    private static String balloonText(JalanMapActivity map) {
        View balloon = map.findViewById(R.id.map_showbox_1);
        // Checks that the balloon is visible before reading its text, so a hidden balloon fails
        // here instead of returning stale text.
        assertEquals(View.VISIBLE, balloon.getVisibility());
        return ((TextView) balloon.findViewById(android.R.id.text1)).getText().toString();
    }

    /** A finger's tap on the map view at (x, y). */
    static void tapMap(JalanMapActivity map, int x, int y) {
        // Both events share one down time, with the up 50 ms after the down at the same spot; the
        // idle then runs any work the tap posted.
        long now = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    /** The device's geocoding service (a platform service, not the app's): it knows one place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address place = new Address(Locale.JAPAN);
            place.setLatitude(35.2331);
            place.setLongitude(139.1045);
            // Only the exact name 箱根湯本 resolves; any other name gets an empty list, as with a
            // search that finds nothing.
            return name.equals("箱根湯本") ? List.of(place) : List.of();
        }
    }
}
