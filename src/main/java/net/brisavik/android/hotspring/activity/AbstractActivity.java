/*
 * Base activity that registers itself with ActivityHolder on every start and refreshes the
 * holder's reference on every restart.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;

/**
 * Activity抽象クラス
 *
 */
public class AbstractActivity extends Activity {
	@Override
    protected void onStart() {
	    super.onStart();
		ActivityHolder.create(this);
    }

	@Override
	protected void onRestart() {
	    super.onRestart();
	    ActivityHolder.getInstance(this).updateActivity(this);
	}
}
