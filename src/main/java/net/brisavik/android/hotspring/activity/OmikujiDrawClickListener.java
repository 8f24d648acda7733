/*
 * Drives the fortune draw in NyaranOmikujiActivity. Each accepted tap restarts the hand animation
 * and advances the stage counter. Certain stage values then start the stage animation, reveal a
 * fortune view, or close the screen with a result.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.brisavik.android.hotspring.R;

final class OmikujiDrawClickListener implements View.OnClickListener {
    final NyaranOmikujiActivity activity;

    OmikujiDrawClickListener(NyaranOmikujiActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps are dropped while animationEnabled is false, the flag OmikujiAnimationListener
        // clears during an animation.
        if (this.activity.animationEnabled) {
            // Clearing first lets each tap restart the hand animation from its beginning, and
            // fill-before with fill enabled keeps the first frame applied before it runs.
            this.activity.hand.clearAnimation();
            Animation drawAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.omikuji);
            drawAnimation.setFillBefore(true);
            drawAnimation.setFillEnabled(true);
            this.activity.hand.setAnimation(drawAnimation);
            this.activity.hand.startAnimation(drawAnimation);
            // The counter advances before the checks, so if it starts at 0 the first tap is
            // handled as stage 1; stages not named below only replay the hand.
            this.activity.stage++;
            if (this.activity.stage <= 1) {
                this.activity.resultImage.setImageResource(R.drawable.omikuji);
            } else if (this.activity.stage == 5) {
                // Stages 5, 15 and 30 each start the activity's stage animation.
                this.activity.playStageAnimation();
            } else if (this.activity.stage == 15) {
                this.activity.playStageAnimation();
            } else if (this.activity.stage == 30) {
                this.activity.playStageAnimation();
            } else if (this.activity.stage == 35) {
                // Stages 35 to 37 reveal one fortune view per tap.
                this.activity.fortune1.setVisibility(View.VISIBLE);
            } else if (this.activity.stage == 36) {
                this.activity.fortune2.setVisibility(View.VISIBLE);
            } else if (this.activity.stage == 37) {
                this.activity.fortune3.setVisibility(View.VISIBLE);
            } else if (this.activity.stage == 38) {
                // Stage 38 ends the draw, returning RESULT_OK with an empty intent to the caller.
                this.activity.setResult(Activity.RESULT_OK, new Intent());
                this.activity.finish();
            }
        }
    }
}
