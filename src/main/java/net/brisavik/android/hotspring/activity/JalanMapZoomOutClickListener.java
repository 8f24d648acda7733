/*
 * Zooms the map one level out through the map screen's controller on each click; at the minimum
 * level the controller makes no change.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class JalanMapZoomOutClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * ズームアウトボタンタッチリスナを構築します。
     * @param activity 地図画面。
     */
    JalanMapZoomOutClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.mapController.zoomOut();
    }

}
