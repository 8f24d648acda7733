/*
 * Walks from the area tab to an inn's detail and checks each text view against the XML the server
 * actually returned. It then follows the photo gallery, the map, the route dialog, the condition
 * pickers and the plans button. Other tests feed HotelSearchHandler results straight into onResult
 * to cover bath counts, amenity marks and failures. The static helpers openArea, openInn, fetch
 * and leaf are shared with HotelListTest, so their behaviour affects both classes.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.parser.HotelSearchHandler;
import stubserver.WebServiceStandIn;

/** J7: an inn's detail from the start; its gallery, map, route, condition pickers and plans button. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailTest extends AppHost.WithWebServiceStandIn {

    /** 草津温泉: the inns lie within a few hundredths of a degree of it. */
    private static final double AREA_LAT = 36.6228, AREA_LON = 138.5961;

    @Test
    public void innFromTheStartShowsTheServersDataAndLeadsOn() throws Exception {
        HotelDetailActivity inn = openInn(AppHost.start(), "群馬県", "草津温泉");
        // The server's raw answer to the first Rst0110 request is fetched again, so each expected
        // text comes from the same XML the app parsed.
        String xml = fetch(server, server.requestsTo("Rst0110").get(0));
        // Each pair is a view id as a decimal string and the text expected there. For example, a
        // SampleRateFrom of 12000 must show as "税込 12,000円〜".
        String[][] rows = {
            {"" + R.id.hotel_detail_name, leaf(xml, "HotelName")},
            {"" + R.id.hotel_detail_breadcrumb, leaf(xml, "Prefecture") + " > " + leaf(xml, "LargeArea") + " > " + leaf(xml, "SmallArea")},
            {"" + R.id.hotel_detail_photo_caption, leaf(xml, "PictureCaption")},
            {"" + R.id.hotel_detail_price, "税込 " + new DecimalFormat("#,##0").format(Integer.parseInt(leaf(xml, "SampleRateFrom"))) + "円〜"},
            {"" + R.id.hotel_detail_review_count, "クチコミ" + leaf(xml, "HotelkuchikomiCnt") + "件"},
            {"" + R.id.hotel_detail_description, leaf(xml, "HotelCaption")},
            {"" + R.id.hotel_detail_address, leaf(xml, "HotelAddress")},
            {"" + R.id.hotel_detail_address_label, "住所 〒" + leaf(xml, "PostCode")},
            {"" + R.id.hotel_detail_access_summary, leaf(xml, "AccessSummary")},
            {"" + R.id.hotel_detail_parking_text, leaf(xml, "Parking")},
            {"" + R.id.hotel_detail_rooms_total, leaf(xml, "TotalRoomNum")},
            {"" + R.id.hotel_detail_room_note, leaf(xml, "RoomNote")},
            {"" + R.id.hotel_detail_room_facility, leaf(xml, "BasicRoomFacilities")},
            {"" + R.id.hotel_detail_internet, leaf(xml, "Availability")},
            {"" + R.id.hotel_detail_internet_method, "[接続方法] " + leaf(xml, "ConnectionMethod")},
            {"" + R.id.hotel_detail_internet_pc, leaf(xml, "RentalPC")},
            {"" + R.id.hotel_detail_internet_fee, leaf(xml, "ConnectionFee")},
            {"" + R.id.hotel_detail_internet_note, "[補足] " + leaf(xml, "InternetNote")},
            {"" + R.id.hotel_detail_onsen_name, leaf(xml, "OnsenName")},
            {"" + R.id.hotel_detail_onsen_feature, leaf(xml, "OnsenFeature")},
            {"" + R.id.hotel_detail_bath_usage, leaf(xml, "BathUsageCondition")},
            {"" + R.id.hotel_detail_leisure, leaf(xml, "LeisureService")},
            {"" + R.id.hotel_detail_credit_card, leaf(xml, "CreditCard")},
            {"" + R.id.hotel_detail_checkin_time, leaf(xml, "CheckInTime")},
            {"" + R.id.hotel_detail_checkout_time, leaf(xml, "CheckOutTime")},
        };
        for (String[] row : rows) {
            TextView view = inn.findViewById(Integer.parseInt(row[0]));
            // The resource entry name is the assert message, so a failure names its view. isShown
            // also requires every ancestor to be visible.
            assertEquals(inn.getResources().getResourceEntryName(view.getId()), row[1], view.getText().toString());
            assertTrue(row[1], view.isShown());
        }
        // The rating is compared within 0.1, so a RatingBar's step rounding still passes.
        assertEquals(Float.parseFloat(leaf(xml, "HotelkuchikomiTotal")), ((RatingBar) inn.findViewById(R.id.hotel_detail_rating)).getRating(), 0.1f);

        // Photos: all categories' pictures, paged with their captions.
        inn.findViewById(R.id.hotel_detail_photo_button).performClick();
        PhotoGalleryActivity photos = AppHost.buildStarted(PhotoGalleryActivity.class);
        // The gallery has no id in this lookup; it is taken as the first child of the footer
        // text's parent.
        Gallery gallery = (Gallery) ((ViewGroup) photos.footerText.getParent()).getChildAt(0);
        assertEquals(6, gallery.getCount());
        for (int i = 0; i < 6; i++) {
            gallery.setSelection(i);
            AppHost.idle();
            assertTrue(photos.getTitle().toString(), photos.getTitle().toString().endsWith(" " + (i + 1) + " / 6"));
            // There are three categories of two pictures each. For i = 3, i / 2 = 1 picks ロビー and
            // i % 2 + 1 = 2, so the caption is ロビー2 and the title ends " 4 / 6".
            assertEquals(new String[] {"外観", "ロビー", "客室"}[i / 2] + (i % 2 + 1), photos.footerText.getText().toString());
        }

        // The address row opens the map at the inn.
        inn.findViewById(R.id.hotel_detail_address_row).performClick();
        Intent toMap = AppHost.startedIntent(JalanMapActivity.class);
        assertEquals(leaf(xml, "HotelName"), toMap.getStringExtra("hotel_name"));
        JalanMapActivity map = Robolectric.buildActivity(JalanMapActivity.class, toMap).setup().get();
        // The map centre is in microdegrees, so dividing by 1E6 gives degrees, which must lie
        // within 0.03 of the area's coordinates.
        assertEquals(AREA_LAT, map.mapView.getMapCenter().getLatitudeE6() / 1E6, 0.03);
        assertEquals(AREA_LON, map.mapView.getMapCenter().getLongitudeE6() / 1E6, 0.03);

        // The route: from the last known fix to the inn, by public transport.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.39);
        here.setLongitude(139.06);
        here.setTime(System.currentTimeMillis());
        // A fresh GPS fix stamped with the current time is set as the last known location, so the
        // route starts from it.
        shadowOf((LocationManager) inn.getSystemService("location")).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        inn.findViewById(R.id.hotel_detail_route_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is expected to select public transport, which the route must then carry as dirflg
        // r.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent route = AppHost.waitForStartedActivity(5000);
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
        Uri uri = route.getData();
        assertEquals("36.39,139.06", uri.getQueryParameter("saddr"));
        String[] to = uri.getQueryParameter("daddr").split(",");
        // The destination must equal the map centre to 1E-6 degrees, so the route and the map
        // point at the same spot.
        assertEquals(map.mapView.getMapCenter().getLatitudeE6() / 1E6, Double.parseDouble(to[0]), 1E-6);
        assertEquals(map.mapView.getMapCenter().getLongitudeE6() / 1E6, Double.parseDouble(to[1]), 1E-6);
        assertEquals("r", uri.getQueryParameter("dirflg"));

        // The people picker: one more adult comes back into the condition row.
        inn.findViewById(R.id.hotel_detail_dayrooms_row).performClick();
        // Each condition row starts its picker for a result; the day/rooms row uses request code 1
        // and the budget row code 3.
        assertEquals(1, shadowOf(inn).getNextStartedActivityForResult().requestCode);
        inn.findViewById(R.id.hotel_detail_budget_row).performClick();
        assertEquals(3, shadowOf(inn).getNextStartedActivityForResult().requestCode);
        inn.findViewById(R.id.hotel_detail_people_row).performClick();
        Intent toPeople = shadowOf(inn).getNextStartedActivityForResult().intent;
        PerPersonFormActivity people = Robolectric.buildActivity(PerPersonFormActivity.class, toPeople).setup().get();
        people.findViewById(R.id.adult_plus_button).performClick();
        people.findViewById(R.id.people_select_button).performClick();
        // The picker's result intent is handed back to the inn as Android would do on return.
        shadowOf(inn).receiveResult(toPeople, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertTrue(((TextView) inn.findViewById(R.id.hotel_detail_people_text)).getText().toString().startsWith("大人3名"));
        // The inn is asked again for that condition, and its price for it shown.
        AppHost.waitFor("the request for 3", () -> "3".equals(WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0110")).get("adult_num")));
        String again = AppHost.lastRequestTo(server, "Rst0110");
        String price = new DecimalFormat("#,##0").format(Integer.parseInt(leaf(fetch(server, again), "SampleRateFrom")));
        AppHost.waitFor("the price for 3", () -> ((TextView) inn.findViewById(R.id.hotel_detail_price)).getText().toString().contains(price));

        // Plans of this inn under that condition.
        inn.findViewById(R.id.hotel_detail_plan_button).performClick();
        Intent toPlans = AppHost.startedIntent(PlanListActivity.class);
        assertEquals(inn.hotelCode, toPlans.getStringExtra("hotel_code"));
        // The plans intent carries the updated SearchCondition with its 3 adults.
        assertEquals(3, ((net.brisavik.android.hotspring.condition.SearchCondition) toPlans.getParcelableExtra("search_condition")).adultNum);
    }

    @Test
    public void bathCountsAmenityMarksAndNotesFollowTheAnswer() throws Exception {
        HotelDetailActivity inn = open(server, "10010101");
        String baths = "<OpenAirBath>露天風呂 男1・女1</OpenAirBath><IndoorBath><Man>2</Man><Woman>1</Woman><Mixed></Mixed></IndoorBath>";
        String amenities = "<Amenity>ドライヤー（有料）</Amenity><Amenity>浴衣</Amenity><Amenity>バストイレ別</Amenity>"
                + "<AmenityNote>連泊時のタオル交換は有料</AmenityNote><CreditCard>VISA</CreditCard>";
        // answer parses the XML and calls onResult directly, without a network request.
        answer(inn, baths + amenities + "<HighClass>ハイクラス</HighClass>");
        // An empty Mixed count and the bath1 counts it never received both show 0. The hand towel,
        // which is not in the amenities, shows ×, while listed items show ○ and ドライヤー（有料） shows
        // 有料.
        String[][] cells = {{"" + R.id.hotel_detail_open_air_bath, "露天風呂 男1・女1"}, {"" + R.id.hotel_detail_bath2_man, "2"}, {"" + R.id.hotel_detail_bath2_woman, "1"},
            {"" + R.id.hotel_detail_bath2_mixed, "0"}, {"" + R.id.hotel_detail_bath1_mixed, "0"},
            {"" + R.id.hotel_detail_amenity_dryer, "有料"}, {"" + R.id.hotel_detail_amenity_yukata, "○"},
            {"" + R.id.hotel_detail_amenity_hand_towel, "×"}, {"" + R.id.hotel_detail_amenity_separate_bath, "○"},
            {"" + R.id.hotel_detail_amenity_separate_bath_label, "バストイレ別"},
            {"" + R.id.hotel_detail_remarks, "連泊時のタオル交換は有料"}, {"" + R.id.hotel_detail_credit_card, "VISA"}};
        for (String[] cell : cells) {
            TextView view = inn.findViewById(Integer.parseInt(cell[0]));
            assertEquals(inn.getResources().getResourceEntryName(view.getId()), cell[1], view.getText().toString());
            assertTrue(cell[1], view.isShown());
        }
        // No counts at all hide the table; without the high class the bath/toilet item has no cell.
        answer(inn, "<Amenity>バストイレ別</Amenity>");
        assertEquals(View.GONE, inn.findViewById(R.id.hotel_detail_bath_count_section).getVisibility());
        assertEquals("", ((TextView) inn.findViewById(R.id.hotel_detail_amenity_separate_bath)).getText().toString());
        assertEquals(View.GONE, inn.findViewById(R.id.hotel_detail_remarks_row).getVisibility());
        assertEquals("現地ではクレジットカードのお支払いはできません", ((TextView) inn.findViewById(R.id.hotel_detail_credit_card)).getText().toString());
    }

    @Test
    public void failedAnswersToastAndCloseOnlyWithoutData() throws Exception {
        HotelDetailActivity inn = open(server, "10010101");
        // The forced 503 on Rst0110 makes a new screen fail its only load.
        server.forceStatus("Rst0110", 503);
        HotelDetailActivity again = Robolectric.buildActivity(HotelDetailActivity.class, inn.getIntent()).setup().get();
        AppHost.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(inn.getString(R.string.maintenance_message), ShadowToast.getTextOfLatestToast());
        // With no inn data yet, the failure shows the maintenance toast and finishes the screen.
        assertTrue(again.isFinishing());
        // With an inn on screen, a failed answer keeps it.
        HotelSearchHandler failed = new HotelSearchHandler();
        // A handler with status 500 and nothing parsed acts as a failed reload. Its toast differs
        // from the 503 one.
        failed.statusCode = 500;
        inn.onResult(failed);
        assertEquals(inn.getString(R.string.hotel_detail_load_error), ShadowToast.getTextOfLatestToast());
        assertFalse(inn.isFinishing());
    }

    private static HotelDetailActivity open(WebServiceStandIn server, String code) {
        HotelDetailActivity inn = Robolectric.buildActivity(HotelDetailActivity.class, new Intent().putExtra("hotel_code", code))
                .setup().get();
        // hotelDetail becomes non-null once the request task has delivered the inn.
        AppHost.waitFor("the inn", () -> inn.hotelDetail != null);
        return inn;
    }

    /** Hands the screen an inn parsed from the given Hotel children, as its request task would. */
    private static void answer(HotelDetailActivity inn, String hotel) throws Exception {
        HotelSearchHandler handler = new HotelSearchHandler();
        // The Hotel children are wrapped in a one-result envelope with a fixed name, so each test
        // supplies only the parts it checks.
        String xml = "<Results><NumberOfResults>1</NumberOfResults><Hotel><HotelName>宿</HotelName>" + hotel + "</Hotel></Results>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        // Status 200 marks the parsed answer as a success for onResult.
        handler.statusCode = 200;
        inn.onResult(handler);
    }

    /** Area tab -> prefecture -> onsen area: its detail, once shown. */
    static HotspringDetailActivity openArea(MainActivity main, String prefecture, String area) {
        PrefectureListActivity prefectures = AppHost.openTab(main, 3);
        AppHost.tapRow(prefectures.getListView(), prefecture);
        AppHost.tapRow(AppHost.buildStarted(HotspringListActivity.class).getListView(), area);
        HotspringDetailActivity detail = AppHost.buildStarted(HotspringDetailActivity.class);
        // Waits until the area name is visible, which means the detail's answer has been drawn.
        AppHost.waitFor("the area detail", () -> AppHost.visibleTexts(detail.getWindow().getDecorView()).contains(area));
        return detail;
    }

    /** Area tab -> prefecture -> onsen area -> its inns -> the first inn. */
    static HotelDetailActivity openInn(MainActivity main, String prefecture, String area) {
        openArea(main, prefecture, area).findViewById(R.id.hotspring_detail_map).performClick();
        HotelListActivity inns = AppHost.buildStarted(HotelListActivity.class);
        // At least two rows must be loaded before row 0 is tapped.
        AppHost.waitFor("the inns", () -> inns.getListAdapter() != null && inns.getListAdapter().getCount() > 1);
        AppHost.tapRow(inns.getListView(), 0);
        HotelDetailActivity inn = AppHost.buildStarted(HotelDetailActivity.class);
        AppHost.waitFor("the inn", () -> inn.hotelDetail != null);
        return inn;
    }

    /** The server's answer to a logged request (path and query). */
    public static String fetch(WebServiceStandIn server, String request) throws Exception {
        // The first character of the logged request is dropped before it is appended to the base
        // URL. The stream is closed by try-with-resources.
        try (InputStream in = new URL(server.baseUrl() + request.substring(1)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the first leaf element named tag, unescaped as the app's parsers read it. */
    static String leaf(String xml, String tag) {
        // Matches an element with optional attributes whose content has no child element. For
        // example, <A x="1">b</A> gives "b"; an element holding a nested element does not match.
        Matcher m = Pattern.compile("<" + tag + "(?: [^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        assertTrue(tag, m.find());
        // &lt;BR&gt; becomes a newline before the general &lt; rule runs, and &amp; is replaced
        // last, so "&amp;lt;" ends as "&lt;" rather than "<".
        return m.group(1).replace("&lt;BR&gt;", "\n").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").trim();
    }
}
