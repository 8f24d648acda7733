/*
 * Reloads the hotel list on click with reloadList(false, false), leaving the query parameters,
 * including the order, unchanged.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class HotelListReloadClickListener implements View.OnClickListener {

    private final HotelListActivity activity;

    /**
     * 「再読み込み」ボタンタッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListReloadClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.reloadList(false, false);
    }

}
