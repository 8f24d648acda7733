/*
 * Result callback for an app-settings request. When the status is 200 it writes the guidance flag
 * and the start-count limit into the HotSprings shared preferences; other statuses write nothing.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.velravik.rs1.androidlib.jws.callback.OnResultListener;
import net.brisavik.android.hotspring.parser.AppSettingsHandler;

final class SettingsSaveCallback implements OnResultListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    SettingsSaveCallback(TopActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onResult(Object result) {
        // The cast is unchecked, so the caller must deliver an AppSettingsHandler.
        final AppSettingsHandler handler = (AppSettingsHandler) result;
        if (handler.statusCode == 200) {
            SharedPreferences appPref = activity.getSharedPreferences("HotSprings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appPref.edit();
            // refuseType "0" stores guidance_available as true and "1" stores false. Any other
            // value leaves the saved flag as it was.
            if ("0".equals(handler.refuseType)
                    || "1".equals(handler.refuseType)) {
                editor.putBoolean("guidance_available", "0".equals(handler.refuseType));
            }
            // A limit of zero or below keeps the stored limit.
            if (handler.limitStartAppCount > 0) {
                editor.putInt("limit_start_app_count", handler.limitStartAppCount);
            }
            // apply saves asynchronously, and the changes are visible in memory at once.
            editor.apply();
        }
    }
}
