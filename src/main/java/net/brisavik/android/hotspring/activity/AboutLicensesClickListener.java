/*
 * Opens the licenses screen when the attached view is clicked, starting LicensesActivity from the
 * about screen passed to the constructor.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

/**
 * 「ライセンス情報」のクリック時の処理です。
 */
final class AboutLicensesClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 「このアプリについて」画面
     */
    AboutLicensesClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * The about screen serves as both the Intent's context and the caller of startActivity.
     */
    private final AboutActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The Intent is explicit and carries no extras.
        activity.startActivity(new Intent(activity, LicensesActivity.class));
    }
}
