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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.brisavik.android.commons.ui.MealIconView;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.PlanCondition;
import net.brisavik.android.hotspring.condition.SearchCondition;
import stubserver.WebServiceStandIn;

/** J8: an inn's plans, listed, paged, sorted, narrowed and opened. */
@RunWith(RobolectricTestRunner.class)
public class PlanListTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void innPlansListPageSortNarrowAndOpen() {
        PlanListActivity list = openPlanList(server, AppHost.start());
        Map<String, String> q = WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0108"));
        assertEquals("10010101", q.get("h_id"));
        assertEquals("4", q.get("order"));
        assertEquals("1", q.get("tax_disp_flg"));

        // The filter screen's answer "date undecided" re-queries; every plan of the inn then fits the party.
        narrow(list, new PlanCondition());
        assertFalse(AppHost.lastRequestTo(server, "Rst0108").contains("stay_date"));
        // The regex keeps only the total from a title ending in "20/N件". For "… 20/35件" it gives
        // "35".
        String all = list.getTitle().toString().replaceAll(".* 20/(\\d+)件", "$1");
        // A total above 20 means a second page exists for the footer to fetch.
        assertTrue(list.getTitle().toString(), Integer.parseInt(all) > 20);
        // Each row: name, room, meal icon, tax-included price per person or per room.
        boolean perPerson = false, perRoom = false;
        for (int i = 0; i < 20; i++) {
            List<String> row = AppHost.rowTexts(list.getListView(), i);
            // Text 1 is the room. Text 2 is the tax-included starting price, per person (人) or per
            // room (室).
            assertTrue(row.toString(), row.get(1).startsWith("部屋： ") && row.get(2).matches("税込 [0-9,]+円/[人室]～"));
            perPerson |= row.get(2).endsWith("人～");
            perRoom |= row.get(2).endsWith("室～");
        }
        assertTrue(perPerson && perRoom);

        // The footer fetches the next page; the whole list then fits.
        ListView lv = list.getListView();
        ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        // The footer is the last item of the wrapping adapter. After its click the title reads
        // all/all, for example " 35/35件", and the page request starts at 21, right after the first
        // 20.
        AppHost.waitFor("page 2", () -> list.getTitle().toString().endsWith(" " + all + "/" + all + "件"));
        assertEquals("21", WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0108")).get("start"));

        // Cheapest first is asked of the server.
        list.findViewById(R.id.sort_second_button).performClick();
        // A new order starts again from the first page, so the title falls back to 20 of the
        // total.
        AppHost.waitFor("cheap order", () -> list.getTitle().toString().endsWith(" 20/" + all + "件"));
        assertEquals("2", WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0108")).get("order"));

        // Narrowed to plans without meals.
        PlanCondition noMeal = new PlanCondition();
        noMeal.noMeal = "1";
        narrow(list, noMeal);
        assertEquals("1", WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0108")).get("no_meal"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.condition_notice).getVisibility());
        // getListAdapter counts only plan rows, while the ListView's adapter adds the footer after
        // them, so every index in this loop is a plan row.
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            MealIconView meal = lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.icon2);
            assertEquals(1, meal.getDisplayedChild());
        }

        // A tap opens the plan with the row's codes and the condition.
        Intent detail = tapFirstPlan(list);
        assertEquals(PlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10010101", detail.getStringExtra("hotel_code"));
        assertTrue(detail.getStringExtra("plan_code").matches("\\d{8}") && detail.getStringExtra("room_code").startsWith("10010101R"));
        // The stay date is still null, carried over from the undecided condition that narrow sent.
        assertNull(((SearchCondition) detail.getParcelableExtra("search_condition")).stayDate);
    }

    /** Recreated while its first search runs, then once loaded: the old search is dropped, the list searched and drawn anew. */
    @Test
    public void recreationSearchesAndDrawsTheListAgain() {
        PausedExecutorService worker = new PausedExecutorService();
        // From here on, AsyncTasks run only when runAll is called, so the search started by setup
        // is still waiting at the first recreate.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        ActivityController<PlanListActivity> listing = Robolectric.buildActivity(PlanListActivity.class,
                new Intent().putExtra("hotel_code", "10010101")).setup();
        for (int i = 0; i < 2; i++) {
            // The first pass recreates during that pending search; the second pass recreates after
            // the list has loaded.
            PlanListActivity list = listing.recreate().get();
            // runAll runs every queued task, both the dropped search and the new one, and idle
            // then delivers their results on the main looper.
            worker.runAll();
            AppHost.idle();
            assertTrue(list.getTitle().toString(), list.getTitle().toString().matches(".* \\d+/\\d+件") && list.getListAdapter().getCount() > 0);
            assertEquals(1, ((ViewSwitcher) list.findViewById(R.id.content_switcher)).getDisplayedChild());
            // No condition was ever chosen, so the row shows the default summary.
            assertEquals(SearchCondition.defaultSummary(list.getResources()), ((TextView) list.findViewById(R.id.search_condition_text)).getText().toString());
        }
    }

    /** The filter screen (request 4) answers with no stay date and this plan condition. */
    private static void narrow(PlanListActivity list, PlanCondition condition) {
        list.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals(4, filter.requestCode);
        // There the inn options are hidden with their heading: nothing reads them for plans.
        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class, filter.intent).setup().get();
        assertFalse(screen.findViewById(R.id.filter_option_hotel_option_1).isShown());
        SearchCondition undecided = new SearchCondition();
        undecided.stayDate = null;
        shadowOf(list).receiveResult(filter.intent, Activity.RESULT_OK, new Intent()
                .putExtra("search_condition", undecided).putExtra("plan_condition", condition));
        AppHost.waitFor("narrowed", () -> list.getTitle().toString().matches(".* \\d+/\\d+件"));
    }

    /** From the started app: area tab -> 群馬県 -> 草津温泉 -> its inns -> the first inn (10010101) -> its plans button. */
    static PlanListActivity openPlanList(WebServiceStandIn server, MainActivity main) {
        HotelDetailActivity inn = HotelDetailTest.openInn(main, "群馬県", "草津温泉");
        // The inn screen's last Rst0110 request names the inn whose plans are opened.
        assertEquals("10010101", WebServiceStandIn.query(AppHost.lastRequestTo(server, "Rst0110")).get("h_id"));
        inn.findViewById(R.id.hotel_detail_plan_button).performClick();
        PlanListActivity list = AppHost.buildStarted(PlanListActivity.class);
        AppHost.waitFor("the plans", () -> list.getTitle().toString().matches(".* \\d+/\\d+件"));
        return list;
    }

    static Intent tapFirstPlan(PlanListActivity list) {
        AppHost.tapRow(list.getListView(), 0);
        // The row tap starts the plan screen, and its intent is awaited for up to five seconds.
        return AppHost.waitForStartedActivity(5000);
    }
}
