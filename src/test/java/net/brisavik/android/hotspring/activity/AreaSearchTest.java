/*
 * Covers the area tab: the prefecture list, the onsen-area list, and the area detail filled from
 * the server, then bookmarks saved from that detail and listed, opened and deleted in the bookmark
 * tab. Other tests seed the bookmark table directly to reach the 50-row cap, feed a time-search
 * intent to check the travel-time order, and bookmark an area with an unmatched prefecture code
 * before reopening it offline. Shared helpers wait for a detail's loaded flag, count bookmark rows
 * through DatabaseHelper, and press a dialog button before idling the main looper.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;
import stubserver.WebServiceStandIn;

/** J4, J5, J14: the area tab down to an onsen area's detail, and the bookmarks made there. */
@RunWith(RobolectricTestRunner.class)
public class AreaSearchTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void areaTabShowsTheTappedAreasDetailFromTheServer() {
        MainActivity main = AppHost.start();
        // Tab index 3 is the area tab, and index 4 is the bookmark tab.
        PrefectureListActivity prefectures = AppHost.openTab(main, 3);
        assertEquals("北海道", AppHost.rowTexts(prefectures.getListView(), 0).get(0));
        AppHost.tapRow(prefectures.getListView(), 2); // 群馬県
        // buildStarted turns the intent the tap started into a set-up activity.
        HotspringListActivity areas = AppHost.buildStarted(HotspringListActivity.class);
        assertEquals(Arrays.asList("草津温泉", "くさつおんせん"), AppHost.rowTexts(areas.getListView(), 0));
        assertEquals(View.VISIBLE, areas.container.getVisibility());
        areas.findViewById(R.id.hotspring_list_map).performClick();
        // The map button sends the codes of all nine areas listed for this prefecture, joined by
        // commas.
        assertEquals("100101,100102,100103,100104,100105,100106,100107,100108,100109", AppHost.waitForStartedActivity(1000).getStringExtra("large_onsen_code"));

        AppHost.tapRow(areas.getListView(), 0);
        HotspringDetailActivity detail = loaded(AppHost.buildStarted(HotspringDetailActivity.class));
        // The first Rst0205 request must carry the tapped area's code, which shows that the detail
        // asked for that area.
        assertEquals("100101", WebServiceStandIn.query(server.requestsTo("Rst0205").get(0)).get("osn_area_cd"));
        List<String> shown = AppHost.visibleTexts(detail.getWindow().getDecorView());
        for (String s : new String[] {"草津温泉", "くさつおんせん", "湯畑を中心に広がる日本有数の湧出量を誇る温泉地。", "湯畑と湯もみショー",
            "酸性泉/硫黄泉", "一般的適応症/やけど・切り傷/慢性皮膚病/慢性婦人病/動脈硬化症/高血圧症/糖尿病/虚弱体質", "長野原草津口"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Not opened from a ranking: no rank label. The 9 icons follow the area's flags 100001110.
        assertEquals(View.GONE, detail.findViewById(R.id.hs_detail_rank).getVisibility());
        assertEquals(View.VISIBLE, detail.imageLayout.getVisibility());
        // The flags read left to right as icons 1 to 9. Flag 1 gives the coloured drawable and
        // flag 0 the gray one, so icon 1 is coloured, icon 2 gray, icon 6 coloured and icon 9
        // gray. Only these four positions are checked.
        int[] icons = {R.id.hs_detail_list_icon_1, R.id.hs_detail_list_icon_2, R.id.hs_detail_list_icon_6, R.id.hs_detail_list_icon_9};
        int[] drawn = {R.drawable.icon_hs_detail_1, R.drawable.icon_hs_detail_gray_2, R.drawable.icon_hs_detail_6,
            R.drawable.icon_hs_detail_gray_9};
        for (int i = 0; i < icons.length; i++) {
            // getCreatedFromResId tells which drawable resource was set, so the coloured and gray
            // icons are told apart by their ids.
            assertEquals(drawn[i], shadowOf(((ImageView) detail.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
        }

        detail.findViewById(R.id.hotspring_detail_map).performClick();
        Intent inns = AppHost.waitForStartedActivity(1000);
        assertEquals(HotelListActivity.class.getName(), inns.getComponent().getClassName());
        assertEquals("100101", inns.getStringExtra("large_onsen_code"));
        detail.findViewById(R.id.small_onsen_link_area).performClick();
        Intent map = AppHost.waitForStartedActivity(1000);
        assertEquals("/smallonsen/map", map.getStringExtra("path"));
        assertTrue(map.getStringExtra("latitude").startsWith("36."));
    }

    @Test
    public void bookmarksAreListedOpenedAndDeleted() {
        MainActivity main = AppHost.start();
        PrefectureListActivity prefectures = AppHost.openTab(main, 3);
        for (int prefecture : new int[] {7, 2}) { // 大分県 -> 別府温泉, 群馬県 -> 草津温泉
            AppHost.tapRow(prefectures.getListView(), prefecture);
            AppHost.tapRow(AppHost.buildStarted(HotspringListActivity.class).getListView(), 0);
            HotspringDetailActivity detail = loaded(AppHost.buildStarted(HotspringDetailActivity.class));
            // Each pass opens the first area of the prefecture and bookmarks it, and one click
            // must leave the toggle checked.
            detail.bookmarkToggle.performClick();
            assertTrue(detail.bookmarkToggle.isChecked());
        }

        BookmarkListActivity bookmarks = AppHost.openTab(main, 4);
        ListView list = bookmarks.getListView();
        // The 群馬県 area, bookmarked second, is row 0, so the row order is fixed here. A row shows
        // prefecture, name and caption.
        assertEquals(Arrays.asList("群馬県", "草津温泉", "湯畑を中心に広がる日本有数の湧出量を誇る温泉地。"), AppHost.rowTexts(list, 0));
        assertEquals("大分県", AppHost.rowTexts(list, 1).get(0));
        AppHost.tapRow(list, 1);
        HotspringDetailActivity detail = loaded(AppHost.buildStarted(HotspringDetailActivity.class));
        assertEquals("440101", detail.largeOnsenCode);
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).contains("別府温泉"));
        assertTrue(detail.bookmarkToggle.isChecked());

        // The listener is called directly with position 0 and no view, and the positive button
        // then confirms deleting that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("別府温泉", AppHost.rowTexts(list, 0).get(1));

        shadowOf(bookmarks).clickMenuItem(R.id.bookmark_all_delete);
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // Calling onResume again checks that the list re-reads the now empty table rather than
        // showing old rows.
        bookmarks.onResume();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The 51st bookmark is refused; with a station the onsens are sorted by travel time. */
    @Test
    public void detailRefusesTheFiftyFirstBookmarkAndSortsByTravelTime() {
        // Fifty rows with the codes "990" to "9949" fill the table directly, so the detail's first
        // toggle click already hits the cap.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int i = 0; i < 50; i++) {
            ContentValues row = new ContentValues();
            row.put("large_spa_code", "99" + i);
            db.insert("bookmark_onsen", null, row);
        }
        db.close();
        // The four lists are parallel: entry i of onsen_list pairs with entry i of each time list
        // and of ac_info_list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspringDetailActivity.class)
                .putExtra("path", "/timesearch/result").putExtra("large_onsen_code", "440101").putExtra("prefecture_code", "44")
                .putExtra("access_info", "20").putExtra("station_name", "大分駅")
                .putStringArrayListExtra("onsen_list", list("1022", "1023", "1024"))
                .putStringArrayListExtra("time_to_stn_list", list("21", "21", "21"))
                .putStringArrayListExtra("time_to_osn_list", list("10", "1", "25"))
                .putStringArrayListExtra("ac_info_list", list("1", "0", "1"));
        HotspringDetailActivity detail = loaded(Robolectric.buildActivity(HotspringDetailActivity.class, intent).setup().get());

        detail.bookmarkToggle.performClick();
        // The refused click leaves the toggle unchecked and shows the max-reached alert, and the
        // table keeps exactly its 50 seeded rows.
        assertFalse(detail.bookmarkToggle.isChecked());
        assertEquals(detail.getString(R.string.bookmark_max_reached),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(50, bookmarkCount());

        // Only the first row's name and route line, the second row's name and the third row's
        // route line are checked against the order and wording the detail builds.
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.hotspring_detail_small_onsen_list);
        List<String> first = AppHost.visibleTexts(rows.getChildAt(0));
        assertEquals("鉄輪温泉", first.get(0));
        assertTrue(first.contains("大分駅から別府駅まで約21分、別府から徒歩で約4分"));
        assertEquals("別府温泉", AppHost.visibleTexts(rows.getChildAt(1)).get(0));
        assertTrue(AppHost.visibleTexts(rows.getChildAt(2)).contains("大分駅から別府駅まで約21分、別府からバスで約29分"));
    }

    /** An area whose prefecture code has no row is bookmarked all the same; offline, its saved bookmark fills the page. */
    @Test
    public void bookmarkWithoutPrefectureRowIsSavedAndShownOffline() {
        // The path is passed as it stands. Prefecture code "00" is the case under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspringDetailActivity.class)
                .putExtra("path", "/areaserach/onsens").putExtra("large_onsen_code", "440101").putExtra("prefecture_code", "00");
        HotspringDetailActivity detail = loaded(Robolectric.buildActivity(HotspringDetailActivity.class, intent).setup().get());
        detail.bookmarkToggle.performClick();
        assertEquals(1, bookmarkCount());
        // With no active network info the app sees no connection, so the second detail can fill
        // itself only from the saved bookmark.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HotspringDetailActivity offline = Robolectric.buildActivity(HotspringDetailActivity.class, intent).setup().get();
        assertTrue(offline.bookmarkToggle.isChecked());
        // The texts come from the online detail and must not be empty, so an empty offline page
        // cannot pass by matching empty strings.
        for (int id : new int[] {R.id.hs_title, R.id.hs_detail_list_info}) {
            String text = ((TextView) detail.findViewById(id)).getText().toString();
            assertTrue(text, text.length() > 0 && AppHost.visibleTexts(offline.getWindow().getDecorView()).contains(text));
        }
    }

    /**
     * Each call opens its own helper, and the database is closed in finally even if the count
     * throws.
     */
    private static int bookmarkCount() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "bookmark_onsen");
        } finally {
            db.close();
        }
    }

    /**
     * A mutable ArrayList copy, because putStringArrayListExtra takes an ArrayList.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    static HotspringDetailActivity loaded(HotspringDetailActivity detail) {
        // Blocks until the detail's loaded field becomes 1. The method is package-visible so that
        // other tests in this package can wait the same way.
        AppHost.waitFor("the onsen area", () -> detail.loaded == 1);
        return detail;
    }

    /**
     * Idles after the click so that the button's handlers and the list refresh run before the
     * caller asserts.
     */
    static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idle();
    }
}
