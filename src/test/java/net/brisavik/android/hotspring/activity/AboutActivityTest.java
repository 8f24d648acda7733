/*
 * Drives the About screen opened from the top menu. It reads the version text, clicks each link
 * row and checks the intent that row fires, then opens the licences list. It uses the logo to
 * reach the API settings and confirms that the key entered there is sent with the next settings
 * request. Last, it clears the debuggable flag and checks that the logo then starts nothing. The
 * helpers find views by walking the decor view depth-first and read started intents from the
 * application's shadow queue.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;
import stubserver.WebServiceStandIn;

/** J3: About from the top menu: version, links, licences, back; the logo's API settings in debuggable builds. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppHost.WithWebServiceStandIn {

    @SuppressWarnings("deprecation")
    @Test
    public void aboutShowsVersionLinksLicensesAndOpensApiSettings() {
        // The top menu runs inside MainActivity's LocalActivityManager under the id "top_menu", so
        // it is fetched from there rather than built.
        TopActivity top = (TopActivity) AppHost.start().getLocalActivityManager().getActivity("top_menu");
        shadowOf(top).clickMenuItem(1);
        // Robolectric records started intents but launches nothing, so About is built and set up
        // by hand from the awaited intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AppHost.waitForStartedActivity(2000)).setup().get();
        View root = about.getWindow().getDecorView();
        assertTrue(AppHost.visibleTexts(root).contains("\nバージョン　1.0"));

        // Each link row must fire an intent whose data string equals the URL resource for that
        // row.
        assertEquals(about.getString(R.string.msg_about_app_link), click(root, about.getString(R.string.info_link_r_net)).getDataString());
        assertEquals(about.getString(R.string.msg_about_app_alt_link), click(root, about.getString(R.string.info_link_guide)).getDataString());
        // The chooser fallback of ActivityLauncher names its title by number.
        assertEquals(about.getString(R.string.msg_text_choose_application), about.getString(2131165242));

        Intent licenses = click(root, about.getString(R.string.info_link_licenses));
        Activity list = Robolectric.buildActivity(LicensesActivity.class, licenses).setup().get();
        List<String> names = AppHost.visibleTexts(list.findViewById(R.id.licensesContainer));
        assertTrue(names.toString(), names.contains("Apache HttpClient 4.5.14"));
        assertTrue(names.toString(), names.contains("calvizo core"));

        // The logo opens the API settings; the key set there is sent with the next request.
        logo(root).performClick();
        Intent settings = AppHost.waitForStartedActivity(2000);
        assertEquals(JwsSettings.class.getName(), settings.getComponent().getClassName());
        JwsSettings jws = Robolectric.buildActivity(JwsSettings.class, settings).setup().get();
        assertEquals(server.baseUrl(), ((EditTextPreference) jws.findPreference("jws_base_url")).getText());
        ((EditTextPreference) jws.findPreference("jws_api_key")).setText("test-key");
        // Requests are counted before the restart, so the wait ends on a new settings request and
        // get(asked) picks exactly that first new one.
        int asked = server.requestsTo("app_onsen_settings").size();
        AppHost.start();
        AppHost.waitFor("settings request", () -> server.requestsTo("app_onsen_settings").size() > asked);
        assertEquals("test-key", WebServiceStandIn.query(server.requestsTo("app_onsen_settings").get(asked)).get("key"));

        click(root, "このアプリのトップへ戻る");
        assertTrue(about.isFinishing());

        // Not debuggable: the logo does nothing.
        ApplicationInfo info = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName())
                .applicationInfo;
        // With FLAG_DEBUGGABLE cleared in the mutable package info, the next logo click behaves as
        // in a release build.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        logo(root).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Clicks the view with this text and returns the activity intent it started (null if none). */
    private static Intent click(View root, String text) {
        // The match is on the exact full text, so a row whose text differs by a space or a newline
        // is not found and the assert fails with the text as its message.
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertTrue(text, view != null && view.performClick());
        // Takes the next started intent off the queue, so each click consumes its own intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View logo(View root) {
        return find(root, v -> v instanceof ImageView && v.hasOnClickListeners());
    }

    /**
     * A pre-order search that tests the view itself before its children in order, so the first
     * match in layout order wins, and null comes back when nothing matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
