package net.brisavik.android.hotspring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.velravik.rs1.androidlib.view.WebImageView;
import net.brisavik.android.hotspring.AppHost;
import net.brisavik.android.hotspring.R;

/** J18: pictures from the server's URLs through the rs1 WebImageView and its disk cache. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest extends AppHost.WithWebServiceStandIn {

    @Test
    public void anAreasPictureIsFetchedOnceAndThenShownFromTheCache() {
        MainActivity main = AppHost.start();
        PrefectureListActivity prefectures = AppHost.openTab(main, 3);
        AppHost.tapRow(prefectures.getListView(), 2); // 群馬県
        // The list activity started by the prefecture tap is built from its intent before its
        // first row is tapped. The detail intent is then awaited for up to five seconds.
        AppHost.tapRow(AppHost.buildStarted(HotspringListActivity.class).getListView(), 0); // 草津温泉
        Intent toDetail = AppHost.waitForStartedActivity(5000);
        // Both passes build a fresh detail activity from one intent, so the second pass can only
        // find the picture in the cache.
        for (int showing = 1; showing <= 2; showing++) {
            HotspringDetailActivity detail = Robolectric.buildActivity(HotspringDetailActivity.class, toDetail).setup().get();
            WebImageView picture = (WebImageView) detail.findViewById(android.R.id.icon1);
            AppHost.waitFor("the picture", () -> bitmap(picture) != null);
            // The count covers every request so far, so after the second pass it is still one only
            // if nothing was fetched again.
            assertEquals(1, server.requestsTo("img/").size());
            assertTrue(server.requestsTo("img/").get(0).startsWith("/img/onsen/100101"));
        }
    }

    /** The styleable attributes from a layout, the no-image drawable, and a failed download that is asked again. */
    @Test
    public void layoutAttributesNoImageAndFailedDownloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageView view = (WebImageView) LayoutInflater.from(activity).inflate(R.layout.calvizo_views, null)
                .findViewById(R.id.rs1_web_image);
        // Child 0 is the progress bar and child 1 the image; getDisplayedChild tells which one is
        // showing.
        ImageView image = (ImageView) view.getChildAt(1);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(R.drawable.cal_point,
                shadowOf(((ProgressBar) view.getChildAt(0)).getIndeterminateDrawable()).getCreatedFromResId());
        view.setImageUrl(null);
        assertEquals(1, view.getDisplayedChild());
        assertEquals(R.drawable.nophoto_80x80, shadowOf(image.getDrawable()).getCreatedFromResId());

        String missing = server.baseUrl() + "missing/none.jpg";
        // A failure is not kept. Each pass first shows the progress child and then falls back to
        // the image child, and the request count rises by one per pass.
        for (int asked = 1; asked <= 2; asked++) {
            view.setImageUrl(missing);
            assertEquals(0, view.getDisplayedChild());
            AppHost.waitFor("the failed download", () -> view.getDisplayedChild() == 1);
            assertEquals(asked, server.requestsTo("none.jpg").size());
        }
    }

    /** Fit-centre pictures: sampled down to a fixed size, and shown again from the saved file when the layout sizes them. */
    @Test
    public void fitCenterPicturesAreSampledAndReadFromTheSavedFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet fitCenter = Robolectric.buildAttributeSet().addAttribute(R.attr.scaleType, "fitCenter").build();
        WebImageView sized = new WebImageView(activity, fitCenter);
        sized.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
        sized.setImageUrl(server.baseUrl() + "img/onsen/tall_160.png");
        AppHost.waitFor("the sampled picture", () -> bitmap(sized) != null);
        // A 160 px square into 200x40: only the height is over, by 4.
        assertEquals(40, bitmap(sized).getHeight());

        // MATCH_PARENT and WRAP_CONTENT give no fixed size. The second pass must therefore show
        // the file saved by the first, which keeps the request count at one.
        WebImageView fitted = new WebImageView(activity, fitCenter);
        fitted.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int shown = 1; shown <= 2; shown++) {
            fitted.setImageUrl(server.baseUrl() + "img/onsen/fitted_160.png");
            AppHost.waitFor("the picture", () -> bitmap(fitted) != null);
        }
        assertEquals(1, server.requestsTo("fitted_160").size());
    }

    /**
     * Returns null while the progress child shows or the drawable is not a BitmapDrawable, so a
     * wait for a non-null result ends only once a bitmap is drawn.
     */
    private static Bitmap bitmap(WebImageView view) {
        ImageView image = (ImageView) view.getChildAt(1);
        return view.getDisplayedChild() == 1 && image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }
}
