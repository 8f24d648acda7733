package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.util.TaxUpdater;
import stubserver.WebServiceStandIn;

/** J16: the server's tax-settings file, taken at most once a day, decides what the inn and plan screens ask and show. */
@RunWith(RobolectricTestRunner.class)
public class TaxTest extends AppHost.WithWebServiceStandIn {

    /**
     * Preference key for the time of the last successful fetch. The tests write an older time into
     * it to force a new fetch.
     */
    private static final String STAMP = "net.brisavik.android.tax_update";

    @Test
    public void switchingTheServersTaxRuleChangesWhatTheScreensSendAndShow() {
        PlanListActivity list = PlanListTest.openPlanList(server, AppHost.start());
        assertEquals("1", flag("Rst0107", "tax_disp_flg"));
        assertEquals("1", flag("Rst0110", "tax_disp_flg"));
        assertEquals("1", flag("Rst0108", "tax_disp_flg"));
        // The third text of the first plan row is its price, shown with "税込 " in front.
        assertTrue(AppHost.rowTexts(list.getListView(), 0).get(2).startsWith("税込 "));

        // The file switches the plan and inn screens to prices without tax; a day later the next start takes it.
        for (WebServiceStandIn.TaxRule rule : server.taxRules) {
            // displayMode 0 on every rule switches the screens to prices without tax.
            rule.displayMode = "0";
        }
        // 25 × 3600 × 1000 = 90,000,000 ms, an hour more than a day, so this stamp counts as
        // stale.
        long aged = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs().edit().putLong(STAMP, aged).commit();
        MainActivity main = AppHost.start();
        // A stamp newer than aged shows that the fetch made on start has finished.
        AppHost.waitFor("the new tax rules", () -> prefs().getLong(STAMP, 0) > aged);

        list = PlanListTest.openPlanList(server, main);
        assertEquals("0", flag("Rst0107", "tax_disp_flg"));
        assertEquals("0", flag("Rst0110", "tax_disp_flg"));
        assertEquals("0", flag("Rst0108", "tax_disp_flg"));
        // Without tax the price reads, for example, "12,000円/人～".
        assertTrue(AppHost.rowTexts(list.getListView(), 0).get(2).matches("[0-9,]+円/[人室]～"));
        PlanDetailActivity detail = PlanDetailTest.open(PlanListTest.tapFirstPlan(list));
        // The plan detail request now sends tax_get_flg 0, and the total shows plain yen with the
        // service-charge note.
        assertEquals("0", flag("Rst0109", "tax_get_flg"));
        String total = PlanDetailTest.text(detail, R.id.plan_total_price);
        assertTrue(total, total.matches("[0-9,]+円"));
        assertEquals("※サービス料込", PlanDetailTest.text(detail, R.id.price_note));
    }

    @Test
    public void rulesAreFetchedOnceADayKeptWhenTheFetchFailsAndReplacedWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No stamp has been written yet, so this call fetches, and the stamp's presence marks the
        // fetch as done.
        TaxUpdater.create(activity).updateIfStale();
        AppHost.waitFor("the rules", () -> prefs().contains(STAMP));
        assertTrue(TaxUpdater.create(activity).hasTaxRule("rst0107"));

        // Server changes that must not arrive yet: rst0107 is removed and the first remaining rule
        // is switched to displayMode 0.
        server.taxRules.removeIf(rule -> rule.apiName.equals("rst0107"));
        server.taxRules.get(0).displayMode = "0";
        TaxUpdater.create(activity).updateIfStale();
        // The fixed sleep and idle give any second fetch time to be recorded, and only one request
        // shows the fresh stamp prevented it.
        AppHost.sleep(300);
        AppHost.idle();
        assertEquals(1, server.requestsTo("tax_setting_android.xml").size());

        long aged = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs().edit().putLong(STAMP, aged).commit();
        // Forcing "tax_setting" makes the settings file answer 503.
        server.forceStatus("tax_setting", 503);
        TaxUpdater.create(activity).updateIfStale();
        AppHost.waitFor("the failed fetch", () -> server.requestsTo("tax_setting_android.xml").size() == 2);
        AppHost.sleep(300);
        AppHost.idle();
        // The failed fetch leaves the stamp at aged and keeps the old rules, so rst0107 is still
        // present.
        assertEquals(aged, prefs().getLong(STAMP, 0));
        assertTrue(TaxUpdater.create(activity).hasTaxRule("rst0107"));

        server.clearForcedStatus();
        TaxUpdater.create(activity).updateIfStale();
        // After the good fetch the rules are replaced as a whole.
        AppHost.waitFor("the new rules", () -> prefs().getLong(STAMP, 0) > aged);
        // rst0107 is gone, and hasTaxRule is false for the rule switched to displayMode 0, while
        // rst0109 remains.
        assertFalse(TaxUpdater.create(activity).hasTaxRule("rst0107"));
        assertFalse(TaxUpdater.create(activity).hasTaxRule(server.taxRules.get(0).apiName));
        assertTrue(TaxUpdater.create(activity).hasTaxRule("rst0109"));
    }

    @Test
    public void taxIsTheRateTimesThePriceRoundedDown() {
        // 0.08 × 10000 = 800 exactly, and 0.1 × 10999 = 1099.9, which rounds down to 1099.
        assertEquals(800.0, TaxUpdater.multiplyAndFloor(0.08, 10000), 0);
        assertEquals(1099.0, TaxUpdater.multiplyAndFloor(0.1, 10999), 0);
    }

    private String flag(String api, String name) {
        // Reads the parameter name from the query of the last request to api.
        return WebServiceStandIn.query(AppHost.lastRequestTo(server, api)).get(name);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
