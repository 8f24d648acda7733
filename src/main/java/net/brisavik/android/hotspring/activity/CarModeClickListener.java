/*
 * Puts the time-search form into car mode, the mirror of TrainModeClickListener. It turns the
 * location toggle on and the station toggle off, shows the distance seek bar and hides the
 * duration and station controls. It then sets searchMode to "10", redraws the time label from the
 * distance bar and starts a current-position lookup.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * 車モード選択時イベントハンドラ
 */
final class CarModeClickListener implements View.OnClickListener {
    /**
     * 親アクティビティ
     */
    final TimeSearchFromActivity activity;

    /**
     * コンストラクタ
     * @param activity 親アクティビティ
     */
    CarModeClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both toggles are set explicitly so that exactly one of the pair is checked.
        activity.stationModeToggle.setChecked(false);
        activity.locationModeToggle.setChecked(true);
        activity.locationLayout.setVisibility(View.GONE);
        activity.durationSeekBar.setVisibility(View.GONE);
        activity.distanceSeekBar.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_seek_bar).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.time_search_from_layout_time_adjust_seek_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_duration_text).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_distance_text).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_text).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_distance_adjust_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.time_search_from_layout_location_adjust_text).setVisibility(View.VISIBLE);
        // Code "10" is the base car mode. SearchClickListener rewrites it to "11" when the
        // free_road check box is checked.
        activity.searchMode = "10";
        // The label comes from the distance bar's progress through getDurationLabel, the same
        // formatter train mode applies to the duration bar.
        activity.timeLabel.setText(TimeSearchFromActivity.getDurationLabel(activity.distanceSeekBar.getProgress()));
        activity.modeRadioGroup.setVisibility(View.VISIBLE);
        activity.stationLayout.setVisibility(View.GONE);
        // The lookup runs last, after every view is already in car mode.
        activity.locateCurrentPosition();
    }
}
