/*
 * Turns horizontal swipes on PlanDetailActivity's content into week changes and records whether
 * the gesture was a swipe, so PlanDetailGoClickListener can skip the click that would follow.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;

final class PlanDetailSwipeTouchListener implements View.OnTouchListener {
    final PlanDetailActivity activity;

    PlanDetailSwipeTouchListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN resets the swipe flag and records where the touch began.
            case MotionEvent.ACTION_DOWN:
                this.activity.swiped = false;
                this.activity.touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // dx is the start x minus the end x: going from 100 to 140 gives -40, a rightward
                // drag, so the previous week is shown; going from 100 to 60 gives 40, so the next
                // week is shown; moves of 25 or less change nothing.
                float dx = this.activity.touchStartX - event.getX();
                if (dx < -25.0f) {
                    this.activity.swiped = true;
                    this.activity.showPreviousWeek();
                }
                if (dx > 25.0f) {
                    this.activity.swiped = true;
                    this.activity.showNextWeek();
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after this.
        return false;
    }
}
