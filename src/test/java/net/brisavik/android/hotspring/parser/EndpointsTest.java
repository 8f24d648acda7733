package net.brisavik.android.hotspring.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calvizo.sds.notice.NoticeChecker;
import jp.co.velravik.rs1.androidlib.commons.HttpClientFactory;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;
import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.activity.HotelDetailTest;
import net.brisavik.android.hotspring.model.BookmarkItem;
import net.brisavik.android.hotspring.model.OnsenAreaSummary;
import net.brisavik.android.hotspring.model.Plan;
import net.brisavik.android.hotspring.model.PlanItem;
import net.brisavik.android.hotspring.model.Review;
import net.brisavik.android.hotspring.model.SearchParams;
import net.brisavik.android.hotspring.model.SearchRecord;
import net.brisavik.android.hotspring.model.Station;
import stubserver.WebServiceStandIn;

/**
 * Each endpoint family of the web service, requested as the screens request it (ProgressTask, or
 * CookieRequestTask and NoticeChecker) from the stand-in, parsed by the app's own handler: the
 * model fields the screens read are filled, and the answer follows the request's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class EndpointsTest extends AppHost.WithWebServiceStandIn {

    /**
     * Context for the tasks and for resource strings such as the API key; replaced before every
     * test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle to the resumed state so the tasks can
        // run against it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void innListRowsAndTheirCountForTheAskedPage() throws Exception {
        // Two pages of 20 from the same area: start 1 and then start 21.
        HotelSummaryHandler first = fetch(activity, new HotelSummaryHandler(), "o_area_id", "100101", "order", "2",
                "count", "20", "xml_ptn", "1", "start", "1");
        HotelSummaryHandler second = fetch(activity, new HotelSummaryHandler(), "o_area_id", "100101", "order", "2",
                "count", "20", "xml_ptn", "1", "start", "21");
        // Proves the second page's request carried start=21 to the service.
        assertEquals("21", WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0107")).get("start"));
        // The count the handler parsed must equal the NumberOfResults element in the raw answer to
        // the first request.
        assertTrue(answer("Rst0107").contains("<NumberOfResults>" + first.resultCount + "</NumberOfResults>"));
        assertFalse(second.hotels.isEmpty());
        // Every inn on both pages must belong to the asked area, so its code starts with 100101.
        for (SearchRecord hotel : concat(first.hotels, second.hotels)) {
            assertTrue(hotel.hotelCode, hotel.hotelCode.startsWith("100101"));
            assertTrue(hotel.roomRate, hotel.roomRate.matches("\\d+"));
            assertEquals("草津温泉", hotel.onsenName);
            assertTrue(hotel.pictureUrl.startsWith(server.baseUrl() + "img/hotel/" + hotel.hotelCode + "-1"));
            assertNotNull(hotel.hotelName);
            assertNotNull(hotel.hotelMessage);
            // Tokyo-datum milliseconds of arc near Kusatsu (36.6N 138.6E).
            assertEquals(36.6, hotel.latitude / 3600000.0, 0.1);
            assertEquals(138.6, hotel.longitude / 3600000.0, 0.1);
        }
    }

    @Test
    public void innDetailIsTheAskedInnWithItsPhotos() {
        // Two different h_id values show the handler returns the asked inn and not a fixed one.
        SearchParams kusatsu = fetch(activity, new HotelSearchHandler(), "h_id", "10010101", "pict_size", "4",
                "xml_ptn", "2").hotels.get(0);
        SearchParams beppu = fetch(activity, new HotelSearchHandler(), "h_id", "44010101", "pict_size", "4",
                "xml_ptn", "2").hotels.get(0);
        assertEquals("10010101", kusatsu.hotelCode);
        assertEquals("44010101", beppu.hotelCode);
        assertNotEquals(kusatsu.hotelName, beppu.hotelName);
        assertEquals("群馬県", kusatsu.prefecture);
        assertEquals("大分県", beppu.prefecture);
        assertEquals(3, kusatsu.pictures.size());
        assertEquals("外観", kusatsu.pictures.getFirst().name);
        assertTrue(kusatsu.pictures.getFirst().value.endsWith("_320.png"));
        // The category keys must keep the order of first appearance in the answer: 外観, ロビー, 客室.
        assertEquals(List.of("外観", "ロビー", "客室"), new ArrayList<>(kusatsu.picturesByCategory.keySet()));
        // Within a category the pictures keep answer order, so ロビー's last entry is ロビー2.
        assertEquals("ロビー2", kusatsu.picturesByCategory.get("ロビー").getLast().name);
        assertTrue(kusatsu.accessInformation.get("最寄り駅").endsWith("駅"));
        assertEquals("15:00", kusatsu.checkInTime);
        assertEquals(36.6, kusatsu.latitude / 3600000.0, 0.1);
        assertTrue(kusatsu.caption.contains("\n"));
    }

    @Test
    public void planListRowsAndThePickedPlanShowsItsNightsOrItsMonth() throws Exception {
        PlanListHandler cheap = fetch(activity, new PlanListHandler(), "h_id", "10010101", "order", "2", "count", "20",
                "start", "1");
        // total must match the NumberOfResults of the raw plan-list answer.
        assertTrue(answer("Rst0108").contains("<NumberOfResults>" + cheap.total + "</NumberOfResults>"));
        assertFalse(cheap.plans.isEmpty());
        PlanItem item = cheap.plans.get(0);
        assertTrue(item.roomRate, item.roomRate.matches("\\d+"));
        assertEquals("10010101", item.hotelCode);
        assertTrue(List.of("食事なし", "朝のみ", "夕のみ", "朝/夕あり").contains(item.mealType));
        assertTrue(List.of("大人1名あたり", "1室あたり").contains(item.rateType));
        assertNotNull(item.hotelPictureUrl);
        assertNotNull(item.planPictureUrl);

        // The row tap opens the plan with its codes; a fixed date asks for that stay's nights.
        LocalDate day = LocalDate.now().plusDays(3);
        // A full yyyyMMdd date with stay_count 2 must give two daily prices, for the day three
        // days ahead and the day after it.
        Plan nights = fetch(activity, new PlanCalendarHandler(), "h_id", item.hotelCode, "planCd", item.planCode,
                "roomCd", item.roomCode, "stay_date", day.format(DateTimeFormatter.BASIC_ISO_DATE), "stay_count", "2",
                "pict_size", "4", "picts", "3", "xml_ptn", "1").plans.get(0);
        assertEquals(item.planName, nights.name);
        assertEquals(item.roomCode, nights.roomCd);
        assertEquals(2, nights.dailyPrices.size());
        assertEquals(day, localDate(nights.dailyPrices.get(0).date));
        assertEquals(day.plusDays(1), localDate(nights.dailyPrices.get(1).date));
        assertTrue(nights.dailyPrices.get(0).price > 0);
        // The tax rate is compared as a fraction with a tiny tolerance, since it is a double.
        assertEquals(0.1, nights.dailyPrices.get(0).taxRate, 1e-9);
        assertEquals(3, nights.photoUrls.size());
        assertNotNull(nights.photoUrls.getLast().name);
        assertTrue(nights.planUrl.startsWith(server.baseUrl() + "reserve/10010101/"));
        assertEquals("小学生", nights.smallChildLabel);
        assertTrue(nights.smallChildPrice.endsWith("円"));

        // Without a date the calendar asks for a month (yyyyMM): every day of it.
        LocalDate month = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        // A six-digit yyyyMM with no stay_count asks for the whole month, e.g. 30 daily prices for
        // a 30-day month, the first dated the 1st.
        Plan calendar = fetch(activity, new PlanCalendarHandler(), "h_id", item.hotelCode, "planCd", item.planCode,
                "roomCd", item.roomCode, "stay_date", month.format(DateTimeFormatter.ofPattern("yyyyMM")),
                "xml_ptn", "1").plans.get(0);
        assertEquals(month.lengthOfMonth(), calendar.dailyPrices.size());
        assertEquals(month, localDate(calendar.dailyPrices.get(0).date));
    }

    @Test
    public void reviewsWithTheirCountAveragesAndReplies() throws Exception {
        // Only h_id is sent; the total must match the raw answer's NumberOfResults.
        ReviewParser first = fetch(activity, new ReviewParser(), "h_id", "10010101");
        assertTrue(answer("Rst0105").contains("<NumberOfResults>" + first.totalCount + "</NumberOfResults>"));
        // Every average is a BigDecimal that must lie between 1 and 5 inclusive.
        for (java.math.BigDecimal average : new java.math.BigDecimal[] {first.averageRating, first.averageRoom,
            first.averageBath, first.averageMorning, first.averageDinner, first.averageService, first.averageClean}) {
            assertTrue(average.doubleValue() >= 1 && average.doubleValue() <= 5);
        }
        Review review = first.reviews.get(0);
        assertNotNull(review.nickname);
        assertTrue(review.message.contains("\n"));
        assertNotNull(review.rating);
        assertNotNull(review.postDate);
        assertNotNull(review.roomRates);
        assertNotNull(review.replyMessage);
        // The second review has no reply in the answer, and its replyMessage must stay null rather
        // than empty.
        assertNull(first.reviews.get(1).replyMessage);
    }

    @Test
    public void stationsOfALineOrByNameSentWithTheKeyLast() throws Exception {
        StationParser line = fetch(activity, new StationParser(), "pref", "22", "rsn_cd", "1401", "count", "100",
                "xml_ptn", "1", "start", "1");
        assertTrue(answer("Rst0204").contains("<NumberOfResults>" + line.resultsAvailable + "</NumberOfResults>"));
        Station atami = line.stations.get(0);
        assertEquals("220002", atami.code);
        assertEquals("熱海駅", atami.stationName);
        assertEquals("あたみ", atami.stationNameKana);
        assertEquals("JR東海道本線", atami.lineName);
        assertEquals("22", atami.prefectureCode);
        assertEquals("35.06.01.886", atami.latitude);
        assertEquals("139.04.51.692", atami.longitude);
        List<String> requests = server.requestsTo("Rst0204Action.do");
        Map<String, String> query = WebServiceStandIn.query(requests.get(0));
        assertEquals(List.of("pref", "rsn_cd", "count", "xml_ptn", "start", "key"), new ArrayList<>(query.keySet()));
        // The key sent is the pref_api_key string resource.
        assertEquals(activity.getString(R.string.pref_api_key), query.get("key"));

        // The same endpoint searched by station name instead of prefecture and line.
        StationParser byName = fetch(activity, new StationParser(), "stn_name", "伊東", "count", "100", "xml_ptn", "1",
                "start", "1");
        assertEquals("伊東駅", byName.stations.get(0).stationName);
        assertEquals("JR伊東線", byName.stations.get(0).lineName);
    }

    @Test
    public void onsenAreaDetailIsTheAskedAreaWithItsOnsens() {
        // Two areas show the handler follows osn_area_cd; each answer holds a single area.
        OnsenAreaOnsenHandler beppu = fetch(activity, new OnsenAreaOnsenHandler(), "osn_area_cd", "440101", "xml_ptn", "1");
        OnsenAreaOnsenHandler kusatsu = fetch(activity, new OnsenAreaOnsenHandler(), "osn_area_cd", "100101", "xml_ptn", "1");
        assertEquals(1, beppu.resultCount);
        BookmarkItem area = beppu.onsenAreas.get(0);
        assertEquals("別府温泉", area.spaName);
        assertEquals("440101", area.largeOnsenCode);
        assertEquals("44", area.prefectureCode);
        assertEquals("大分県", area.prefectureName);
        assertEquals("地獄めぐり", area.extraInfo);
        assertNotNull(area.information);
        assertTrue(area.pictUrl.startsWith(server.baseUrl()));
        assertEquals("0,1,0,0,0,0,1,1,0", area.iconFlags);
        assertEquals(3, beppu.onsens.size());
        // The area's onsens field is the very list the handler filled, not a copy.
        assertSame(area.onsens, beppu.onsens);
        assertEquals("別府温泉", beppu.onsens.get(0).name);
        assertEquals(4, beppu.onsens.get(0).code.length());
        assertEquals("炭酸水素塩泉", beppu.onsens.get(0).springQuality);
        assertEquals("別府", beppu.onsens.get(0).nearestStation);
        assertEquals("1", beppu.onsens.get(0).generalIndication);
        assertEquals("0", beppu.onsens.get(0).chronicSkinDisease);

        assertEquals("草津温泉", kusatsu.onsenAreas.get(0).spaName);
        assertEquals("1,0,0,0,0,1,1,1,0", kusatsu.onsenAreas.get(0).iconFlags);
        assertEquals("酸性泉/硫黄泉", kusatsu.onsens.get(0).springQuality);
    }

    @Test
    public void travelTimeSearchAreasWithTheirOnsens() {
        // From Odawara station by car.
        String x = String.valueOf(CoordinateConverter.parseDms("139.09.30.020", "\\."));
        String y = String.valueOf(CoordinateConverter.parseDms("35.15.11.300", "\\."));
        OnsenAreaAccessHandler near = timeSearch(activity, "x", x, "y", y, "type", "10", "term", "30", "xml_ptn", "0",
                "start", "1");
        // statusCode is read from the handler, so only the cookie task path fills it here.
        assertEquals(200, near.statusCode);
        assertTrue(near.resultCount > 0);
        OnsenAreaSummary area = near.onsenAreas.get(0);
        assertEquals("140101", area.largeOnsenCode);
        assertEquals("箱根湯本温泉", area.name);
        assertEquals("神奈川県", area.prefectureName);
        assertEquals("14", area.prefectureCode);
        assertTrue(area.imageUrl.startsWith(server.baseUrl()));
        assertEquals(2, area.onsens.size());
        assertTrue(area.onsens.get(0).onsenName.endsWith("温泉"));
        assertEquals(4, area.onsens.get(0).onsenCode.length());
        // Each listed onsen must be within the asked term of 30 minutes.
        assertTrue(Integer.parseInt(area.onsens.get(0).minutesToStation) <= 30);
        assertEquals("3", area.onsens.get(0).access);
    }

    @Test
    public void appSettingsFileFollowsTheServer() {
        AppSettingsHandler shown = fetch(activity, new AppSettingsHandler(activity.getApplicationContext()));
        assertEquals("0", shown.refuseType);
        assertEquals(3, shown.limitStartAppCount);
        server.refuseType = 1;
        server.limitStartAppCount = 8;
        AppSettingsHandler refused = fetch(activity, new AppSettingsHandler(activity.getApplicationContext()));
        assertEquals("1", refused.refuseType);
        assertEquals(8, refused.limitStartAppCount);
        // The absolute URL is requested as it is, under the base URL of a debuggable build.
        assertEquals(2, server.requestsTo("/portal/doc/app/onsen/app_onsen_settings_android.xml").size());
    }

    @Test
    public void noticesAndTheVersionsNewerThanThisOne() {
        // The 9.9 entry is newer and 0.1 older; only 9.9 may reach the callback.
        server.versions.add(new WebServiceStandIn.AppVersion("9.9", "2", "新しいバージョンがあります"));
        server.versions.add(new WebServiceStandIn.AppVersion("0.1", "9", "古い版"));
        server.notices.add(new WebServiceStandIn.Notice(7, "3", "メンテナンスのお知らせ", "本文"));
        List<Object> got = new ArrayList<>();
        // check returns true when it starts a request; the callback gets the version list and the
        // notice list, recorded in that order.
        assertTrue(NoticeChecker.check(activity.getApplicationContext(), (versions, notices) -> {
            got.add(versions);
            got.add(notices);
        }));
        AppHost.waitFor("notices", () -> !got.isEmpty());
        List<NoticeChecker.SdsMessage> versions = (List<NoticeChecker.SdsMessage>) got.get(0);
        List<NoticeChecker.NoticeItem> notices = (List<NoticeChecker.NoticeItem>) got.get(1);
        assertEquals(1, versions.size());
        assertEquals("9.9", versions.get(0).version);
        assertEquals("2", versions.get(0).versionUpCd);
        assertEquals(1, notices.size());
        assertEquals(7, notices.get(0).number);
        assertEquals("メンテナンスのお知らせ", notices.get(0).getProperty("title"));
        assertEquals("3", notices.get(0).getProperty("importance"));
        // The request must carry a non-empty versionName so the service can compare versions.
        assertFalse(WebServiceStandIn.query(server.requestsTo("/application").get(0)).get("versionName").isEmpty());
    }

    /** Runs the handler's request as the screens do and returns it once the listener got it. */
    public static <H extends ResponseData> H fetch(Activity activity, H handler, String... params) {
        ProgressTask<H> task = new ProgressTask<>(activity, handler);
        List<Object> got = new ArrayList<>();
        // The listener must be set before execute, since the result is delivered through it.
        task.listener = collect(got);
        task.execute(map(params));
        return await(got, handler);
    }

    /** The travel-time search as TimeSearchResultActivity runs it: CookieRequestTask over a pooled client. */
    public static OnsenAreaAccessHandler timeSearch(Activity activity, String... params) {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, new PlainSocketFactory()));
        // The factory's result is cast to DefaultHttpClient because CookieRequestTask takes that
        // type.
        DefaultHttpClient client = (DefaultHttpClient) HttpClientFactory
                .create(activity, new BasicHttpParams(), schemes);
        OnsenAreaAccessHandler handler = new OnsenAreaAccessHandler();
        CookieRequestTask<OnsenAreaAccessHandler> task = new CookieRequestTask<>(activity, handler, client);
        List<Object> got = new ArrayList<>();
        task.listener = collect(got);
        task.execute(map(params));
        return await(got, handler);
    }

    private static LinkedHashMap<String, String> map(String... params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Parameters come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at params[i + 1], and a repeated key keeps its first position with the last value.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return map;
    }

    private static OnResultListener collect(List<Object> got) {
        // Off the main looper a marker string is recorded instead of the result, so await's
        // assertSame fails with a readable difference.
        return result -> got.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the UI thread");
    }

    private static <H> H await(List<Object> got, H handler) {
        AppHost.waitFor("the listener", () -> !got.isEmpty());
        // The task must hand back the same handler instance it was given.
        assertSame(handler, got.get(0));
        return handler;
    }

    /** The stand-in's answer to the first request to pathPart, asked again. */
    private String answer(String pathPart) throws Exception {
        return HotelDetailTest.fetch(server, server.requestsTo(pathPart).get(0));
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        // Builds a new list, so neither input list is changed.
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static LocalDate localDate(Date date) {
        // Uses the system default zone, the same one LocalDate.now() uses, so the date comparisons
        // line up.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
