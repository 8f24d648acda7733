/*
 * An animation listener for NyaranOmikujiActivity that acts only at the end, where it starts
 * NyaranOmikujiResultActivity; start and repeat are ignored.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * Opens the fortune result once the drawn paper has slid out after a shake.
 */
final class OmikujiSlideAnimationListener implements Animation.AnimationListener {
    final NyaranOmikujiActivity activity;

    OmikujiSlideAnimationListener(NyaranOmikujiActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // The current activity is not finished, so it stays beneath the result on the back stack;
        // each end event starts another result screen.
        this.activity.startActivity(new Intent(this.activity, NyaranOmikujiResultActivity.class));
    }
}
