package calvizo.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "img/onsen/100101_160.png";
        View first = show(activity);
        WebImageView picture = first.findViewById(R.id.calvizo_web_image);
        picture.setUri(url);
        activity.setContentView(first);
        AppHost.waitFor("the picture", () -> picture.loaded);
        assertEquals(1, server.requestsTo("img/").size());

        // Another layout: the shadowed one shows the same picture from the cache, the pinch-zoom one a missing picture.
        View second = show(activity);
        WebImageView shadowed = second.findViewById(R.id.calvizo_shadow_image);
        WebImageView zoomable = second.findViewById(R.id.calvizo_extendable_image);
        shadowed.setUri(url);
        zoomable.setUri(server.baseUrl() + "missing/none.jpg");
        zoomable.setDefaultImageId(R.drawable.nophoto_160x120);
        activity.setContentView(second);
        AppHost.idle();
        assertTrue(shadowed.loaded);
        assertTrue(shadowed.getImageView() instanceof ShadowImageView);
        assertTrue(zoomable.getImageView() instanceof ExtendableImageView);
        AppHost.waitFor("the failed load", () -> {
            // Until the failure is handled the view holds a drawable without a bitmap.
            Drawable shown = zoomable.getImageView().getDrawable();
            return !server.requestsTo("none.jpg").isEmpty() && shown instanceof BitmapDrawable
                    && ((BitmapDrawable) shown).getBitmap() != null
                    && shadowOf(shown).getCreatedFromResId() == R.drawable.nophoto_160x120;
        });
        assertEquals(1, server.requestsTo("100101").size());

        // LoadingView takes its colours from the android attributes.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) second.findViewById(R.id.calvizo_loading).getBackground()).getColor());
        ((StrikableTextView) second.findViewById(R.id.calvizo_strikable_text)).setStrikeLine(true);
        second.findViewById(R.id.calvizo_slide_button).performClick();
        // Its disabled look is a grey copy: the blue drawn elsewhere stays unfiltered.
        assertNull(activity.getDrawable(R.drawable.btn_blue_normal).getColorFilter());
        AppHost.savePng(activity, new File("target/calvizo_views.png"));
    }

    @Test
    public void aTaskKeepsWhatItFetched() throws Exception {
        SoftCache<byte[]> cache = new SoftCache<>();
        String url = server.baseUrl() + "img/onsen/100101_160.png";
        assertNotNull(new CacheTask<Void, byte[]>(cache) {}.execute(url).get());
        assertNotNull(cache.get2(url));
    }

    /** The index list made in code draws and takes taps without an indexer, and places its labels from the first measure. */
    @Test
    public void theIndexListWorksWithoutAnIndexerAndFromItsFirstMeasure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchIndexListView list = new SearchIndexListView(activity);
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        tap(list, 450, 60);
        list.setAdapter(new Indexed(activity));
        list.draw(canvas);
        // The last label drawn, う, in the default index colour.
        assertEquals(0xFF999999, shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).paint.getColor());
        // The second label, い, has its baseline at 68 and its column at 446.
        tap(list, 450, 60);
        assertEquals(1, list.selectedIndex);
    }

    private static void tap(View view, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The example layout with its index list's sections, which the list draws. */
    private static View show(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.calvizo_views, null);
        ((SearchIndexListView) root.findViewById(R.id.calvizo_index_list)).setAdapter(new Indexed(activity));
        return root;
    }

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
