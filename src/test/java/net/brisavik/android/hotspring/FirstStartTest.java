/*
 * Checks the splash's first-start import of master data into the app's database, and that later
 * starts skip it; both use the full launcher start in AppHost. The first test counts rows in the
 * imported tables, then empties onsen and starts again, and the table staying empty proves there
 * was no second import. The second pauses AsyncTask's background executor so that the splash can
 * be finished and destroyed before the import runs, then lets the import run and checks that its
 * results still land.
 */
package net.brisavik.android.hotspring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.brisavik.android.hotspring.activity.MainActivity;
import net.brisavik.android.hotspring.activity.SplashActivity;
import net.brisavik.android.hotspring.activity.TopActivity;

/** J1: the first start imports the master data, the second skips it; both open the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void firstStartImportsMasterDataAndSecondStartSkipsIt() {
        MainActivity main = AppHost.start();
        // There are five tabs in the static tabHost, and the top_menu tab hosts a TopActivity.
        assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
        assertTrue(main.getLocalActivityManager().getActivity("top_menu") instanceof TopActivity);
        assertEquals("UPDATE_20180305", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("master_data_version", null));
        // The prefecture count is kept to compare with the second start.
        int prefectures = count("prefecture");
        assertTrue(prefectures > 0);
        for (String table : new String[] {"onsen", "landmark", "line", "main_stations", "onsen_ranking_regions",
                "onsen_ranking_large_areas", "onsen_ranking_small_areas"}) {
            assertTrue(table, count(table) > 0);
        }

        // A second start finds the data and the version: no import, the same rows.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("DELETE FROM onsen");
        db.close();
        assertNotNull(AppHost.start());
        // Still 0: an import would have refilled onsen, so the empty table shows that the second
        // start skipped it.
        assertEquals(0, count("onsen"));
        assertEquals(prefectures, count("prefecture"));
    }

    /** Back pressed while the import runs: the splash closes its connection, and the import still ends and is kept. */
    @Test
    public void importOutlivesTheSplashClosedDuringIt() {
        PausedExecutorService worker = new PausedExecutorService();
        // Every AsyncTask's background work now queues on this executor and runs only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // finish, then pause, stop and destroy take the splash down while its import is still
        // queued.
        splash.get().finish();
        splash.pause().stop().destroy();
        // runAll runs the queued import on the test thread after the splash is gone, and idle then
        // runs whatever the import posted to the main looper.
        worker.runAll();
        AppHost.idle();
        assertEquals("UPDATE_20180305", PreferenceManager.getDefaultSharedPreferences(app).getString("master_data_version", null));
        assertTrue(count("landmark") > 0);
    }

    static int count(String table) {
        // Each call uses a new helper and connection, closed in finally even if the query fails.
        // The table name is concatenated into the SQL, so only the test's own fixed names are
        // passed.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            // count(*) always yields exactly one row, so the result of moveToFirst is not checked.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
