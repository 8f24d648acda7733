/*
 * Puts the time-search form into train mode, the mirror of CarModeClickListener. It turns the
 * station toggle on, shows the duration bar, station layout and distance labels, and hides the
 * distance seek bar, location text and mode radio group. It also resets searchMode to "20" and
 * redraws the time label. Unlike car mode, it starts no location lookup.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * 電車モード選択時イベントハンドラ
 */
final class TrainModeClickListener implements View.OnClickListener {
    /**
     * 親アクティビティ
     */
    final TimeSearchFromActivity activity;

    /**
     * コンストラクタ
     * @param activity 親アクティビティ
     */
    TrainModeClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Both toggles are set so that exactly one of the pair is checked.
        activity.stationModeToggle.setChecked(true);
        activity.locationModeToggle.setChecked(false);
        activity.locationLayout.setVisibility(View.VISIBLE);
        activity.durationSeekBar.setVisibility(View.VISIBLE);
        activity.distanceSeekBar.setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_duration_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_distance_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_bar).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_seek_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_time_adjust_seek_bar).setVisibility(View.VISIBLE);
        // Resetting to "20" drops any 21 to 23 left by a previous search, so SearchClickListener
        // rebuilds the code from the check boxes.
        activity.searchMode = "20";
        // The label follows the duration bar, which SearchClickListener reads for the term in
        // train mode.
        activity.timeLabel.setText(TimeSearchFromActivity.getDurationLabel(activity.durationSeekBar.getProgress()));
        activity.findViewById(R.id.time_search_from_layout_location_adjust_text).setVisibility(View.GONE);
        activity.modeRadioGroup.setVisibility(View.GONE);
        activity.stationLayout.setVisibility(View.VISIBLE);

    }
}
