package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;
import stubserver.WebServiceStandIn;

/** J9: a plan from the plan list: photos, conditions, the dated price table, the week calendar, booking. */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void aChosenDateShowsEachNightAndRoomWithTotalAndTaxAndBooks() throws Exception {
        PlanListActivity list = PlanListTest.openPlanList(server, AppHost.start());
        // The first row's first text is kept so it can be compared with the plan name on the
        // detail screen.
        String planName = AppHost.rowTexts(list.getListView(), 0).get(0);
        Intent toPlan = PlanListTest.tapFirstPlan(list);
        PlanDetailActivity detail = open(toPlan);
        // The condition screen returns two nights in two rooms from today; the change button re-queries.
        SearchCondition twoNightsTwoRooms = new SearchCondition();
        twoNightsTwoRooms.stayCount = 2;
        twoNightsTwoRooms.roomCount = 2;
        changeCondition(detail, twoNightsTwoRooms);
        AppHost.waitFor("two nights", () -> AppHost.visibleTexts(detail.findViewById(R.id.room_price_table)).contains("2泊目"));

        String request = AppHost.lastRequestTo(server, "Rst0109");
        Map<String, String> q = WebServiceStandIn.query(request);
        assertEquals(toPlan.getStringExtra("plan_code"), q.get("planCd"));
        // The ISO date with its hyphens removed gives the eight-digit compact form the request
        // carries.
        assertEquals(LocalDate.now().toString().replace("-", ""), q.get("stay_date"));
        assertEquals("2", q.get("stay_count"));
        assertEquals("1", q.get("tax_get_flg"));
        assertEquals(planName, text(detail, R.id.plan_name));
        assertEquals(text(detail, R.id.room_name) + " 1", text(detail, R.id.photo_count));

        // The stand-in's answer: tax-included rates per room and night (its RoomPlanPriceSum is their sum
        // over the stay's two rooms).
        String xml = HotelDetailTest.fetch(server, request);
        assertTrue(xml.contains("<ServiceCharge>サービス料込</ServiceCharge>"));
        List<Integer> rates = new ArrayList<>();
        // Rates are collected in document order, and the first two are used as the first and
        // second night.
        for (Matcher m = Pattern.compile("<Rate>(\\d+)</Rate>").matcher(xml); m.find();) {
            rates.add(Integer.parseInt(m.group(1)));
        }

        View table = detail.findViewById(R.id.room_price_table);
        List<String> texts = AppHost.visibleTexts(table);
        assertTrue(texts.toString(), texts.containsAll(List.of("1泊目", "2泊目", "1部屋目: ", "2部屋目: ")));
        DecimalFormat yen = new DecimalFormat("#,##0円");
        List<String> nights = new ArrayList<>(texts);
        nights.removeIf(t -> !t.matches("[0-9,]+円"));
        int total = 0;
        for (int i = 0; i < 2; i++) {
            // Each night's price is the per-room rate times two rooms, divided by 1.1 and rounded
            // down. A rate of 11,000 gives 22,000 / 1.1 = 20,000, shown as "20,000円".
            int withoutTax = BigDecimal.valueOf(rates.get(i) * 2).divide(new BigDecimal("1.1"), 0, RoundingMode.FLOOR).intValue();
            assertEquals(yen.format(withoutTax), nights.get(i));
            total += withoutTax;
        }
        // With rates of 11,000 and 12,100, the nights show 20,000 and 22,000, so the total reads
        // "42,000円 (税込 46,200円)".
        assertEquals(yen.format(total) + " (税込 " + yen.format((rates.get(0) + rates.get(1)) * 2) + ")",
                text(detail, R.id.plan_total_price));
        assertEquals("※税抜・サービス料込の料金です。", text(detail, R.id.price_note));

        // A change the server refuses (503) is rolled back, and the row shows two rooms again.
        String shown = text(detail, R.id.condition_text);
        SearchCondition threeRooms = twoNightsTwoRooms.copy();
        threeRooms.roomCount = 3;
        // The status is forced before the change so that its re-query fails, and cleared
        // afterwards so that later requests are answered normally.
        server.forceStatus("Rst0109", 503);
        changeCondition(detail, threeRooms);
        AppHost.waitFor("the rollback", () -> text(detail, R.id.condition_text).equals(shown));
        server.clearForcedStatus();

        detail.findViewById(R.id.btn_calendar).performClick();
        Intent booking = AppHost.waitForStartedActivity(5000);
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        assertEquals(server.baseUrl() + "reserve/10010101/" + toPlan.getStringExtra("plan_code"), booking.getDataString());
    }

    @Test
    public void withoutADateTheWeekCalendarPagesSwipesCrossesAMonthAndBooksADay() {
        PlanDetailActivity detail = open(PlanListTest.tapFirstPlan(PlanListTest.openPlanList(server, AppHost.start())));
        SearchCondition undecided = new SearchCondition();
        undecided.stayDate = null;
        // The count taken before the change is the index of the first request the change sends.
        int asked = server.requestsTo("Rst0109").size();
        changeCondition(detail, undecided);
        // with(DayOfWeek.MONDAY) stays inside the ISO Monday-to-Sunday week, so on a Sunday it
        // moves back six days.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        SimpleDateFormat cell = new SimpleDateFormat(detail.getString(R.string.format_plan_calendar_date));
        waitForWeek(detail, monday, cell);
        assertTrue(!server.requestsTo("Rst0109").get(asked).contains("stay_date="));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_prev_week).getVisibility());
        ViewGroup calendar = detail.findViewById(R.id.plan_price_calendar);
        // Row 6 is the Sunday, and its date text is red.
        assertEquals(Color.RED, ((TextView) calendar.getChildAt(6).findViewById(R.id.plan_price_date)).getCurrentTextColor());

        // A swipe to the left shows the next week and books nothing; one to the right comes back.
        touch(calendar.getChildAt(3).findViewById(R.id.plan_price_day_cell), 300, 100);
        waitForWeek(detail, monday.plusWeeks(1), cell);
        // A swipe must not start the booking page that a tap on the same cell opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_prev_week).getVisibility());
        touch(calendar.getChildAt(3).findViewById(R.id.plan_price_day_cell), 100, 300);
        waitForWeek(detail, monday, cell);

        // Next weeks until one reaches into a month not loaded yet: that month is fetched (yyyyMM) and priced.
        do {
            // The loop runs at least once and stops at the first week whose Monday and Sunday fall
            // in different months.
            detail.findViewById(R.id.btn_next_week).performClick();
            monday = monday.plusWeeks(1);
            waitForWeek(detail, monday, cell);
        } while (monday.getMonthValue() == monday.plusDays(6).getMonthValue());
        LocalDate sunday = monday.plusDays(6);
        // substring(0, 7) keeps "yyyy-MM" of the ISO date. The "&" after it shows that stay_date
        // carries only the month.
        assertTrue(server.requestsTo("Rst0109").toString(), AppHost.lastRequestTo(server, "Rst0109")
                .contains("stay_date=" + sunday.toString().substring(0, 7).replace("-", "") + "&"));
        // The Sunday row's second text must be a price, which shows the newly fetched month
        // reached the rows.
        assertTrue(AppHost.visibleTexts(calendar.getChildAt(6)).get(1).matches("[0-9,]+円"));
        // Back and forth over loaded months asks nothing more.
        asked = server.requestsTo("Rst0109").size();
        detail.findViewById(R.id.btn_prev_week).performClick();
        waitForWeek(detail, monday.minusWeeks(1), cell);
        detail.findViewById(R.id.btn_next_week).performClick();
        waitForWeek(detail, monday, cell);
        assertEquals(asked, server.requestsTo("Rst0109").size());

        // A tap on a day that can be booked opens its booking page.
        for (int i = 6; i >= 0; i--) {
            View row = calendar.getChildAt(i);
            // Days are searched from Sunday backwards for one whose go mark is visible. Equal
            // start and end x make the touch a tap rather than a swipe.
            if (row.findViewById(R.id.plan_go).getVisibility() == View.VISIBLE) {
                touch(row.findViewById(R.id.plan_price_day_cell), 100, 100);
                Intent booking = AppHost.waitForStartedActivity(5000);
                assertEquals(Intent.ACTION_VIEW, booking.getAction());
                assertTrue(booking.getDataString(), booking.getDataString().endsWith("/" + monday.plusDays(i).toString().replace("-", "")));
                // The first bookable day ends the test; if the loop finds none, the test fails
                // with the calendar's texts.
                return;
            }
        }
        throw new AssertionError("no bookable day in " + AppHost.visibleTexts(calendar));
    }

    /** The condition screen (request 1) answers with this condition; then the change button. */
    private static void changeCondition(PlanDetailActivity detail, SearchCondition condition) {
        detail.findViewById(R.id.content_view).performClick();
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, form.requestCode);
        // The same start is also taken off the plain started list, so later waits for a started
        // activity see only the booking page.
        assertEquals(DayRoomsFormActivity.class.getName(), AppHost.waitForStartedActivity(0).getComponent().getClassName());
        // The result must arrive before the change button is pressed, or the button re-queries
        // with the old condition.
        shadowOf(detail).receiveResult(form.intent, Activity.RESULT_OK, new Intent().putExtra("search_condition", condition));
        detail.findViewById(R.id.btn_change_list_row).performClick();
    }

    static PlanDetailActivity open(Intent toPlan) {
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, toPlan).setup().get();
        // The plan field is read directly; it becomes non-null once the screen's first load has
        // completed.
        AppHost.waitFor("the plan", () -> detail.plan != null);
        return detail;
    }

    private static void waitForWeek(PlanDetailActivity detail, LocalDate monday, SimpleDateFormat cell) {
        // Date.valueOf turns the LocalDate into a date at local midnight, so the resource pattern
        // can format it.
        String first = cell.format(Date.valueOf(monday));
        ViewGroup calendar = detail.findViewById(R.id.plan_price_calendar);
        AppHost.waitFor("the week of " + monday, () -> calendar.getChildCount() == 7
                && AppHost.visibleTexts(calendar.getChildAt(0)).get(0).equals(first));
    }

    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Press and release share y = 10 and lie 100 ms apart, so only x differs. For example, 300
        // to 100 is a leftward swipe, and 100 to 100 is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        // idle runs the work the touch posted before the caller inspects the calendar.
        AppHost.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
