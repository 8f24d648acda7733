/*
 * Runs the omikuji (fortune slip) drawing screen, made of several stacked ImageViews whose
 * visibility and animations change as a draw proceeds. Shake events from ShakeActivity arrive in
 * onShake. The first shake after a resume hides any earlier result, disables the draw button and
 * slides the drawn paper in, with OmikujiSlideAnimationListener attached. playStageAnimation picks
 * an animation and a target view from the stage counter and attaches OmikujiAnimationListener to
 * it. onResume clears every animation and resets stage and drawing, so each return to the screen
 * starts a fresh draw. The draw button gets its own OmikujiDrawClickListener.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

/**
 * 温泉街おみくじ.
 */
public final class NyaranOmikujiActivity extends ShakeActivity {

    private LinearLayout rootLayout;

    // おみくじ枠
    private ImageView paperSlip;

    // 引くボタン
    private ImageView drawButton;

    // おみくじ最初の状態
    private ImageView fortuneFirst;

    /** 手 */
    ImageView hand;

    // おみくじ2段階目の状態
    private ImageView fortuneHalf;

    // おみくじ3段階目の状態
    private ImageView fortuneQuarter;

    /** 結果画像 */
    ImageView resultImage;

    // 引き抜かれたおみくじ
    private ImageView drawnPaper;

    // きらきら
    private ImageView fortuneStar;

    /** 運勢1パターン目 */
    ImageView fortune1;

    /** 運勢2パターン目 */
    ImageView fortune2;

    /** 運勢3パターン目 */
    ImageView fortune3;

    /** アニメーションフラグ */
    boolean animationEnabled;

    /** おみくじフラグ */
    private boolean drawing;

    /** ステージ */
    int stage;

    {
        // These defaults are set before onCreate: animations on, no draw in progress, stage 0.
        // With drawing false, the first shake is accepted.
        animationEnabled = true;
        drawing = false;
        stage = 0;
    }

    /* (非 Javadoc）
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.omikuji);

        rootLayout = (LinearLayout) findViewById(R.id.omikuji_root);

        paperSlip = (ImageView) findViewById(R.id.omikuji_paper_slip);
        drawButton = (ImageView) findViewById(R.id.omikuji_draw_button);
        fortuneFirst = (ImageView) findViewById(R.id.zyuuyon_anim);
        hand = (ImageView) findViewById(R.id.omikuji_hand);
        fortuneHalf = (ImageView) findViewById(R.id.zyuuni_anim);
        fortuneQuarter = (ImageView) findViewById(R.id.zyuuichi_anim);
        resultImage = (ImageView) findViewById(R.id.result_img);

        drawnPaper = (ImageView) findViewById(R.id.kariyu_img);
        fortuneStar = (ImageView) findViewById(R.id.sisou_earth_);
        fortune1 = (ImageView) findViewById(R.id.omikuji_img);
        fortune2 = (ImageView) findViewById(R.id.omikuji2_img);
        fortune3 = (ImageView) findViewById(R.id.omikuji3_img);

        // 消す
        drawnPaper.setVisibility(View.GONE);
        // The three fortune-pattern images start hidden. The layout is left to decide which ones
        // appear.
        fortune1.setVisibility(View.GONE);
        fortune2.setVisibility(View.GONE);
        fortune3.setVisibility(View.GONE);

        // 表示
        fortuneHalf.setVisibility(View.VISIBLE);
        fortuneQuarter.setVisibility(View.VISIBLE);

        // The listener receives the activity, so it can reach the package-private fields and
        // playStageAnimation.
        drawButton.setOnClickListener(new OmikujiDrawClickListener(this));
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 様々なものを消す
        drawnPaper.setVisibility(View.GONE);
        // Views animated with fill-after keep their end state. Clearing them here puts the screen
        // back to its starting look when the user returns.
        hand.clearAnimation();
        rootLayout.clearAnimation();
        drawnPaper.clearAnimation();
        paperSlip.clearAnimation();
        drawButton.clearAnimation();
        fortuneFirst.clearAnimation();

        // Stage goes back to 0 on every resume, and a new shake is accepted again.
        // playStageAnimation only acts at stages 5, 15, 30 and 35.
        stage = 0;
        drawing = false;

        // 表示
        resultImage.setImageResource(R.drawable.nyaran_omikuji_wavycat_420_420);
        // The resting image is shown again, because onShake hides it when a draw begins.
        resultImage.setVisibility(View.VISIBLE);

        // おみくじを引くボタンをクリック可能に
        drawButton.setEnabled(true);

        // アナリティクス処理
        JalanOnsenApplication.analyticsTracker.trackPageView("omikuji");
    }

    /* (非 Javadoc)
     * @see net.brisavik.android.hotspring.activity.ShakeActivity#onShake()
     */
    @Override
    public void onShake() {
        // The drawing flag makes further shakes do nothing until onResume resets it, so one draw
        // runs at a time.
        if (!drawing) {
            drawing = true;
            hand.clearAnimation();
            drawButton.clearAnimation();
            fortuneFirst.clearAnimation();
            resultImage.setVisibility(View.GONE);
            fortuneStar.setVisibility(View.GONE);

            fortune1.setVisibility(View.GONE);
            fortune2.setVisibility(View.GONE);
            fortune3.setVisibility(View.GONE);

            fortuneQuarter.setVisibility(View.VISIBLE);
            fortuneFirst.setVisibility(View.GONE);
            fortuneHalf.setVisibility(View.VISIBLE);
            // The button stays disabled for the whole draw. onResume turns it back on.
            drawButton.setEnabled(false);
            drawnPaper.setVisibility(View.VISIBLE);
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.omikuji_slide);
            // Fill-after together with fill-enabled keeps the paper at the end position of the
            // slide once the animation finishes.
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new OmikujiSlideAnimationListener(this));
            drawnPaper.setAnimation(anim);

            fortuneStar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ステージ進行に応じたアニメーション再生.
     */
    void playStageAnimation() {

        // Animation stays null unless stage is 5, 15 or 30. No branch loads one for stage 35.
        Animation animation = null;
        hand.clearAnimation();

        // Stage 5 swaps the half image for the first image and fades the first image in.
        if (stage == 5) {
            animation = AnimationUtils.loadAnimation(this, R.anim.omikuji_fade);
            fortuneFirst.setVisibility(View.VISIBLE);
            fortuneHalf.setVisibility(View.GONE);
        } else if (stage == 15) {
            fortuneFirst.clearAnimation();
            animation = AnimationUtils.loadAnimation(this, R.anim.cat_rotation_60);
            fortuneFirst.setVisibility(View.GONE);
            fortuneQuarter.setVisibility(View.GONE);
        } else if (stage == 30) {
            drawButton.clearAnimation();
            animation = AnimationUtils.loadAnimation(this, R.anim.omikuji_fade2);
        }

        if (animationEnabled) {
            // The stage 15 rotation uses fill-before, so the button returns to its unrotated
            // state. The other stages keep their end frame.
            if (stage == 15) {
                animation.setFillBefore(true);
            } else {
                animation.setFillAfter(true);
            }
            animation.setFillEnabled(true);
            animation.setAnimationListener(new OmikujiAnimationListener(this));

            if (stage == 5) {
                fortuneFirst.setAnimation(animation);
                fortuneFirst.startAnimation(animation);
            } else if (stage == 15) {
                drawButton.setAnimation(animation);
                drawButton.startAnimation(animation);
            } else if (stage == 30) {
                drawButton.setAnimation(animation);
                drawButton.startAnimation(animation);
            } else if (stage == 35) {

                // At stage 35 the sparkle is hidden before the paper slip is animated.
                fortuneStar.setVisibility(View.GONE);

                paperSlip.setAnimation(animation);
                paperSlip.startAnimation(animation);
            }
        }
    }
}
