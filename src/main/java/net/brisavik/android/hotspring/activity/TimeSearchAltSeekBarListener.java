package net.brisavik.android.hotspring.activity;

import android.widget.SeekBar;

/**
 * シークバーの変更時の処理です。
 */
final class TimeSearchAltSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    TimeSearchAltSeekBarListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    private final TimeSearchFromActivity activity;

    /* (非 Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /* (非 Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /* (非 Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // This uses the same rule on the distance bar: progress 2 gives (2 + 1) × 30 = 90. It
        // writes the same term and timeLabel as the duration bar, so the bar released
        // last sets both.
        activity.term = (activity.distanceSeekBar.getProgress() + 1) * 30;
        activity.timeLabel.setText(TimeSearchFromActivity.getDurationLabel(activity.distanceSeekBar.getProgress()));
    }
}
