/*
 * Plays the fortune game through clicks and simulated accelerometer events, then checks the result
 * screen and the spa detail it opens. A test-owned sensor clock stamps every sample, so a shake's
 * speed and the gaps between shakes are set by the test alone. setUp must register an
 * accelerometer before any activity is built, because shake sends its samples to that sensor. Spa
 * names are read straight from the app's onsen table and compared with what the screens show.
 */
package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.R;

/**
 * J15: the fortune game from the top menu icon. Its 38th tap returns RESULT_OK, which ends the app
 * (TopActivity), so no test taps that far.
 */
@RunWith(RobolectricTestRunner.class)
public class OmikujiTest extends AppHost.WithWebServiceStandIn {

    /**
     * The exact texts, spaces included, that a drawn fortune may show.
     */
    private static final List<String> FORTUNES = Arrays.asList("末 吉", "吉", "小 吉", "中 吉", "大 吉", "超大吉", "にゃん吉");

    private SensorManager sensors;

    /** Sensor time in nanoseconds. */
    private long sensorTime = 1_000_000_000L;

    @Before
    public void setUp() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in shake would have no accelerometer to send
        // samples to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void tapsPlayTheStagesAndAShakeLeadsToASpaAndItsDetail() {
        MainActivity main = AppHost.start();
        main.getLocalActivityManager().getActivity("top_menu").findViewById(R.id.icon_01).performClick();
        NyaranOmikujiActivity game = AppHost.buildStarted(NyaranOmikujiActivity.class);
        // Taps add up: 1 shows the first image, 5 shows stage05, 15 shows stage15, 30 shows
        // stage30, and 37 reaches stage 37 with the third fortune view visible, one tap short of
        // the ending 38th.
        tap(game, 1);
        assertEquals(R.drawable.omikuji, shownImage(game));
        tap(game, 4);
        assertEquals(R.drawable.omikuji_stage05, shownImage(game));
        tap(game, 10);
        assertEquals(R.drawable.omikuji_stage15, shownImage(game));
        tap(game, 15);
        assertEquals(R.drawable.omikuji_stage30, shownImage(game));
        tap(game, 7);
        assertEquals(37, game.stage);
        assertEquals(View.VISIBLE, game.fortune3.getVisibility());

        // Twenty samples 50 ms apart span one second; the draw button is disabled while drawing,
        // and two seconds of idling let the result screen start.
        shake(25f, 50, 20);
        assertFalse(game.findViewById(R.id.omikuji_draw_button).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NyaranOmikujiResultActivity result = AppHost.buildStarted(NyaranOmikujiResultActivity.class);
        List<String> texts = AppHost.visibleTexts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("[ " + spaName(result.spaCode) + " ]"));

        result.findViewById(R.id.onsen_profile_detail_button).performClick();
        Intent intent = AppHost.startedIntent(HotspringDetailActivity.class);
        assertEquals(result.spaCode, intent.getStringExtra("large_onsen_code"));
        HotspringDetailActivity detail = Robolectric.buildActivity(HotspringDetailActivity.class, intent).setup().get();
        AppHost.waitFor("the spa's detail",
                () -> AppHost.visibleTexts(detail.getWindow().getDecorView()).contains(spaName(result.spaCode)));
    }

    /**
     * A shake must pass the filter's threshold within two seconds; a second shake during the draw is
     * ignored until the game is shown again, which starts over.
     */
    @Test
    public void onlyAStrongQuickShakeDrawsOnceUntilTheGameIsShownAgain() {
        ActivityController<NyaranOmikujiActivity> controller = Robolectric.buildActivity(NyaranOmikujiActivity.class).setup();
        NyaranOmikujiActivity game = controller.get();
        tap(game, 3);
        View paper = game.findViewById(R.id.kariyu_img);
        // No swing and a weak swing draw nothing; a strong swing sampled 400 ms apart spans 6
        // seconds, over the two-second limit, so the paper stays hidden.
        shake(0f, 50, 40);
        shake(15f, 50, 40);
        shake(25f, 400, 15);
        assertEquals(View.GONE, paper.getVisibility());
        // Twelve strong samples 50 ms apart (0.6 s) draw, which shows the paper with a slide
        // animation.
        shake(25f, 50, 12);
        assertEquals(View.VISIBLE, paper.getVisibility());
        Animation slide = paper.getAnimation();
        assertNotNull(slide);
        // Jumps three seconds so the next shake is a fresh one; the unchanged animation then shows
        // it was ignored because a draw was already under way.
        sensorTime += 3_000_000_000L;
        shake(25f, 50, 12);
        assertSame(slide, paper.getAnimation());

        // Pausing and resuming resets the game to stage 0, hides the paper and enables the button,
        // after which the same shake starts a new animation.
        controller.pause().resume();
        assertEquals(0, game.stage);
        assertEquals(View.GONE, paper.getVisibility());
        assertTrue(game.findViewById(R.id.omikuji_draw_button).isEnabled());
        sensorTime += 3_000_000_000L;
        shake(25f, 50, 12);
        assertEquals(View.VISIBLE, paper.getVisibility());
        assertNotSame(slide, paper.getAnimation());
    }

    /** Every draw shows one of the fortunes with a saying, and a spa of the landmark table. */
    @Test
    public void everyDrawShowsAFortuneASayingAndASpa() {
        AppHost.start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(330, 350, Bitmap.Config.ARGB_8888));
        // Twenty separately built result screens, each needing a listed fortune and a spa name in
        // brackets that matches the onsen table.
        for (int i = 0; i < 20; i++) {
            NyaranOmikujiResultActivity result = Robolectric.buildActivity(NyaranOmikujiResultActivity.class).create().get();
            String fortune = ((TextView) result.findViewById(R.id.zyuuyon_anim_kekka)).getText().toString();
            assertTrue(fortune, FORTUNES.contains(fortune));
            result.kakugenView.draw(canvas);
            assertEquals("[ " + spaName(result.spaCode) + " ]",
                    ((TextView) result.findViewById(R.id.guidelist_propertyname_txtview)).getText().toString());
        }
        // an ellipsis in a column's last slot ends that column: the next character heads the next one
        List<String> drawn = new ArrayList<>();
        NyaranOmikujiResultActivity result = Robolectric.buildActivity(NyaranOmikujiResultActivity.class).create().get();
        // Seven characters, an ellipsis, then く; the ellipsis is not among the recorded drawText
        // calls, so entry 7 is く, heading the next column at x 160 and y 60.
        result.kakugenView.setKakugen("あいうえおかき…く");
        result.kakugenView.draw(new Canvas(Bitmap.createBitmap(330, 350, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + x + " " + y);
            }
        });
        assertEquals("く 160.0 60.0", drawn.get(7));
    }

    private static void tap(NyaranOmikujiActivity game, int times) {
        for (int i = 0; i < times; i++) {
            game.findViewById(R.id.omikuji_draw_button).performClick();
            // Idles after every click so the work each tap posts runs before the next one.
            AppHost.idle();
        }
    }

    private static int shownImage(NyaranOmikujiActivity game) {
        // The resource id the shown drawable was created from, which identifies the stage image.
        return shadowOf(game.resultImage.getDrawable()).getCreatedFromResId();
    }

    /** Accelerometer samples: gravity on z plus a swing of the given strength on x. */
    private void shake(float strength, long gapMillis, int samples) {
        for (int i = 0; i < samples; i++) {
            // The gap is converted from milliseconds to nanoseconds, for example 50 ms adds
            // 50,000,000; the x value swaps sign on each sample to make the swing.
            sensorTime += gapMillis * 1_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {i % 2 == 0 ? strength : -strength, 0f, 9.8f})
                    .setTimestamp(sensorTime).build());
        }
    }

    private static String spaName(String code) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Null when no row has the code; the cursor and the database are both closed whichever way
        // the query ends.
        try (Cursor c = db.rawQuery("SELECT large_spa_name FROM onsen WHERE large_spa_code = ?", new String[] {code})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
