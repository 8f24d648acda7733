/*
 * Base map activity that registers with ActivityHolder in onCreate and updates the holder on
 * restart. After onSaveInstanceState has run, it ignores key events until the next resume.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.maps.MapActivity;

abstract public class AbstractMapActivity extends MapActivity {

	// onSaveInstanceStateが呼ばれた後かどうか
	boolean instanceStateSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHolder.create(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here means key events are handled again as soon as the activity
		// returns to the foreground.
		instanceStateSaved = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityHolder.getInstance(this).updateActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		instanceStateSaved = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// onSaveInstanceState後はキーイベントを処理しない
		return instanceStateSaved ? false : super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onSaveInstanceState後はキーイベントを処理しない
		return instanceStateSaved ? false : super.onKeyDown(keyCode, event);
	}

}
