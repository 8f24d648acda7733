/*
 * Blocks draws in NyaranOmikujiActivity while an animation it is attached to runs, and when that
 * animation ends sets the result image for stages 5, 15 and 30.
 */
package net.brisavik.android.hotspring.activity;

import android.view.animation.Animation;

import net.brisavik.android.hotspring.R;

final class OmikujiAnimationListener implements Animation.AnimationListener {
    final NyaranOmikujiActivity activity;

    OmikujiAnimationListener(NyaranOmikujiActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationStart(Animation animation) {
        // OmikujiDrawClickListener ignores clicks while animationEnabled is false, so taps cannot
        // advance the stage during the animation.
        this.activity.animationEnabled = false;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // Any other stage leaves the result image unchanged.
        if (this.activity.stage == 5) {
            this.activity.resultImage.setImageResource(R.drawable.omikuji_stage05);
        } else if (this.activity.stage == 15) {
            this.activity.resultImage.setImageResource(R.drawable.omikuji_stage15);
        } else if (this.activity.stage == 30) {
            this.activity.resultImage.setImageResource(R.drawable.omikuji_stage30);
        }
        // Taps are allowed again only after the image for this stage has been set.
        this.activity.animationEnabled = true;
    }
}
