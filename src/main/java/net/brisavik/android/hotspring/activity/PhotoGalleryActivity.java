/*
 * Shows a horizontally scrolling photo gallery with a caption footer, built entirely in code.
 * onCreate stacks a Gallery filling a RelativeLayout with a TextView pinned to the bottom. It
 * reads the NameValueBean list from the "list" intent extra and feeds it to GalleryAdapter. Each
 * item's value is loaded as an image URL into a WebImageView. The selection listener receives this
 * activity, and footerText and title are package-private fields it can reach. The screen title is
 * captured into title after the content view is set.
 */
package net.brisavik.android.hotspring.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.DensityUtil;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.view.WebImageView;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

public final class PhotoGalleryActivity extends AbstractActivity {

    TextView footerText;

    String title;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create containing layout
        final RelativeLayout containerLayout = new RelativeLayout(this);
        containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT
        ));

        // Create Gallery widget
        final Gallery gallery = new Gallery(this);
        gallery.setSpacing(0);
        gallery.setGravity(Gravity.CENTER);
        final RelativeLayout.LayoutParams galleryLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT
        );
        galleryLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.addView(gallery, galleryLayout);

        // Ten dp converted to pixels for the device's density, used as the padding on all four
        // sides of the footer.
        final int padding = DensityUtil.dpToPx(getApplicationContext(), 10);
        footerText = new TextView(this);
        footerText.setBackgroundColor(getResources().getColor(R.color.gallery_footer_background));
        footerText.setTextColor(Color.WHITE);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        final RelativeLayout.LayoutParams footerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Added after the gallery, so the footer is drawn over the gallery's bottom edge.
        footerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerLayout.addView(footerText, footerLayout);
        setContentView(containerLayout);

        title = getTitle().toString();
        final ArrayList<NameValueBean> list = getIntent().getParcelableArrayListExtra("list");
        gallery.setAdapter(new GalleryAdapter(list));

        gallery.setOnItemSelectedListener(new PhotoGalleryItemSelectedListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // アナリティクス処理
        JalanOnsenApplication.analyticsTracker.trackPageView("/" + "photogallery");
    }

    final class GalleryAdapter extends ArrayAdapter<NameValueBean> {

        GalleryAdapter(final ArrayList<NameValueBean> list) {
            // Resource id 0 is passed because getView is overridden and never inflates a layout.
            super(PhotoGalleryActivity.this, 0, list);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled view is reused only after the cast, which assumes every view this gallery
            // hands back was created below as a WebImageView.
            WebImageView wiv = (WebImageView) convertView;
            if (wiv == null) {
                wiv = new WebImageView(PhotoGalleryActivity.this);
                wiv.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT,
                        Gallery.LayoutParams.FILL_PARENT
                ));
            }
            final NameValueBean nvb = getItem(position);
            // Only the bean's value is used, as the image URL. Its name is not read here.
            wiv.setImageUrl(nvb.value);

            return wiv;
        }
    }
}
