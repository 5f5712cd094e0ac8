/*
 * Tip view whose progress image pulses. showResourceAnim posts a start to the image's message
 * queue. That start builds a set that grows the progress image from 1.0 to 1.25 times its size in
 * both directions, repeating without end while fading the image out as it grows. endAnim removes
 * any start still waiting and cancels the running set. ButterKnife fills the image fields from the
 * inflated resource_tip_view layout.
 */
package com.obrario.liblive.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrario.liblive.R;
import com.obrario.liblive.R2;

public class ResourceTipView extends RelativeLayout {
    @BindView(R2.id.resource_item_img)
    ImageView mResourceImg;
    @BindView(R2.id.resource_item_progress)
    ImageView mResourceProgress;
    private AnimatorSet resourceAnimSet;
    private Runnable pendingAnimStart;

    public ResourceTipView(Context context) {
        this(context, null);
    }

    public ResourceTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ResourceTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.resource_tip_view, this);
        ButterKnife.bind(this);
    }


    public void showResourceAnim() {
        // Drops a start that has not run yet, so quick repeated calls start only one set.
        mResourceImg.removeCallbacks(pendingAnimStart);
        mResourceImg.post(pendingAnimStart = new Runnable() {
            @Override
            public void run() {

                //scale alpha
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mResourceProgress, "scaleX", 1.0f, 1.25f);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Alpha falls linearly with scale: at 1.0 it is 1, at 1.125 it is 0.5, and
                        // at 1.25 it reaches 0.
                        float cVal = Float.valueOf(valueAnimator.getAnimatedValue() + "");
                        mResourceProgress.setAlpha(1.0f - (cVal - 1.0f) * 4f);

                    }
                });
                animator1.setRepeatCount(ValueAnimator.INFINITE);

                //scale width height
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mResourceProgress, "scaleY", 1.0f, 1.25f);
                animator2.setRepeatCount(ValueAnimator.INFINITE);

                //group
                if (resourceAnimSet != null) {
                    resourceAnimSet.cancel();
                }
                resourceAnimSet = new AnimatorSet();
                // The set's duration is applied to both animators, so one repeat of each lasts two
                // seconds.
                resourceAnimSet.setDuration(2000L);
                resourceAnimSet.playTogether(animator1, animator2);

                resourceAnimSet.start();
            }
        });
    }

    /**
     * Every call to showResourceAnim cancels and replaces resourceAnimSet, so only the set started
     * last is still running and is cancelled here, along with any start still pending.
     */
    public void endAnim() {
        mResourceImg.removeCallbacks(pendingAnimStart);
        if (resourceAnimSet != null) {
            resourceAnimSet.cancel();
        }
    }

}
