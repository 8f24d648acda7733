package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import calvizo.sds.notice.NoticeChecker;
import calvizo.sds.notice.VersionComparator;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;
import stubserver.WebServiceStandIn;

/** J2: the top menu, its app settings (guidance) and the notices of the notice service. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void topMenuSwitchesTabsOpensAboutAndShowsNotices() {
        // Importance "3" is expected in top_notice and "1" in bottom_notice; the anchor markup
        // must render as a ClickableSpan, so the visible text loses its tags.
        server.notices.add(new WebServiceStandIn.Notice(1, "3", "メンテ", "本日 <a href=\"http://127.0.0.1/m\">メンテナンス</a> です"));
        server.notices.add(new WebServiceStandIn.Notice(2, "1", "新着", "新しい温泉を追加しました"));
        TopActivity top = start();

        // Parallel arrays: index i pairs a button with the tab tag its click must select, e.g.
        // rank_search_btn with "rank_search".
        String[] tags = {"rank_search", "time_search", "area_search", "bookmark_list"};
        int[] buttons = {R.id.rank_search_btn, R.id.time_search_btn, R.id.area_search_btn, R.id.bookmark_btn};
        for (int i = 0; i < tags.length; i++) {
            top.findViewById(buttons[i]).performClick();
            assertEquals(tags[i], MainActivity.tabHost.getCurrentTabTag());
        }
        // Switches back to the top tab so the menu checks below run with the top screen current
        // again.
        MainActivity.tabHost.setCurrentTabByTag("top_menu");
        // RoboMenu gives onCreateOptionsMenu a menu to fill without a real options-menu host; item
        // 0 must be the About entry.
        RoboMenu menu = new RoboMenu(top);
        top.onCreateOptionsMenu(menu);
        assertEquals(top.getString(R.string.about), menu.getItem(0).getTitle().toString());
        // A true return means the item was handled; the start of AboutActivity is then caught by
        // waiting up to 2000 ms for the next started intent.
        assertTrue(top.onOptionsItemSelected(menu.getItem(0)));
        assertEquals(AboutActivity.class.getName(), AppHost.waitForStartedActivity(2000).getComponent().getClassName());

        TextView topNotice = top.findViewById(R.id.top_notice);
        // Notices arrive asynchronously and the top notice stays hidden until then, so its
        // visibility is the signal to poll.
        AppHost.waitFor("notices", () -> topNotice.getVisibility() == View.VISIBLE);
        assertEquals("本日 メンテナンス です", topNotice.getText().toString());
        assertEquals("新しい温泉を追加しました", ((TextView) top.findViewById(R.id.bottom_notice)).getText().toString());
        Spanned text = (Spanned) topNotice.getText();
        // Clicking the first span must start an intent whose data is the anchor's href.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(topNotice);
        assertEquals("http://127.0.0.1/m", AppHost.waitForStartedActivity(2000).getDataString());
    }

    /** RefuseType 0 shows the guidance from the next start, its popup every LimitStartAppCount-th start; 1 hides it. */
    @Test
    public void settingsFileShowsGuidanceEveryNthStartAndHidesIt() {
        // The first start fetches the settings file, so the guidance is not shown yet and the test
        // waits until the value 2 is stored in the preferences.
        server.limitStartAppCount = 2;
        TopActivity top = start();
        assertEquals(View.GONE, top.findViewById(R.id.guidance_btn).getVisibility());
        AppHost.waitFor("settings", () -> prefs().getInt("limit_start_app_count", 0) == 2);

        // Counting shown dialogs first lets the second start prove the button appears without a
        // popup; only the third start brings the popup.
        int dialogs = ShadowDialog.getShownDialogs().size();
        top = start();
        assertEquals(View.VISIBLE, top.findViewById(R.id.guidance_btn).getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        top = start();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The image button must open the hotspring_smart_phone_url string, the close button
        // dismiss the popup, and the guidance button show it again.
        popup.findViewById(R.id.induction_image_button).performClick();
        assertEquals(top.getString(R.string.hotspring_smart_phone_url), AppHost.waitForStartedActivity(2000).getDataString());
        popup.findViewById(R.id.induction_close_button).performClick();
        assertFalse(popup.isShowing());
        top.findViewById(R.id.guidance_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The start right after this fetches the refusal, so the test waits for the stored flag
        // before checking the following start, whose button must be gone.
        server.refuseType = 1;
        start();
        // The default true means the wait ends only once guidance_available has been written as
        // false.
        AppHost.waitFor("refusal", () -> !prefs().getBoolean("guidance_available", true));
        assertEquals(View.GONE, start().findViewById(R.id.guidance_btn).getVisibility());
    }

    /** A newer version with code 2 asks for the update (an older one is ignored); OK opens the store page and ends the top screen. */
    @Test
    public void newerVersionWithCode2ShowsForcedUpdate() {
        // Two versions with different codes: only the newer 1.1 entry may drive the dialog, so the
        // message must be its text and not the older 0.9 entry's.
        server.versions.add(new WebServiceStandIn.AppVersion("1.1", "2", "新しい版があります"));
        server.versions.add(new WebServiceStandIn.AppVersion("0.9", "9", "古い版の停止"));
        TopActivity top = start();
        // The latest alert dialog is null until the check answers, so both null and showing are
        // tested.
        AppHost.waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新しい版があります", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK must start the store intent built from the package name, dismiss the dialog and
        // finish the top screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent market = AppHost.waitForStartedActivity(2000);
        assertEquals("market://details?id=" + top.getPackageName(), market.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(top.isFinishing());
    }

    /** Code 9 stops the service: OK clears the notices, moves the task back and ends the top screen. */
    @Test
    public void forcedStopClearsNoticesAndEnds() {
        // The first launch establishes a visible notice so the stop can be shown to clear it.
        server.notices.add(new WebServiceStandIn.Notice(1, "3", "t", "上のお知らせ"));
        AppHost.allowNoticeCheck();
        MainActivity main = AppHost.start();
        TopActivity top = (TopActivity) main.getLocalActivityManager().getActivity("top_menu");
        AppHost.waitFor("notice", () -> top.findViewById(R.id.top_notice).getVisibility() == View.VISIBLE);

        // The stop version is added only after the first check, and the check is re-allowed;
        // pausing and resuming the embedded activities is what the test relies on to run the check
        // again without a new launch.
        server.versions.add(new WebServiceStandIn.AppVersion("2.0", "9", "停止中です"));
        AppHost.allowNoticeCheck();
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        AppHost.waitFor("stop dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("停止中です", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the main looper so the work posted by OK has run before the assertions.
        AppHost.idle();
        assertEquals(View.GONE, top.findViewById(R.id.top_notice).getVisibility());
        // The shadow records a moveTaskToBack call on the activity.
        assertTrue(shadowOf(top).isTaskMovedToBack());
        assertTrue(top.isFinishing());
    }

    /** Known numbers are updated, new ones inserted, missing ones deleted; an empty batch deletes all. */
    @Test
    public void noticesAreUpsertedAndMissingOnesDeleted() {
        server.notices.add(new WebServiceStandIn.Notice(1, "3", "a", "一"));
        server.notices.add(new WebServiceStandIn.Notice(2, "1", "b", "二"));
        start();
        AppHost.waitFor("two notices", () -> rows("SELECT notification_no FROM sds_notifications").size() == 2);

        // Second batch: notice 1 changes content, notice 2 is missing and must be deleted, notice
        // 3 is new with an empty importance.
        server.notices.clear();
        server.notices.add(new WebServiceStandIn.Notice(1, "3", "a", "一改"));
        server.notices.add(new WebServiceStandIn.Notice(3, "", "c", "三"));
        TopActivity top = start();
        AppHost.waitFor("update", () -> rows("SELECT content FROM sds_notifications WHERE notification_no=?", "1").contains("一改"));
        // Rows are rendered as "number:importance" and sorted; "1:3" and "3:2" prove notice 2 is
        // gone and the empty importance was stored as 2.
        assertEquals(List.of("1:3", "3:2"), rows("SELECT notification_no || ':' || importance FROM sds_notifications ORDER BY 1"));
        // No stored notice has importance 1 any more, and the bottom notice is expected hidden.
        assertEquals(View.GONE, top.findViewById(R.id.bottom_notice).getVisibility());

        // An empty batch must leave the table empty.
        server.notices.clear();
        start();
        AppHost.waitFor("deleted", () -> rows("SELECT notification_no FROM sds_notifications").isEmpty());
    }

    /** At most one request every 5 minutes; a failed one may be retried at once, and the stored notices are drawn. */
    @Test
    public void noticeServiceIsAskedAtMostEveryFiveMinutes() {
        server.notices.add(new WebServiceStandIn.Notice(1, "1", "t", "下のお知らせ"));
        start();
        AppHost.waitFor("first answer", () -> rows("SELECT notification_no FROM sds_notifications").size() == 1);
        // AppHost.start() is called directly, without allowNoticeCheck, so this launch falls
        // inside the 5-minute window and must not ask the service: the count stays 1 while the
        // notice is drawn from the stored rows.
        TopActivity top = (TopActivity) AppHost.start().getLocalActivityManager().getActivity("top_menu");
        assertEquals(1, server.requestsTo("/application").size());
        assertEquals("下のお知らせ", ((TextView) top.findViewById(R.id.bottom_notice)).getText().toString());

        // An NG answer counts as a failed check; the test expects NoticeChecker's timestamp to
        // drop to 0 so the next launch, again without allowNoticeCheck, asks once more and makes
        // the third request.
        server.noticeStatus = "NG";
        start();
        AppHost.waitFor("failed check", () -> server.requestsTo("/application").size() == 2);
        AppHost.waitFor("retry allowed", () -> noticeTimestamp() == 0);
        server.noticeStatus = "OK";
        AppHost.start();
        AppHost.waitFor("retried check", () -> server.requestsTo("/application").size() == 3);
    }

    @Test
    public void versionComparisonIsNumericPerComponent() {
        // Returns 1 when the second version is newer, -1 when the first is, 0 when equal; parts
        // compare as numbers, so "1.10" beats "1.2", the longer "1.2.0" beats "1.2", and a null
        // second version gives -1.
        assertEquals(1, VersionComparator.compare("1.0", "1.1"));
        assertEquals(1, VersionComparator.compare("1.2", "1.10"));
        assertEquals(1, VersionComparator.compare("1.2", "1.2.0"));
        assertEquals(0, VersionComparator.compare("1.0", "1.0"));
        assertEquals(-1, VersionComparator.compare("2.0", "1.9.9"));
        assertEquals(-1, VersionComparator.compare("1.0", null));
    }

    /** Starts the app with the notice check allowed (the 5-minute interval is process-wide). */
    private static TopActivity start() {
        AppHost.allowNoticeCheck();
        // The top screen lives in the main activity's local activity manager under "top_menu";
        // assertNotNull makes a missing tab fail here instead of later.
        TopActivity top = (TopActivity) AppHost.start().getLocalActivityManager().getActivity("top_menu");
        assertNotNull(top);
        return top;
    }

    private static long noticeTimestamp() {
        try {
            // prevTimestamp is static, so it is read with a null target; reflection failures
            // become AssertionError so callers need not declare them.
            return timestampField().getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field timestampField() throws ReflectiveOperationException {
        Field f = NoticeChecker.class.getDeclaredField("prevTimestamp");
        f.setAccessible(true);
        return f;
    }

    /**
     * The same preferences file is read on every call, so polled values reflect what the app has
     * written so far.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HotSprings", Context.MODE_PRIVATE);
    }

    /**
     * Opens a new readable database per call and returns column 0 of every row as a string; args
     * bind to the query's ? placeholders in order.
     */
    private static List<String> rows(String sql, String... args) {
        List<String> out = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // getString turns integer columns into text, e.g. notification_no 1 becomes "1",
                // which is what the List comparisons expect.
                out.add(c.getString(0));
            }
        } finally {
            // The database is closed even when the query throws, since waitFor may call this many
            // times while polling.
            db.close();
        }
        return out;
    }
}
