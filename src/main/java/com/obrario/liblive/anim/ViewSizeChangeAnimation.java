/*
 * Animates a view's layout width and height from the sizes it had when the animation was built to
 * the targets, rewriting its LayoutParams on every frame.
 */
package com.obrario.liblive.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 把View的宽高从当前值渐变到目标值
 */
public class ViewSizeChangeAnimation extends Animation {
    private final View view;
    private final int startHeight;
    private final int startWidth;
    private final int targetHeight;
    private final int targetWidth;

    public ViewSizeChangeAnimation(View view, int targetHeight, int targetWidth) {
        this.view = view;
        // Start sizes are taken at construction, so the view must already be laid out; before
        // layout both are 0.
        this.startHeight = view.getHeight();
        this.startWidth = view.getWidth();
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation per frame: height 100 to 300 at interpolatedTime 0.25 gives 100 +
        // 50 = 150.
        view.getLayoutParams().height = startHeight + Math.round((targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().width = startWidth + Math.round((targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
