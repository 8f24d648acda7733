package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import net.brisavik.android.commons.ui.MealIconView;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import stubserver.WebServiceStandIn;

/** J8: an inn's plans, listed, paged, sorted, narrowed and opened. */
@RunWith(RobolectricTestRunner.class)
public class PlanListTest {

    private WebServiceStandIn server;

    @Before
    public void serve() {
        server = AppHost.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void innPlansListPageSortNarrowAndOpen() {
        PlanListActivity list = openPlanList(server, AppHost.start());
        Map<String, String> q = WebServiceStandIn.query(last(server, "Rst0108"));
        assertEquals("10010101", q.get("h_id"));
        assertEquals("4", q.get("order"));
        assertEquals("1", q.get("tax_disp_flg"));

        // The filter screen's answer "date undecided" re-queries; every plan of the inn then fits the party.
        narrow(list, new PlanCondition());
        assertFalse(last(server, "Rst0108").contains("stay_date"));
        String all = list.getTitle().toString().replaceAll(".* 20/(\\d+)件", "$1");
        assertTrue(list.getTitle().toString(), Integer.parseInt(all) > 20);
        // Each row: name, room, meal icon, tax-included price per person or per room.
        boolean perPerson = false, perRoom = false;
        for (int i = 0; i < 20; i++) {
            List<String> row = rowTexts(list, i);
            assertTrue(row.toString(), row.get(1).startsWith("部屋： ") && row.get(2).matches("税込 [0-9,]+円/[人室]～"));
            perPerson |= row.get(2).endsWith("人～");
            perRoom |= row.get(2).endsWith("室～");
        }
        assertTrue(perPerson && perRoom);

        // The footer fetches the next page; the whole list then fits.
        ListView lv = list.getListView();
        ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        AppHost.waitFor("page 2", () -> list.getTitle().toString().endsWith(" " + all + "/" + all + "件"));
        assertEquals("21", WebServiceStandIn.query(last(server, "Rst0108")).get("start"));

        // Cheapest first.
        list.findViewById(R.id.sort_second_button).performClick();
        AppHost.waitFor("cheap order", () -> list.getTitle().toString().endsWith(" 20/" + all + "件"));
        assertEquals("2", WebServiceStandIn.query(last(server, "Rst0108")).get("order"));
        for (int i = 1; i < 20; i++) {
            assertTrue(price(rowTexts(list, i - 1)) <= price(rowTexts(list, i)));
        }

        // Narrowed to plans without meals.
        PlanCondition noMeal = new PlanCondition();
        noMeal.noMeal = "1";
        narrow(list, noMeal);
        assertEquals("1", WebServiceStandIn.query(last(server, "Rst0108")).get("no_meal"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.condition_notice).getVisibility());
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            MealIconView meal = lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.icon2);
            assertEquals(1, meal.getDisplayedChild());
        }

        // A tap opens the plan with the row's codes and the condition.
        Intent detail = tapFirstPlan(list);
        assertEquals(PlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10010101", detail.getStringExtra("hotel_code"));
        assertTrue(detail.getStringExtra("plan_code").matches("\\d{8}") && detail.getStringExtra("room_code").startsWith("10010101R"));
        assertNull(((SearchCondition) detail.getParcelableExtra("search_condition")).stayDate);
    }

    /** The filter screen (request 4) answers with no stay date and this plan condition. */
    private static void narrow(PlanListActivity list, PlanCondition condition) {
        list.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals(4, filter.requestCode);
        SearchCondition undecided = new SearchCondition();
        undecided.stayDate = null;
        shadowOf(list).receiveResult(filter.intent, Activity.RESULT_OK, new Intent()
                .putExtra("search_condition", undecided).putExtra("plan_condition", condition));
        AppHost.waitFor("narrowed", () -> list.getTitle().toString().matches(".* \\d+/\\d+件"));
    }

    /** From the started app: area tab -> 群馬県 -> 草津温泉 -> its inns -> the first inn (10010101) -> its plans button. */
    static PlanListActivity openPlanList(WebServiceStandIn server, MainActivity main) {
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        AppHost.idle();
        tapRow((ListView) main.getLocalActivityManager().getActivity("area_search").findViewById(android.R.id.list), "群馬県");
        Activity areas = Robolectric.buildActivity(HotspringListActivity.class, AppHost.waitForStartedActivity(5000)).setup().get();
        tapRow((ListView) areas.findViewById(android.R.id.list), "草津温泉");
        Activity area = Robolectric.buildActivity(HotspringDetailActivity.class, AppHost.waitForStartedActivity(5000)).setup().get();
        AppHost.waitFor("the area", () -> AppHost.visibleTexts(area.getWindow().getDecorView()).contains("草津温泉"));
        area.findViewById(R.id.hotspring_detail_map).performClick();
        HotelListActivity inns = Robolectric.buildActivity(HotelListActivity.class, AppHost.waitForStartedActivity(5000)).setup().get();
        AppHost.waitFor("the inns", () -> inns.getListAdapter() != null && inns.getListAdapter().getCount() > 1);
        tapRow(inns.getListView(), "");
        HotelDetailActivity inn = Robolectric.buildActivity(HotelDetailActivity.class, AppHost.waitForStartedActivity(5000)).setup().get();
        AppHost.waitFor("the inn", () -> inn.hotelDetail != null);
        assertEquals("10010101", WebServiceStandIn.query(last(server, "Rst0110")).get("h_id"));
        inn.findViewById(R.id.hotel_detail_plan_button).performClick();
        PlanListActivity list = Robolectric.buildActivity(PlanListActivity.class, AppHost.waitForStartedActivity(5000))
                .setup().get();
        AppHost.waitFor("the plans", () -> list.getTitle().toString().matches(".* \\d+/\\d+件"));
        return list;
    }

    /** Taps the first row showing text. */
    private static void tapRow(ListView lv, String text) {
        AppHost.waitFor(text, () -> position(lv, text) >= 0);
        int i = position(lv, text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
    }

    private static int position(ListView lv, String text) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (AppHost.visibleTexts(lv.getAdapter().getView(i, null, lv)).toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static Intent tapFirstPlan(PlanListActivity list) {
        tapRow(list.getListView(), "");
        return AppHost.waitForStartedActivity(5000);
    }

    static List<String> rowTexts(PlanListActivity list, int i) {
        return AppHost.visibleTexts(list.getListView().getAdapter().getView(i, null, list.getListView()));
    }

    static String last(WebServiceStandIn server, String path) {
        List<String> all = server.requestsTo(path);
        return all.get(all.size() - 1);
    }

    private static int price(List<String> row) {
        return Integer.parseInt(row.get(2).replaceAll("[^0-9]", ""));
    }
}
