package calvizo.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calvizo.core.cache.SoftCache;
import calvizo.core.task.CacheTask;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;

/** J19: the calvizo controls from their example layout; pictures through ImageLoadTask, HttpLoader and ImageCache. */
@RunWith(RobolectricTestRunner.class)
public class CalvizoViewsTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void aPictureIsFetchedOnceTheControlsDrawAndAMissingPictureShowsTheDefault() throws Exception {
        // A bare activity set up through Robolectric hosts both layouts; each show call inflates a
        // fresh copy, and the URIs are set before setContentView attaches it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "img/onsen/100101_160.png";
        View first = show(activity);
        WebImageView picture = first.findViewById(R.id.calvizo_web_image);
        picture.setUri(url);
        // A transition listener gets the loaded picture to show.
        picture.setOnTransitionListener((from, to) -> to);
        activity.setContentView(first);
        // waitFor runs the main looper until the loaded flag turns true, sleeping in between so
        // the download thread can progress.
        AppHost.waitFor("the picture", () -> picture.loaded);
        assertNotNull(((BitmapDrawable) picture.getImageView().getDrawable()).getBitmap());
        // Exactly one logged request under img/ so far; the later count of 1 for the same file is
        // measured against this single fetch.
        assertEquals(1, server.requestsTo("img/").size());

        // Another layout: the shadowed one shows the same picture from the cache, the pinch-zoom one a missing picture.
        View second = show(activity);
        WebImageView shadowed = second.findViewById(R.id.calvizo_shadow_image);
        WebImageView zoomable = second.findViewById(R.id.calvizo_extendable_image);
        shadowed.setUri(url);
        zoomable.setUri(server.baseUrl() + "missing/none.jpg");
        zoomable.setDefaultImageId(R.drawable.nophoto_160x120);
        // Made in code, with no default image: one without a uri, one whose picture is missing.
        WebImageView none = new WebImageView(activity);
        WebImageView failing = new WebImageView(activity);
        failing.setUri(server.baseUrl() + "missing/again.jpg");
        ((ViewGroup) second).addView(none);
        ((ViewGroup) second).addView(failing);
        activity.setContentView(second);
        // One idle pass is enough for the shadowed view, and the request count checked further
        // down shows its picture did not come from the server.
        AppHost.idle();
        assertTrue(shadowed.loaded);
        assertTrue(shadowed.getImageView() instanceof ShadowImageView);
        assertTrue(zoomable.getImageView() instanceof ExtendableImageView);
        // Polls until the missing URL has been asked for and the view holds a bitmap drawable made
        // from the default resource set above.
        AppHost.waitFor("the failed load", () -> {
            // Until the failure is handled the view holds a drawable without a bitmap.
            Drawable shown = zoomable.getImageView().getDrawable();
            return !server.requestsTo("none.jpg").isEmpty() && shown instanceof BitmapDrawable
                    && ((BitmapDrawable) shown).getBitmap() != null
                    && shadowOf(shown).getCreatedFromResId() == R.drawable.nophoto_160x120;
        });
        // Still one request for 100101 across both layouts, so the shadowed view's picture came
        // from the cache.
        assertEquals(1, server.requestsTo("100101").size());
        // The shadowed view draws the image of each setter, also those that skip setImageDrawable.
        ShadowImageView shadow = (ShadowImageView) shadowed.getImageView();
        // imageWidth is the shadow view's own record of the image it draws, and it must equal the
        // drawable's intrinsic width.
        assertEquals(shadow.getDrawable().getIntrinsicWidth(), shadow.imageWidth);
        shadow = second.findViewById(R.id.calvizo_shadow_view);
        // On the platform ImageView, setImageResource does not go through setImageDrawable;
        // assertSame checks that the view still tracked the new drawable.
        shadow.setImageResource(R.drawable.nophoto_80x80);
        assertSame(shadow.getDrawable(), shadow.drawable);
        // A new ExtendableImageView uses the MATRIX scale type, which places the image by a
        // matrix.
        assertEquals(ImageView.ScaleType.MATRIX, new ExtendableImageView(activity).getScaleType());

        // No spinner stays without a picture, and a failed picture is asked for again when shown again.
        AppHost.waitFor("the second failed load", () -> failing.loadTask == null
                || ((AsyncTask<?, ?, ?>) failing.loadTask).getStatus() == AsyncTask.Status.FINISHED);
        // Both views made in code end with an invisible progress view: none never had a URI, and
        // failing has finished its failed load or never started one.
        assertEquals(View.INVISIBLE, none.progressView.getVisibility());
        assertEquals(View.INVISIBLE, failing.progressView.getVisibility());
        // Going GONE and back to VISIBLE is what makes failing ask again, and the wait below
        // expects the count for again.jpg to go from 1 to 2.
        failing.setVisibility(View.GONE);
        failing.setVisibility(View.VISIBLE);
        AppHost.waitFor("another try", () -> server.requestsTo("again.jpg").size() == 2);

        // LoadingView takes its colours from the android attributes.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) second.findViewById(R.id.calvizo_loading).getBackground()).getColor());
        ((StrikableTextView) second.findViewById(R.id.calvizo_strikable_text)).setStrikeLine(true);
        SlideButton slide = second.findViewById(R.id.calvizo_slide_button);
        // performClick turns the slide button on. The press at the right edge, which is then
        // cancelled, must leave it on, so the cancel is not taken as a second tap.
        slide.performClick();
        // A press off the slider that a parent takes over (cancel) is no tap.
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slide.getWidth() - 1, 1, 0));
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, slide.getWidth() - 1, 1, 0));
        assertTrue(slide.isChecked());
        // Its disabled look is a grey copy: the blue drawn elsewhere stays unfiltered.
        assertNull(activity.getDrawable(R.drawable.btn_blue_normal).getColorFilter());
        // Writes the whole second layout to a PNG for a look by eye; it asserts nothing.
        AppHost.savePng(activity, new File("target/calvizo_views.png"));
    }

    @Test
    public void aTaskKeepsWhatItFetched() throws Exception {
        SoftCache<byte[]> cache = new SoftCache<>();
        String url = server.baseUrl() + "img/onsen/100101_160.png";
        // The empty braces make a concrete anonymous CacheTask. get() blocks until the fetch ends
        // and must return bytes, and the URL must then be a key in the cache.
        assertNotNull(new CacheTask<Void, byte[]>(cache) {}.execute(url).get());
        assertNotNull(cache.get(url));
    }

    /** The index list made in code draws and takes taps without an indexer, and places its labels from the first measure. */
    @Test
    public void theIndexListWorksWithoutAnIndexerAndFromItsFirstMeasure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchIndexListView list = new SearchIndexListView(activity);
        // Measured and laid out by hand at 480x800 as a view outside any window, so the label
        // places come from this first measure.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        // Drawing and tapping with no adapter at all must not throw, since there is no
        // SectionIndexer to ask for sections.
        tap(list, 450, 60);
        list.setAdapter(new Indexed(activity));
        list.draw(canvas);
        // The last label drawn, う, in the default index colour.
        assertEquals(0xFF999999, shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).paint.getColor());
        // The second label, い, has its baseline at 68 and its column at 446.
        tap(list, 450, 60);
        // The tap at y 60 lands on the second of the three labels, so selectedIndex is 1.
        assertEquals(1, list.selectedIndex);
    }

    /**
     * Sends a down and then an up at the same point straight to onTouchEvent, with no parent
     * dispatch; both events have down time and event time 0.
     */
    private static void tap(View view, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The example layout with its index list's sections, which the list draws. */
    private static View show(Activity activity) {
        // Inflated with no parent, and the index list gets its sectioned adapter before the caller
        // attaches the root.
        View root = LayoutInflater.from(activity).inflate(R.layout.calvizo_views, null);
        ((SearchIndexListView) root.findViewById(R.id.calvizo_index_list)).setAdapter(new Indexed(activity));
        return root;
    }

    /**
     * Three names with sections mapped one to one, so section n is position n and back; for
     * example, section い is item 1.
     */
    private static final class Indexed extends ArrayAdapter<String> implements SectionIndexer {
        Indexed(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, new String[] {"熱海温泉", "伊香保温泉", "嬉野温泉"});
        }

        public Object[] getSections() {
            return new String[] {"あ", "い", "う"};
        }

        public int getPositionForSection(int section) {
            return section;
        }

        public int getSectionForPosition(int position) {
            return position;
        }
    }
}
