package net.brisavik.android.hotspring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.brisavik.android.hotspring.activity.MainActivity;
import net.brisavik.android.hotspring.activity.SplashActivity;
import calvizo.sds.notice.NoticeChecker;
import stubserver.WebServiceStandIn;

/**
 * The host's part for the tests and the start example: starts the app from its launcher entry as a
 * device would, and follows the activities it starts.
 */
public final class AppHost {

    /** MainActivity.finalize() ends the process: no MainActivity may ever be collected or finished. */
    private static final List<Activity> KEPT = new ArrayList<>();

    private AppHost() {
    }

    /** A test class against the web-service stand-in: it runs from before the test's own set-up to after its end. */
    public abstract static class WithWebServiceStandIn {
        protected WebServiceStandIn server;

        @Before
        public void startWebService() {
            server = serve();
        }

        @After
        public void stopWebService() {
            server.stop();
        }
    }

    /**
     * Starts the web-service stand-in and points the app at it through its own settings: the
     * JwsSettings base URL, the notice server meta-data, and a debuggable build (so that the settings
     * and tax files come from that base too). The caller stops it.
     */
    public static WebServiceStandIn serve() {
        WebServiceStandIn server = WebServiceStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the base URL is stored before anything reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("jws_base_url", server.baseUrl()).commit();
        // The edits go to Robolectric's stored package info for this app, which holds the
        // meta-data and flags it reports.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo;
        info.metaData.putString("R2_SDS_SERVER_URL", server.sdsUrl());
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Each serve resets the notice interval, so a test's start is not held back by a check an
        // earlier test made.
        allowNoticeCheck();
        return server;
    }

    /** The notice check's 5-minute interval is process-wide: lets the next start check again. */
    public static void allowNoticeCheck() {
        try {
            // The field is reached by reflection and set with a null receiver because it is
            // static; 0 puts the last check as far back as it can go.
            Field prevTimestamp = NoticeChecker.class.getDeclaredField("prevTimestamp");
            prevTimestamp.setAccessible(true);
            prevTimestamp.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of leaving the interval in
            // force.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work runs meanwhile). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 s. Each pass idles the main looper first, so the condition sees work
        // that was just posted, then sleeps 20 ms to let other threads progress; a condition met
        // after 3 s takes about 150 passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** Launches SplashActivity through the launcher intent and returns the started MainActivity. */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup creates, starts and resumes the splash; Robolectric records the activity start it
        // makes but does not launch it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's import can take a while, hence the same 20 s as waitFor.
        Intent next = waitForStartedActivity(20000);
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("splash started " + next);
        }
        // Both activities join KEPT and stay reachable for the rest of the run.
        KEPT.add(splash);
        // MainActivity is built from the very intent the splash started, so it sees that intent's
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        KEPT.add(main);
        // A final idle lets pending main-looper work run before the caller looks at the screen.
        idle();
        return main;
    }

    /** Runs the main looper until an activity start is recorded (AsyncTask and Timer work runs meanwhile). */
    public static Intent waitForStartedActivity(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            // getNextStartedActivity takes the oldest recorded start off Robolectric's list, so
            // each intent is returned once and a later call waits for a new one.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no activity was started");
            }
            sleep(20);
        }
    }

    /** Waits for the next activity the app starts, which must be screen, and returns its intent. */
    public static Intent startedIntent(Class<? extends Activity> screen) {
        // Fails if no start comes within 5 s or if the start names another class.
        Intent intent = waitForStartedActivity(5000);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates, starts and resumes the next activity the app starts, which must be screen. */
    public static <T extends Activity> T buildStarted(Class<T> screen) {
        // The recorded intent is handed to the new activity, so it gets the extras the app put
        // there.
        return Robolectric.buildActivity(screen, startedIntent(screen)).setup().get();
    }

    /** Selects a tab of MainActivity by pressing its indicator, and returns the tab's activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTab(MainActivity main, int index) {
        // tabHost is a static field of MainActivity; the main argument is only used afterwards, to
        // look up the tab's activity.
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        // The cast is unchecked, so a caller asking for the wrong type gets a ClassCastException
        // only where the result is used.
        return (T) main.getLocalActivityManager().getActivity(MainActivity.tabHost.getCurrentTabTag());
    }

    /** Taps the first row that shows text, once the list shows one. */
    public static void tapRow(ListView list, String text) {
        // The text is searched for twice, once inside waitFor and once for the tap, and no
        // main-looper work runs in between.
        waitFor(text, () -> position(list, text) >= 0);
        tapRow(list, position(list, text));
    }

    /** Taps the row at position, once the list has it. */
    public static void tapRow(ListView list, int position) {
        // getCount() > position both waits for the row and rules out an index past the end.
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The row view is built fresh by getView with no recycled view rather than taken from the
        // screen, and the id comes from the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A row matches when its joined texts contain text as a substring; since List.toString
            // joins with ", ", a search for "a, b" would match a row showing "a" and then "b".
            if (visibleTexts(adapter.getView(i, null, list)).toString().contains(text)) {
                return i;
            }
        }
        // Returns -1 when there is no adapter yet or no row matches, and waitFor keeps polling on
        // that value.
        return -1;
    }

    /** The texts shown by the list's row at position. */
    public static List<String> rowTexts(ListView list, int position) {
        // Unlike tapRow, this does not wait, so the row must already be in the adapter.
        return visibleTexts(list.getAdapter().getView(position, null, list));
    }

    /** The latest logged request (path and query) whose path contains pathPart. */
    public static String lastRequestTo(WebServiceStandIn server, String pathPart) {
        List<String> all = server.requestsTo(pathPart);
        // An empty log makes get(-1) throw IndexOutOfBoundsException, so the caller also learns
        // that no such request was made.
        return all.get(all.size() - 1);
    }

    public static void idle() {
        // Runs the main looper's pending work on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it; the sleep only ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the shown TextViews (buttons included) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so texts under a
        // GONE or INVISIBLE parent never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are left out, so a blank label adds nothing.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked in index order, which gives the layout order the method
            // promises.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays the window out at 480x800, draws it and writes a PNG. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 measure and layout pass runs before drawing, the same size the bitmap
        // gets.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing folders on the way to the file are created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
