/*
 * Opens the JwsSettings screen when the attached view is clicked, but only in a debuggable build.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

/**
 * JWS設定画面を開くリスナ.
 *
 */
final class AboutJwsClickListener implements View.OnClickListener {

	/** アプリ情報画面. */
	final AboutActivity activity;


	/**
	 * コンストラクタ.
	 *
	 * @param activity アプリ情報画面
	 */
	AboutJwsClickListener(final AboutActivity activity) {
		this.activity = activity;
	}


	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		// In a non-debuggable build the click is ignored, so the settings screen can't be reached
		// from a release install.
		if (AppUtils.isDebuggable(activity.getApplicationContext())) {
			activity.startActivity(new Intent(activity, JwsSettings.class));
		}
	}

}
