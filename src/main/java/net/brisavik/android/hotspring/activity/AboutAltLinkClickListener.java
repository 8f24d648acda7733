/*
 * Opens the alternate about-page link in a viewing app when its view is clicked, on behalf of
 * AboutActivity.
 */
package net.brisavik.android.hotspring.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.brisavik.android.hotspring.R;

final class AboutAltLinkClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutAltLinkClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        try {
            // The URL is read from the msg_about_app_alt_link string resource and parsed on every
            // click, so changing the resource changes the target.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.msg_about_app_alt_link))));
        } catch (ActivityNotFoundException e) {
            // If no activity handles the plain view intent, the same intent is started again
            // inside a chooser titled by msg_text_choose_application.
            this.activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.msg_about_app_alt_link))), this.activity.getString(R.string.msg_text_choose_application)));
        }
    }
}
