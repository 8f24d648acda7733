/*
 * Creates a JwsTask for a handler, passing the app's API key string resource and the shared
 * analytics tracker, so callers supply only the activity and the handler.
 */
package net.brisavik.android.hotspring.parser;

import android.app.Activity;

import jp.co.velravik.rs1.androidlib.jws.JwsTask;
import jp.co.velravik.rs1.androidlib.jws.ResponseData;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

public final class ProgressTask<H extends ResponseData> extends JwsTask<H> {

    public ProgressTask(Activity activity, H handler) {
        super(activity, handler, activity.getResources().getString(R.string.pref_api_key), JalanOnsenApplication.analyticsTracker);
    }
}
