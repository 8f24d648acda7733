/*
 * Keeps PhotoGalleryActivity's title and footer in step with the selected gallery item.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.widget.AdapterView;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

final class PhotoGalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PhotoGalleryActivity activity;

    PhotoGalleryItemSelectedListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position is zero-based, so the third of ten items gives the stored title followed by " 3
        // / 10".
        this.activity.setTitle(this.activity.title + " " + (position + 1) + " / " + adapterView.getCount());
        // Each adapter item is a NameValueBean, and its name is shown in the footer.
        this.activity.footerText.setText(((NameValueBean) adapterView.getItemAtPosition(position)).name);
    }

    /**
     * Clearing the selection leaves the title and footer as they were.
     */
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
