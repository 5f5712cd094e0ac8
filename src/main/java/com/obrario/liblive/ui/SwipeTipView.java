/*
 * Shows an animated swipe-left hint and reports a leftward multi-finger swipe to a listener.
 * showSwipeTip builds a looping chain of animator sets: fade and grow in, slide 300 px left, fade
 * out, then snap back and repeat. The shared isAnimStop flag is read as each stage ends, so
 * setAnimStop(true) lets the running stage finish and then ends the loop. onTouchEvent separately
 * measures the horizontal travel of gestures with more than one pointer and calls
 * SlideCallBack.onSlideUpdate when a release lands more than 50 px left of where tracking began.
 */
package com.obrario.liblive.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrario.liblive.R;

public class SwipeTipView extends RelativeLayout {

    @BindView(R.id.swipe_tip_container)
    RelativeLayout mSwipeTip;

    @BindView(R.id.swipe_tip_direction)
    ImageView mSwipeTipDirection;

    @BindView(R.id.swipe_tip_hand)
    ImageView mSwipeTipHand;

    @BindView(R.id.swipe_tip_circle)
    ImageView mSwipeTipCircle;

    /**
     * Gesture state shared by onTouchEvent and reset: isStartX stays true until the first
     * qualifying move fixes startX, and distance is the latest X minus startX, so it is negative
     * for leftward travel.
     */
    boolean isStartX = true;
    float startX = 0;
    float distance = 0;
    /**
     * Read at the end of set1, set2 and set3; once true, the next looping stage is not started.
     */
    private boolean isAnimStop;

    private SlideCallBack mCallBack;
    private Context mContext;

    public interface SlideCallBack {
        void onSlideUpdate();
    }

    public SwipeTipView(Context context) {
        this(context,null,-1);
    }

    public SwipeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.swipe_tip_view, this);
        // Runs after inflation so the @BindView fields resolve against the views just added to
        // this layout; the animation and touch code assume they are non-null.
        ButterKnife.bind(this);
    }

    public void setAnimStop(boolean isAnimStop){
        this.isAnimStop = isAnimStop;
    }

    public void setmCallBack(SlideCallBack callBack){
        this.mCallBack = callBack;
    }

    public void showSwipeTip() {

        mSwipeTip.setVisibility(View.VISIBLE);
        //animation
        mSwipeTip.post(new Runnable() {
            @Override
            public void run() {

                ObjectAnimator fadeAniDir = ObjectAnimator.ofFloat(mSwipeTipDirection, "alpha", 0f, 1f);
                fadeAniDir.setDuration(500);

                ObjectAnimator scaleXAniCir = ObjectAnimator.ofFloat(mSwipeTipCircle, "scaleX", 0f, 1f);
                ObjectAnimator scaleYAniCir = ObjectAnimator.ofFloat(mSwipeTipCircle, "scaleY", 0f, 1f);
                scaleXAniCir.setDuration(500);
                scaleYAniCir.setDuration(500);

                ObjectAnimator triXAniCir = ObjectAnimator.ofFloat(mSwipeTipCircle, "translationX", 0, 20);
                triXAniCir.setDuration(500);
                ObjectAnimator triXAniHand = ObjectAnimator.ofFloat(mSwipeTipHand, "translationX", 0, 20);
                triXAniCir.setDuration(500);

                ObjectAnimator triXAniDir = ObjectAnimator.ofFloat(mSwipeTipDirection, "translationX", 0, -300);
                ObjectAnimator triXAniCir2 = ObjectAnimator.ofFloat(mSwipeTipCircle, "translationX", 0, -300);
                ObjectAnimator triXAniHand2 = ObjectAnimator.ofFloat(mSwipeTipHand, "translationX", 0, -300);
                triXAniDir.setDuration(1000);
                triXAniCir2.setDuration(1000);
                triXAniHand2.setDuration(1000);

                ObjectAnimator fadeAniDir2 = ObjectAnimator.ofFloat(mSwipeTipDirection, "alpha", 1f, 0f);
                ObjectAnimator fadeAniCir2 = ObjectAnimator.ofFloat(mSwipeTipCircle, "alpha", 1f, 0f);
                fadeAniDir2.setDuration(800);
                fadeAniCir2.setDuration(800);

                // Stages run in order set1 (500 ms), set2 (1000 ms), set3 (800 ms), each started
                // from the previous one's end listener, so one pass takes about 2.3 s.
                final AnimatorSet set1 = new AnimatorSet(), set2 = new AnimatorSet(), set3 = new AnimatorSet();
                set1.playTogether(fadeAniDir, scaleXAniCir, scaleYAniCir);
                set2.playTogether(triXAniDir, triXAniCir2, triXAniHand2);
                set3.playTogether(fadeAniDir2, fadeAniCir2);

                set1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(!isAnimStop) {
                            set2.start();
                        }
                    }
                });

                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(!isAnimStop) {
                            set3.start();
                        }
                    }
                });

                set3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Runs even after stopping, so the views move back from -300 to 0 and the
                        // circle becomes visible again.
                        ObjectAnimator triXAniDir3 = ObjectAnimator.ofFloat(mSwipeTipDirection, "translationX", -300, 0);
                        ObjectAnimator triXAniCir3 = ObjectAnimator.ofFloat(mSwipeTipCircle, "translationX", -300, 0);
                        ObjectAnimator triXAniHand3 = ObjectAnimator.ofFloat(mSwipeTipHand, "translationX", -300, 0);
                        ObjectAnimator fadeAniCir3 = ObjectAnimator.ofFloat(mSwipeTipCircle, "alpha", 0f, 1f);
                        // These animators get no duration, so they use the animator default, and
                        // they run alongside the restarted set1, which fades the arrow in and
                        // grows the circle from 0 again.
                        AnimatorSet set4 = new AnimatorSet();
                        set4.playTogether(triXAniDir3, triXAniCir3, triXAniHand3, fadeAniCir3);
                        set4.start();

                        if(!isAnimStop) {
                            set1.start();
                        }

                    }
                });

                set1.start();

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Only moves with two or more pointers count; getX() reads the first pointer, so a
                // single-finger drag leaves distance at 0 and can never trigger the callback.
                if(event.getPointerCount() > 1) {
                    if (isStartX) {
                        startX = event.getX();
                        isStartX = false;
                    }
                    distance = event.getX() - startX;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: tracking starts at x = 400 and the last two-finger move is at 320, so
                // distance is -80 and the callback fires; a last move at 370 gives -30, which
                // fails and falls through to the reset below.
                if (distance < 0 && Math.abs(distance) > 50) {
                    reset();
                    if (mCallBack != null) {
                        mCallBack.onSlideUpdate();
                    }
                    // A recognised swipe returns false; every other event returns true, so this
                    // view keeps receiving the rest of each gesture.
                    return false;
                }
            // Reached directly on cancel and by fall-through from a release that was not a
            // leftward swipe, so every gesture end clears the tracking state.
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private void reset() {
        isStartX = true;
        startX = 0f;
        distance = 0f;
    }
}
