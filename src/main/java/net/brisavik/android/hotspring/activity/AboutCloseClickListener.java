/*
 * Closes the about screen when the bound view is clicked, by finishing the activity held since
 * construction; no result or data is passed back.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class AboutCloseClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    /**
     * 「閉じる」ボタンタッチリスナを構築します。
     * @param activity 「このアプリについて」Activity。
     */
    AboutCloseClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }

}
