/*
 * Adds or removes a bookmark from the toggle's state on click.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.widget.ToggleButton;

final class HotspringDetailToggleClickListener implements View.OnClickListener {
    
    private final HotspringDetailActivity activity;

    /**
     *「お気に入り」ボタンクリックリスナを構築します。
     * @param activity 小温泉詳細 Activity。
     */
    HotspringDetailToggleClickListener(final HotspringDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // ボタンが有効なときのみ処理する
        if (v.isEnabled()) {
            // ToggleButton flips its checked state before click listeners run, so checked here
            // means it was just turned on; the view must be a ToggleButton or the cast fails.
            if (((ToggleButton) v).isChecked()) {
                activity.addBookmark();
            } else {
                activity.removeBookmark();
            }
        }
    }

}
