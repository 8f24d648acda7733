/*
 * Zooms the map one level in through the map screen's controller on each click; at the maximum
 * level the controller makes no change.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class JalanMapZoomInClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * ズームインボタンタッチリスナを構築します。
     * @param activity 地図画面。
     */
    JalanMapZoomInClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.mapController.zoomIn();
    }

}
