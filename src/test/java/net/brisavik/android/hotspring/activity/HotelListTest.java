/*
 * Opens an onsen area's inn list and checks it against the server's answers for Rst0107. It covers
 * sort order, paging by scroll and by menu, the filter with its day, people and budget pickers,
 * and the conditions passed on to an inn. Unit checks cover the parameters of SearchCondition,
 * HotelCondition and PlanCondition and the pickers' limits. Later tests cover the missing tax
 * rule, maintenance errors and recreation during a load. waitForRows, which counts requests and
 * waits for loadTask to finish, synchronises every step, and assertShowsServerAnswer removes its
 * own fetch from the request log so the counts stay right.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.HotelCondition;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import stubserver.WebServiceStandIn;

/** J6: an onsen area's inn list from the area tab, its sorting, paging, filter and condition pickers. */
@RunWith(RobolectricTestRunner.class)
public class HotelListTest extends AppHost.WithWebServiceStandIn {

    @Before
    public void setUp() {
        // Touch mode makes the list and the pickers behave as under finger input, before any test
        // runs.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // a user's fingers
    }

    @Test
    public void innListSortsPagesAndFiltersFromTheAreaTab() throws Exception {
        ActivityController<HotelListActivity> listing = openInnList("群馬県", "草津温泉");
        HotelListActivity list = listing.get();
        // The first page's parameters are read back from the server's request log.
        Map<String, String> first = WebServiceStandIn.query(lastRequest());
        assertEquals("100101", first.get("o_area_id"));
        assertEquals("4", first.get("order"));
        assertEquals("2", first.get("adult_num"));
        assertEquals("1", first.get("tax_disp_flg"));
        assertShowsServerAnswer(list);
        // The title ends with loaded/total: 20 rows loaded out of 45.
        assertTrue(list.getTitle().toString().endsWith("20/45"));
        assertTrue(AppHost.visibleTexts(list.getListView()).toString().contains("税込 "));
        assertEquals(View.GONE, list.findViewById(R.id.hotel_list_notice).getVisibility());

        // Cheapest first: a new first page in price order.
        list.findViewById(R.id.hotel_list_order_third).performClick();
        // A new order replaces the list with a fresh first page, the second Rst0107 request.
        waitForRows(list, 20, 2);
        assertEquals("2", WebServiceStandIn.query(lastRequest()).get("order"));
        assertShowsServerAnswer(list);
        assertTrue(footer(list).getText().toString().contains("安い順"));

        // More by scrolling to the bottom, then by the menu; then nothing is left to load.
        scrollToBottom(list);
        waitForRows(list, 40, 3);
        // start is 1-based, so after rows 1 to 20 the next page starts at 21.
        assertEquals("21", WebServiceStandIn.query(lastRequest()).get("start"));
        assertTrue(moreEnabled(list));
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more)));
        waitForRows(list, 45, 4);
        // Page three starts at 41 and adds 5 rows, 40 + 5 = 45, the total, so More becomes
        // disabled.
        assertEquals("41", WebServiceStandIn.query(lastRequest()).get("start"));
        assertShowsServerAnswer(list);
        assertTrue(list.getTitle().toString().endsWith("45/45"));
        assertFalse(moreEnabled(list));

        // A row opens the inn with its code, picture and conditions.
        list.getListView().performItemClick(null, 0, 0);
        Intent detail = AppHost.startedIntent(HotelDetailActivity.class);
        Cursor row = (Cursor) list.getListAdapter().getItem(0);
        // Cursor column 1 holds the inn code and column 4 the picture URL; column 2 holds the name
        // that assertShowsServerAnswer reads.
        assertEquals(row.getString(1), detail.getStringExtra("hotel_code"));
        assertEquals(row.getString(4), detail.getStringExtra("hotel_picture_url"));

        // Filter: ryokan, onsen, sauna and non-smoking rooms; then the date, 3 adults and a budget from its pickers.
        list.findViewById(R.id.hotel_list_filter).performClick();
        Intent toFilter = AppHost.waitForStartedActivity(5000);
        ActivityController<FilterActivity> filtering = Robolectric.buildActivity(FilterActivity.class, toFilter).setup();
        FilterActivity filter = filtering.get();
        filter.findViewById(R.id.filter_rating_container_p1).performClick();
        assertEquals(R.id.filter_rating_radio_p1, filter.ratingGroup.getCheckedRadioButtonId());
        filter.findViewById(R.id.filter_option_hotel_option_6).performClick();
        filter.findViewById(R.id.filter_option_hotel_option_13).performClick();
        filter.findViewById(R.id.filter_option_budget_meal_option_16).performClick();

        // The expected stay date is built like the picks below: next month, on the 10th.
        Calendar stay = Calendar.getInstance();
        stay.add(Calendar.MONTH, 1);
        stay.set(Calendar.DAY_OF_MONTH, 10);
        filter.findViewById(R.id.filter_container_condition).performClick();
        DayRoomsFormActivity days = AppHost.buildStarted(DayRoomsFormActivity.class);
        pick(days.findViewById(R.id.dayrooms_month), 4); // next month
        pick(days.dayList, 11); // the 10th
        pick(days.countList, 3); // 2 nights
        days.findViewById(R.id.imagebutton_done).performClick();
        handBack(filtering, days);

        filter.findViewById(R.id.filter_container_person).performClick();
        PerPersonFormActivity people = AppHost.buildStarted(PerPersonFormActivity.class);
        people.findViewById(R.id.adult_plus_button).performClick();
        people.findViewById(R.id.people_select_button).performClick();
        handBack(filtering, people);

        filter.findViewById(R.id.filter_container_price).performClick();
        BudgetFormActivity budget = AppHost.buildStarted(BudgetFormActivity.class);
        pick(budget.findViewById(R.id.list_choice1), 5); // 7,000
        pick(budget.findViewById(R.id.list_choice2), 13); // 20,000
        budget.findViewById(R.id.enter).performClick();
        handBack(filtering, budget);
        // The default two adults plus one press give three.
        assertEquals("大人3名 小学生0名 幼児0名", filter.summaryText2.getText().toString());

        filter.findViewById(R.id.imagebutton_done).performClick();
        handBack(listing, filter);
        // A row count of -1 skips the count check, since the filtered total depends on the server.
        waitForRows(list, -1, 5);
        Map<String, String> asked = WebServiceStandIn.query(lastRequest());
        assertEquals("1", asked.get("h_type"));
        assertEquals("1", asked.get("onsen"));
        assertEquals("1", asked.get("sauna"));
        assertEquals("1", asked.get("no_smk"));
        // Parking was not picked, so its key is absent rather than "0".
        assertNull(asked.get("parking"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(stay.getTime()), asked.get("stay_date"));
        assertEquals("2", asked.get("stay_count"));
        assertEquals("3", asked.get("adult_num"));
        assertEquals("7000", asked.get("min_rate"));
        assertEquals("20000", asked.get("max_rate"));
        // A changed filter restarts at start=1.
        assertEquals("1", asked.get("start"));
        assertTrue(list.getListAdapter().getCount() > 0);
        assertShowsServerAnswer(list);
        assertTrue(AppHost.visibleTexts(list.findViewById(R.id.hotel_list_header)).toString().contains("大人3名"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.hotel_list_notice).getVisibility());

        // The inn opened now gets the new conditions.
        list.getListView().performItemClick(null, 0, 0);
        Intent withConditions = AppHost.waitForStartedActivity(5000);
        assertEquals(3, ((SearchCondition) withConditions.getParcelableExtra("search_condition")).adultNum);
        assertEquals("1", ((HotelCondition) withConditions.getParcelableExtra("hotel_condition")).hotelType);
    }

    @Test
    public void conditionParametersDefaultsAndRemovals() {
        // A LinkedHashMap keeps insertion order, so the toString comparison also fixes the order
        // of the default keys.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        SearchCondition search = new SearchCondition();
        search.putParams(params);
        assertEquals("{stay_date=" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + ", stay_count=1, room_count=1, adult_num=2}", params.toString());

        // A chosen value is sent; a cleared one (no date, 0) leaves the request.
        search.smallChildNum = 1;
        search.maxRate = 9000;
        search.putParams(params);
        assertEquals("1", params.get("sc_num"));
        // putParams writes into the same map, so clearing stayDate to null and maxRate to 0 must
        // remove the keys put earlier.
        search.stayDate = null;
        search.maxRate = 0;
        search.putParams(params);
        assertFalse(params.containsKey("stay_date") || params.containsKey("max_rate"));

        HotelCondition hotel = new HotelCondition();
        hotel.hotelType = "2";
        hotel.creditCard = "1";
        PlanCondition plan = new PlanCondition();
        plan.noSmoking = "1";
        hotel.addToParams(params);
        plan.putParams(params);
        assertEquals("2", params.get("h_type"));
        assertEquals("1", params.get("c_card"));
        assertEquals("1", params.get("no_smk"));
        // Fresh conditions remove their keys from the shared map, and hasAnyParam then finds none.
        new HotelCondition().addToParams(params);
        new PlanCondition().putParams(params);
        assertFalse(HotelCondition.hasAnyParam(params) || PlanCondition.hasAnyParam(params));
    }

    @Test
    public void pickersKeepTheirLimitsAndRefuseBadChoices() {
        SearchCondition past = new SearchCondition();
        // 40 × 86,400,000 ms is 3,456,000,000, which is beyond the int range, hence the long
        // literals; the date lies 40 days in the past, and the picker must refuse it.
        past.stayDate = new Date(System.currentTimeMillis() - 40L * 86400000L);
        DayRoomsFormActivity days = Robolectric.buildActivity(DayRoomsFormActivity.class,
                new Intent().putExtra("search_condition", past)).setup().get();
        AppHost.idle();
        days.findViewById(R.id.imagebutton_done).performClick();
        assertFalse(days.isFinishing());
        assertEquals(days.getString(R.string.invalid_date), alertMessage());

        BudgetFormActivity budget = Robolectric.buildActivity(BudgetFormActivity.class,
                new Intent().putExtra("search_condition", new SearchCondition())).setup().get();
        // Minimum index 13 above maximum index 5 must be refused with the order alert.
        pick(budget.findViewById(R.id.list_choice1), 13); // 20,000
        pick(budget.findViewById(R.id.list_choice2), 5); // 7,000
        budget.findViewById(R.id.enter).performClick();
        assertFalse(budget.isFinishing());
        assertEquals(budget.getString(R.string.not_valid_order), alertMessage());

        PerPersonFormActivity people = Robolectric.buildActivity(PerPersonFormActivity.class,
                new Intent().putExtra("search_condition", new SearchCondition())).setup().get();
        // Ten presses of each: adults stop at 9 from the default 2, the child counter stops at 5,
        // and child4 minus at 0 stays 0.
        for (int i = 0; i < 10; i++) {
            people.findViewById(R.id.adult_plus_button).performClick();
            people.findViewById(R.id.child_plus_button).performClick();
            people.findViewById(R.id.child4_minus_button).performClick();
        }
        assertEquals("9名", people.adultCountView.getText().toString());
        assertEquals("5名", people.childCountView.getText().toString());
        // Ten minus presses from 9 stop at the floor of 1 adult.
        for (int i = 0; i < 10; i++) {
            people.findViewById(R.id.adult_minus_button).performClick();
        }
        people.findViewById(R.id.people_select_button).performClick();
        SearchCondition chosen = shadowOf(people).getResultIntent().getParcelableExtra("search_condition");
        assertEquals(1, chosen.adultNum);
        assertEquals(5, chosen.smallChildNum);
        assertEquals(0, chosen.lowChildNoBedMeal);
    }

    @Test
    public void withoutTaxRuleAndOnMaintenanceTheListSaysSo() {
        // Opened with the intent the onsen-area detail's inns button builds; no tax rule is stored yet.
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, new Intent()
                .putExtra("path", "/search/onsen/yado-go").putExtra("large_onsen_code", "100101")).setup().get();
        // One request, since this intent opens the list directly.
        waitForRows(list, 20, 1);
        // With no stored tax rule, the flag is 0 and prices show as per person without 税込.
        assertEquals("0", WebServiceStandIn.query(lastRequest()).get("tax_disp_flg"));
        String shown = AppHost.visibleTexts(list.getListView()).toString();
        assertTrue(shown, shown.contains("おひとり") && !shown.contains("税込"));

        // Cancel on the filter changes nothing.
        list.findViewById(R.id.hotel_list_filter).performClick();
        FilterActivity filter = AppHost.buildStarted(FilterActivity.class);
        filter.findViewById(R.id.imagebutton_cancel).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());

        server.forceStatus("Rst0107", 503);
        ((View) footer(list).getParent()).performClick();
        waitForRows(list, 20, 2);
        assertEquals(list.getString(R.string.text_error_api_maintenance), ShadowToast.getTextOfLatestToast());
        assertTrue(moreEnabled(list));
    }

    /** Recreated while its first page loads, then once loaded: the old load is dropped, the list loaded and drawn anew. */
    @Test
    public void recreationLoadsAndDrawsTheListAgain() {
        // The paused executor holds AsyncTask background work until runAll, so the first
        // recreation happens while the load is still pending.
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        ActivityController<HotelListActivity> listing = Robolectric.buildActivity(HotelListActivity.class, new Intent()
                .putExtra("path", "/search/onsen/yado-go").putExtra("large_onsen_code", "100101")).setup();
        for (int i = 0; i < 2; i++) {
            // In the first pass recreation comes before any load has run, and in the second after
            // a load has completed; both must end with a full, drawn list.
            HotelListActivity list = listing.recreate().get();
            worker.runAll();
            AppHost.idle();
            assertEquals(20, list.getListAdapter().getCount());
            // Child 1 of the content switcher must be the one shown once the load is done.
            assertEquals(1, ((ViewSwitcher) list.findViewById(R.id.hotel_list_content)).getDisplayedChild());
            assertEquals(View.VISIBLE, list.findViewById(R.id.hotel_list_header).getVisibility());
            assertEquals(list.getString(R.string.hotel_list_datefmt_2), ((TextView) list.findViewById(R.id.hotel_list_condition)).getText().toString());
        }
    }

    private static TextView footer(HotelListActivity list) {
        return (TextView) list.getListView().findViewById(R.id.hotel_list_more);
    }

    private static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Area tab -> prefecture -> onsen area -> its detail's inns button. */
    private ActivityController<HotelListActivity> openInnList(String prefecture, String area) {
        HotelDetailTest.openArea(AppHost.start(), prefecture, area).findViewById(R.id.hotspring_detail_map).performClick();
        ActivityController<HotelListActivity> list = Robolectric.buildActivity(HotelListActivity.class,
                AppHost.startedIntent(HotelListActivity.class)).setup();
        waitForRows(list.get(), 20, 1);
        return list;
    }

    private void waitForRows(HotelListActivity list, int rows, int requests) {
        // Both checks are needed: the request count shows the request went out, and FINISHED shows
        // loadTask has delivered. Idling then lets the posted UI updates run.
        AppHost.waitFor(requests + " answers", () -> server.requestsTo("Rst0107").size() == requests
                && list.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        AppHost.idle();
        if (rows >= 0) {
            assertEquals(rows, list.getListAdapter().getCount());
        }
    }

    private String lastRequest() {
        return AppHost.lastRequestTo(server, "Rst0107");
    }

    /** The list's names, from start on, are the names the server answered to the last request. */
    private void assertShowsServerAnswer(HotelListActivity list) throws Exception {
        String request = lastRequest();
        String xml = HotelDetailTest.fetch(server, request);
        // Removing the test's own fetch from the log keeps later counts and lastRequest about the
        // app's requests alone. The lock guards against server threads adding entries.
        synchronized (server.requests) { // this look-up is not the app's
            server.requests.remove(server.requests.lastIndexOf(request));
        }
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("<HotelName>([^<]*)</HotelName>").matcher(xml);
        while (m.find()) {
            names.add(m.group(1));
        }
        Matcher total = Pattern.compile("<NumberOfResults>(\\d+)</NumberOfResults>").matcher(xml);
        assertTrue(total.find());
        // The title's total is the text after its last "/".
        assertEquals(total.group(1), list.getTitle().toString().replaceAll(".*/", ""));
        // start is 1-based, so adapter rows from start - 1 on are compared; for start=21 that
        // means rows 20 onward.
        int start = Integer.parseInt(WebServiceStandIn.query(request).get("start"));
        ListAdapter adapter = list.getListAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = start - 1; i < adapter.getCount(); i++) {
            shown.add(((Cursor) adapter.getItem(i)).getString(2));
        }
        assertEquals(names, shown);
    }

    /** Scrolls a picker so that the row at index sits in its middle, and lets it come to rest. */
    private static void pick(Object view, int index) {
        AbsListView picker = (AbsListView) view;
        // Selecting index - 2 puts the wanted row two rows below the top, which is where the
        // picker reads its choice.
        picker.setSelection(index - 2);
        AppHost.waitFor("the picker's layout", () -> !picker.isLayoutRequested());
        // Sending SCROLL_STATE_IDLE makes the picker take its choice as if a scroll had just
        // stopped.
        shadowOf(picker).getOnScrollListener().onScrollStateChanged(picker, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.waitFor("the picker's layout", () -> !picker.isLayoutRequested());
    }

    private static boolean moreEnabled(HotelListActivity list) {
        // A fresh menu goes through create and prepare, so its enabled state reflects the list as
        // it is now.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_more).isEnabled();
    }

    private static void scrollToBottom(HotelListActivity list) {
        ListView view = list.getListView();
        int rows = view.getCount();
        // At most 200 half-screen steps; the loop stops once the last row is visible, the row
        // count changes, or a load is running.
        for (int i = 0; i < 200 && view.getLastVisiblePosition() < rows - 1 && view.getCount() == rows
                && list.loadTask.getStatus() == AsyncTask.Status.FINISHED; i++) {
            view.scrollListBy(view.getHeight() / 2); // dragged towards the end
            AppHost.idle();
        }
    }

    /** Finishes a form and hands its result to the screen that asked for it, as Android would. */
    private static void handBack(ActivityController<?> caller, Activity form) {
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Pause, deliver the result, then resume follows the order Android uses when returning to
        // a caller.
        caller.pause();
        shadowOf(caller.get()).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        caller.resume();
        AppHost.idle();
    }
}
