package net.brisavik.android.hotspring.activity;

import android.view.View;

final class JalanMapLandmarkClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * 「周辺の目印」リスナーを構築します。
     * @param activity 地図画面。
     */
    JalanMapLandmarkClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Runs the search with the path suffix "/landmark"; the handler still geocodes the typed
        // text.
        activity.searchBar.search("/landmark");
    }

}
