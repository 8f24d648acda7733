package net.brisavik.android.hotspring.activity;

import static net.brisavik.android.hotspring.activity.HotelDetailTest.fetch;
import static net.brisavik.android.hotspring.activity.HotelDetailTest.leaf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import stubserver.WebServiceStandIn;

/** J10: an inn's reviews from its detail: averages, rows, paging to the end, reply, disclaimer, errors. */
@RunWith(RobolectricTestRunner.class)
public class RatingListTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void reviewsFromTheInnPageToTheEndWithAReplyOpened() throws Exception {
        HotelDetailActivity inn = HotelDetailTest.openInn(AppHost.start(), "群馬県", "草津温泉");
        inn.findViewById(R.id.hotel_detail_rating_container).performClick();
        RatingListActivity reviews = AppHost.buildStarted(RatingListActivity.class);
        // The wait ends once totalCount is zero or more, which the first page's answer sets.
        AppHost.waitFor("the first page", () -> reviews.totalCount >= 0);
        // Fetching the first recorded Rst0105 request again gives the expected values from the
        // same answer the screen showed.
        String xml = fetch(server, server.requestsTo("Rst0105").get(0));
        // total is the full review count; the rest of the test pages up to it.
        int total = Integer.parseInt(leaf(xml, "NumberOfResults"));
        assertEquals(inn.hotelCode, WebServiceStandIn.query(server.requestsTo("Rst0105").get(0)).get("h_id"));
        // The title ends with "shown/total", for example 10 rows of 34 gives "10/34件".
        assertTrue(reviews.getTitle().toString().endsWith("10/" + total + "件"));
        String[] averages = {"Avg_Total", "Avg_Room", "Avg_Morning_Dish", "Avg_Service", "Avg_Bath", "Avg_Dish", "Avg_Clean_Image"};
        int[] texts = {R.id.rating_text_one, R.id.rating_text_two, R.id.rating_text_three, R.id.rating_text_four,
            R.id.rating_text_five, R.id.rating_text_six, R.id.rating_text_seven};
        for (int i = 0; i < texts.length; i++) {
            // Averages and views are paired by index, and each average is formatted to one
            // decimal. For example, 4.25 is shown as "4.3" because the format rounds half up. The
            // name of the average is the assertion message.
            assertEquals(averages[i], String.format("%.1f", Double.parseDouble(leaf(xml, averages[i]))),
                    ((TextView) reviews.getListView().findViewById(texts[i])).getText().toString());
        }
        ListView list = reviews.getListView();
        View row = reviews.getListAdapter().getView(0, null, list);
        List<String> shown = AppHost.visibleTexts(row);
        // The poster line is the nickname followed by "さん（", the sex, "／", the ages and "）".
        assertTrue(shown.toString(), shown.contains(leaf(xml, "NickName") + "さん（" + leaf(xml, "Sex") + "／" + leaf(xml, "Ages") + "）"));
        assertTrue(shown.toString(), shown.contains(leaf(xml, "Body")));
        assertTrue(shown.toString(), shown.contains("投稿日：" + leaf(xml, "Write_date")));
        // The reply stays hidden until its toggle is clicked.
        assertFalse(row.findViewById(R.id.reply_container).isShown());

        // The reply of the first review opens, and closes again.
        row.findViewById(R.id.reply_toggle_switcher).performClick();
        // The row is built again from the adapter, so the check sees the state the adapter now
        // binds, not just the view that was clicked.
        row = reviews.getListAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_container).getVisibility());
        assertEquals(leaf(xml, "Ans_Body"), ((TextView) row.findViewById(R.id.reply_message_text)).getText().toString());
        row.findViewById(R.id.reply_toggle_switcher).performClick();
        assertEquals(View.GONE, reviews.getListAdapter().getView(0, null, list).findViewById(R.id.reply_container).getVisibility());

        // Next pages: the footer, the menu, then scrolling to the bottom, up to the total.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // The footer click above asks for rows 11 to 20, and waitForRows also waits until loadTask
        // has finished.
        waitForRows(reviews, 20);
        // RoboMenu stands in for the framework's menu; creating it and then preparing it sets the
        // enabled state of item 1.
        Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        reviews.onCreateOptionsMenu(menu);
        reviews.onPrepareOptionsMenu(menu);
        // Item 1 loads the next page and stays enabled while rows remain.
        assertTrue(menu.findItem(1).isEnabled());
        reviews.onOptionsItemSelected(menu.findItem(1));
        waitForRows(reviews, 30);
        scrollToBottom(reviews);
        waitForRows(reviews, total);
        // Each next page sends start as one past the rows already held: 11, 21 and 31. The first
        // page sends no start, so starts skips it. Exactly three starts means the total is more
        // than 30 and at most 40.
        assertEquals("[start=11, start=21, start=31]", starts(server).toString());
        assertTrue(reviews.getTitle().toString().endsWith(total + "/" + total + "件"));
        reviews.onPrepareOptionsMenu(menu);
        // With every row loaded, item 1 is disabled, and the scroll below sends no fourth request.
        assertFalse(menu.findItem(1).isEnabled());
        scrollToBottom(reviews);
        assertEquals(3, starts(server).size());

        // The disclaimer link opens the rules screen; its button closes it.
        TextView disclaimer = reviews.getListView().findViewById(R.id.textView6);
        ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class)[0].onClick(disclaimer);
        // The span's onClick is called directly, as a tap on the linked text would call it, and
        // buildStarted builds the rules screen from the intent it started.
        RatingDisclaimerActivity rules = AppHost.buildStarted(RatingDisclaimerActivity.class);
        rules.findViewById(R.id.rating_disclaimer_close).performClick();
        // The close button finishes the rules screen.
        assertTrue(rules.isFinishing());
    }

    @Test
    public void scrollingLoadsTheLastOneOrTwoReviewsAndNoMore() throws Exception {
        // An inn of the stand-in whose reviews end one or two after a full first page of 10.
        String code = null;
        for (int j = 1; code == null; j++) {
            // %04d pads j to four digits, so j = 1 gives "10010001".
            String c = String.format("1001%04d", j);
            int n = Integer.parseInt(leaf(fetch(server, "/rs/rsp0100/Rst0105Action.do?h_id=" + c), "NumberOfResults"));
            code = n == 11 || n == 12 ? c : null;
        }
        RatingListActivity reviews = open(code);
        waitForRows(reviews, 10);
        // The footer is taken once before the scroll, and the checks at the end read this same
        // view object.
        View footer = reviews.getListView().getAdapter().getView(reviews.getListView().getCount() - 1, null, reviews.getListView());
        // The vs part of the footer is visible while more reviews remain.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.vs).getVisibility());
        scrollToBottom(reviews);
        // Waits for all 11 or 12 rows, with the task finished.
        waitForRows(reviews, reviews.totalCount);
        // When the total is reached, both the vs part and the footer text are hidden.
        assertEquals(View.GONE, footer.findViewById(R.id.vs).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.footer_text).getVisibility());
    }

    @Test
    public void failuresToastTheirMessages() {
        // Rst0105 keeps answering 503 until another status is forced.
        server.forceStatus("Rst0105", 503);
        RatingListActivity reviews = open("10010101");
        AppHost.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        // A 503 gives the reviews-specific message, and the 500 below gives the general one.
        assertEquals(reviews.getString(R.string.message_error_reviews), ShadowToast.getTextOfLatestToast());
        server.forceStatus("Rst0105", 500);
        // A second load is started directly on the same screen, after the status is switched to
        // 500.
        reviews.loadReviews(false, false);
        // The wait is on a count of 2, so the first toast cannot satisfy it.
        AppHost.waitFor("the second toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(reviews.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        // Neither failed answer adds rows.
        assertEquals(0, reviews.getListAdapter().getCount());
    }

    /** Recreated while its first page loads: the old load is dropped, and the new screen loads its own. */
    @Test
    public void recreatedWhileLoadingLoadsAgain() {
        // The paused executor holds AsyncTask work until runAll, so the first screen's load is
        // still pending when recreate builds the second screen.
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        RatingListActivity reviews = Robolectric.buildActivity(RatingListActivity.class, new Intent().putExtra("hotel_code", "10010101"))
                .setup().recreate().get();
        // runAll runs the held loads, and idle then delivers their results on the main looper.
        worker.runAll();
        AppHost.idle();
        // Exactly one page of ten, not zero or twenty, so the first screen's page did not land in
        // the recreated screen's adapter.
        assertEquals(10, reviews.getListAdapter().getCount());
    }

    /**
     * Starts the list directly with only a hotel_code extra, without going through the inn's
     * screen.
     */
    private static RatingListActivity open(String code) {
        return Robolectric.buildActivity(RatingListActivity.class, new Intent().putExtra("hotel_code", code)).setup().get();
    }

    static void waitForRows(RatingListActivity reviews, int rows) {
        // The count alone is not enough: loadTask must also be FINISHED, so the next step does not
        // begin while a load is still running.
        AppHost.waitFor(rows + " reviews", () -> reviews.getListAdapter().getCount() == rows && reviews.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    /** Shows the list's last rows, as a fling to the bottom would. */
    static void scrollToBottom(RatingListActivity reviews) {
        ListView list = reviews.getListView();
        // Selects the last item, which is the footer, so the list's end comes into view.
        list.setSelection(list.getCount() - 1);
        View root = reviews.getWindow().getDecorView();
        // Measuring and laying out the window at 480 by 800 makes the list lay out its rows around
        // the selection and report the new visible range to its scroll listener.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // idle runs the posted work, including any page load the scroll started.
        AppHost.idle();
    }

    /**
     * Lists the start values of all Rst0105 requests in order. A request without start, such as
     * the first page, adds nothing.
     */
    private static List<String> starts(WebServiceStandIn server) {
        List<String> starts = new java.util.ArrayList<>();
        for (String r : server.requestsTo("Rst0105")) {
            String start = WebServiceStandIn.query(r).get("start");
            if (start != null) {
                starts.add("start=" + start);
            }
        }
        return starts;
    }
}
