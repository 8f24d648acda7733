package jp.co.velravik.rs1.androidlib.jws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.parser.EndpointsTest;
import net.brisavik.android.hotspring.parser.HotelSummaryHandler;
import net.brisavik.android.hotspring.parser.OnsenAreaAccessHandler;
import net.brisavik.android.hotspring.parser.StationParser;
import net.brisavik.android.hotspring.util.TaxUpdater;
import stubserver.WebServiceStandIn;

/** JwsTask's failure paths, and its start from a worker thread. */
@RunWith(RobolectricTestRunner.class)
public class JwsTaskTest extends AppHost.WithWebServiceStandIn {

    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test is the Context that the fetches and preferences use.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void failuresReachTheListenerWithTheStatusTheScreensTest() throws Exception {
        server.forceStatus("Rst0107", 503);
        HotelSummaryHandler busy = EndpointsTest.fetch(activity, new HotelSummaryHandler(), "o_area_id", "100101");
        assertEquals(503, busy.statusCode);
        // A failed fetch leaves the parsed list null.
        assertNull(busy.hotels);

        server.forceStatus("Rst0205", 503);
        OnsenAreaAccessHandler timeBusy = EndpointsTest.timeSearch(activity, "x", "0", "y", "0", "type", "10");
        assertEquals(503, timeBusy.statusCode);
        assertNull(timeBusy.onsenAreas);

        int closedPort;
        // Binding port 0 gets a free port from the system, and the try block closes the socket at
        // once, so nothing listens on closedPort.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // commit writes the preference synchronously, so the next fetch already reads the dead
        // base URL.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("jws_base_url", "http://127.0.0.1:" + closedPort).commit();
        StationParser offline = EndpointsTest.fetch(activity, new StationParser(), "stn_name", "熱海");
        // With no HTTP reply there is no status, and the handler is left with 0.
        assertEquals(0, offline.statusCode);
        assertNull(offline.stations);
    }

    /** SplashActivity runs the tax update inside its import's doInBackground. */
    @Test
    public void taxRulesFetchedFromAWorkerThreadReachTheTaxTable() throws Exception {
        server.taxRules.clear();
        server.taxRules.add(new WebServiceStandIn.TaxRule("rst0107", "1", 0.10));
        server.taxRules.add(new WebServiceStandIn.TaxRule("rst0108", "0", 0.10));
        // The update runs on a thread other than the main looper's, and join waits for it to end
        // before the table is read.
        Thread worker = new Thread(() -> TaxUpdater.create(activity).updateIfStale());
        worker.start();
        worker.join();
        TaxUpdater taxes = TaxUpdater.create(activity);
        // A new TaxUpdater reads the table, and waitFor runs the main looper between checks, so
        // any work the update posted there gets to run.
        AppHost.waitFor("the tax rules", () -> taxes.hasTaxRule("rst0107"));
        // The two rules differ only in their second field, and only the one given "1" must end up
        // in the table.
        assertFalse(taxes.hasTaxRule("rst0108"));
        // The update leaves this preference key behind.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("net.brisavik.android.tax_update"));
        // A single request to the tax file shows that the update fetched only once.
        assertEquals(1, server.requestsTo("/tax/tax_setting_android.xml").size());
    }
}
