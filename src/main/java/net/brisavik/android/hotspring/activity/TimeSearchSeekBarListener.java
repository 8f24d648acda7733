/*
 * When the duration seek bar is released, sets the time search's term and label from the bar's
 * progress. Dragging alone changes nothing.
 */
package net.brisavik.android.hotspring.activity;

import android.widget.SeekBar;

/**
 * シークバーの変更時の処理です。
 */
final class TimeSearchSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    TimeSearchSeekBarListener(TimeSearchFromActivity activity) {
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
        // Each step adds 30, so progress 0 gives 30 and progress 3 gives (3 + 1) × 30 = 120. The
        // value comes from durationSeekBar, not from the seekBar argument.
        activity.term = (activity.durationSeekBar.getProgress() + 1) * 30;
        // The label uses the same progress as the term, so the two stay in step.
        activity.timeLabel.setText(TimeSearchFromActivity.getDurationLabel(activity.durationSeekBar.getProgress()));
    }
}
