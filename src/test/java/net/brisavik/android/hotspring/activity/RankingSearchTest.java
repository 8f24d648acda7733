package net.brisavik.android.hotspring.activity;

import static net.brisavik.android.hotspring.activity.AreaSearchTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;

/** J11: a ranking region lists its onsen areas; a rank opens its area, or offers the areas of a group. */
@RunWith(RobolectricTestRunner.class)
public class RankingSearchTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void regionRankingOpensAnAreaOrTheAreasOfAGroup() {
        // Tab index 1 of the main screen is the ranking top, and openTab returns that tab's
        // activity.
        RankSearchTopActivity top = AppHost.openTab(AppHost.start(), 1);
        top.findViewById(R.id.area_list_kanto).performClick();
        // buildStarted builds the activity from the intent the region click started, so the click
        // has to come first.
        RankSearchListActivity ranking = AppHost.buildStarted(RankSearchListActivity.class);
        ListView list = ranking.getListView();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Arrays.asList("草津温泉 [群馬県]"), AppHost.rowTexts(list, 0));
        assertEquals(Arrays.asList("箱根温泉郷 [神奈川県]"), AppHost.rowTexts(list, 1));

        AppHost.tapRow(list, 0);
        // loaded, taken from AreaSearchTest, hands back the detail once its data has arrived, so
        // the rank label read next is filled in.
        HotspringDetailActivity detail = loaded(AppHost.buildStarted(HotspringDetailActivity.class));
        // The label joins the region name and the tapped row's rank, here rank 1 of 関東.
        assertEquals("[関東/1位]", ((TextView) detail.findViewById(R.id.hs_detail_rank)).getText().toString());

        AppHost.tapRow(list, 1);
        LargeOnsenSelectActivity group = AppHost.buildStarted(LargeOnsenSelectActivity.class);
        assertEquals(Arrays.asList("箱根湯本温泉"), AppHost.rowTexts(group.getListView(), 0));
        assertEquals(Arrays.asList("強羅温泉"), AppHost.rowTexts(group.getListView(), 1));
        AppHost.tapRow(group.getListView(), 1);
        // The intent is read rather than rebuilt so its large_onsen_code extra can be checked
        // before the detail is built from it.
        Intent chosen = AppHost.startedIntent(HotspringDetailActivity.class);
        assertEquals("140102", chosen.getStringExtra("large_onsen_code"));
        detail = loaded(Robolectric.buildActivity(HotspringDetailActivity.class, chosen).setup().get());
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).contains("強羅温泉"));
        assertEquals("[関東/2位]", ((TextView) detail.findViewById(R.id.hs_detail_rank)).getText().toString());
    }

    /** Only the region's rows, images for ranks 1-10 and "N位" above, no prefecture for Hokkaido; an area
     *  without small areas opens itself. */
    @Test
    public void regionFilterRankTextAndAnAreaWithoutSmallAreas() {
        // The rows go into the same database the list reads, and the database is closed before the
        // activity starts.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Two regions are inserted so that a row of region 02 exists for the filter to leave out.
        db.execSQL("INSERT INTO onsen_ranking_regions (region_code, region_name) VALUES (?, ?), (?, ?)",
                new Object[] {"01", "北海道", "02", "東北"});
        // Three rows: ranking 11 and ranking 01 in region 01, then ranking 01 in region 02. They
        // are inserted out of rank order, and picture_name is empty in every row.
        db.execSQL("INSERT INTO onsen_ranking_large_areas (ranking, region_code, prefecture_code, prefecture_name,"
                + " large_onsen_code, large_onsen_name, picture_name) VALUES (?, ?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?, ?),"
                + " (?, ?, ?, ?, ?, ?, ?)", new Object[] {"11", "01", "01", "北海道", "010103", "洞爺湖温泉", "",
                    "01", "01", "01", "北海道", "010101", "登別温泉", "", "01", "02", "04", "宮城県", "040101", "秋保温泉", ""});
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankSearchListActivity.class)
                .putExtra("path", "/ranking/hokkaido").putExtra("rank_wide_code", "01");
        ListView list = Robolectric.buildActivity(RankSearchListActivity.class, intent).setup().get().getListView();
        // Two rows, because the region 02 row (秋保温泉) is left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("登別温泉"), AppHost.rowTexts(list, 0));
        // Rank 1 is within 1 to 10, so its row shows the image.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon).getVisibility());
        // Rank 11 is above ten, so the row shows the text "11位" and hides the image. For 北海道 no
        // prefecture follows the name, unlike "[群馬県]" in the first test.
        assertEquals(Arrays.asList("11位", "洞爺湖温泉"), AppHost.rowTexts(list, 1));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.icon).getVisibility());

        AppHost.tapRow(list, 1);
        // Waits for the activity the tap started, with 1000 passed as the limit.
        Intent detail = AppHost.waitForStartedActivity(1000);
        assertEquals(HotspringDetailActivity.class.getName(), detail.getComponent().getClassName());
        // An area without small areas goes straight to the detail, with its own code and the
        // region code as extras.
        assertEquals("010103", detail.getStringExtra("large_onsen_code"));
        assertEquals("01", detail.getStringExtra("rank_wide_code"));
    }
}
