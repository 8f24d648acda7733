/*
 * Opens the URL held in the hotspring_smart_phone_url string resource with an ACTION_VIEW intent.
 */
package net.brisavik.android.hotspring.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * ブラウザ起動ボタンクリックイベントリスナー
 */
final class OpenWebClickListener implements View.OnClickListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    OpenWebClickListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.hotspring_smart_phone_url)));
        try {
            activity.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(webIntent,
                    activity.getString(R.string.hotspring_smart_phone_url)));
        }
    }
}
