/*
 * Animates three dots in a repeating wave: each dot rises and falls on its own ObjectAnimator, and
 * update listeners chain them so dot 2 starts a quarter of the way into dot 1 and dot 3 a quarter
 * into dot 2. When dot 3 ends, a runnable posted on its view restarts dot 1 after a pause. Two
 * flags shared by the listeners make each follow-up start once per cycle, and startAnim and
 * stopAnim clear listeners, flags and any pending restart so each new run begins from dot 1. Dot
 * colour is picked by an integer type.
 */
package com.github.shadowsocks.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.shadowsocks.PrivateWifiApplication;
import com.sydetec.common.android.DensityUtil;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class LoadingBtnExtend extends FrameLayout {

    /**
     * One full rise and fall. With the 125ms stagger below, a cycle runs dot 1 from 0 to 500ms,
     * dot 2 from about 125 to 625, and dot 3 from about 250 to 750, then restarts at about 1250ms
     * after the 500ms pause.
     */
    private static final Long ANIM_DURATION = 500L;
    private static final Long FOLLOW_UP_TIME = ANIM_DURATION/4;

    /**
     * TextViews used only as dots: their background drawable gives the shape and colour, and the
     * animators move their translationY.
     */
    private TextView mLoadingCircle1;
    private TextView mLoadingCircle2;
    private TextView mLoadingCircle3;

    /**
     * Rise height in pixels, 8dp, e.g. 16px at density 2.
     */
    private float mAnimaH;

    private ObjectAnimator mAnimator1;
    private ObjectAnimator mAnimator2;
    private ObjectAnimator mAnimator3;

    /**
     * Update listeners fire on every frame past the threshold, so these flags stop the next dot
     * from being restarted on each frame.
     */
    private boolean hasStartFollowUp2 = false;
    private boolean hasStartFollowUp3 = false;

    /**
     * 3 is white. stopAnim sets the dots back to 3.
     */
    private int animColorType = 3;

    /**
     * Restarts the loop from dot 1 after the pause that follows dot 3. Resetting the flags after
     * start is enough, because dot 2 is only triggered once dot 1 reaches 125 ms.
     */
    private final Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            mAnimator1.start();

            hasStartFollowUp3 = false;
            hasStartFollowUp2 = false;
        }
    };

    public LoadingBtnExtend(Context context) {
        this(context, null);
    }

    public LoadingBtnExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this frame; the layout must provide views with ids circle_1, circle_2 and
        // circle_3.
        View v = inflate(context, R.layout.view_btn_extend, this);

        mLoadingCircle1 = v.findViewById(R.id.circle_1);
        mLoadingCircle2 = v.findViewById(R.id.circle_2);
        mLoadingCircle3 = v.findViewById(R.id.circle_3);

        mAnimaH = DensityUtil.dip2px(getContext(), 8.0f);

        // Keyframes 0, -h, 0 with a linear interpolator: up for 250ms, then back down for 250ms.
        mAnimator1 = ObjectAnimator.ofFloat(mLoadingCircle1,"translationY"
                , 0, -mAnimaH, 0);
        mAnimator1.setDuration(ANIM_DURATION);
        mAnimator1.setInterpolator(new LinearInterpolator());

        mAnimator2 = ObjectAnimator.ofFloat(mLoadingCircle2,"translationY"
                , 0, -mAnimaH, 0);
        mAnimator2.setDuration(ANIM_DURATION);
        mAnimator2.setInterpolator(new LinearInterpolator());


        mAnimator3 = ObjectAnimator.ofFloat(mLoadingCircle3,"translationY"
                , 0, -mAnimaH, 0);
        mAnimator3.setDuration(ANIM_DURATION);
        mAnimator3.setInterpolator(new LinearInterpolator());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no restart stays posted on the detached view.
        stopAnim();
    }

    public void setAnimColor(int colorType) {
        // Backgrounds are reloaded only when the type changes.
        if (animColorType != colorType) {
            animColorType = colorType;
            mLoadingCircle1.setBackgroundResource(getBackgroundDrawable(animColorType));
            mLoadingCircle2.setBackgroundResource(getBackgroundDrawable(animColorType));
            mLoadingCircle3.setBackgroundResource(getBackgroundDrawable(animColorType));

            invalidate();
        }
    }


    /**
     * Types 0 to 2 give blue, yellow and red; 3 and any unknown type give white.
     */
    private int getBackgroundDrawable(int colorType) {
        switch (colorType) {
            case 0:
                return R.drawable.shape_circle_blue;
            case 1:
                return R.drawable.shape_circle_yellow;
            case 2:
                return R.drawable.shape_circle_red;
            case 3:
                return R.drawable.shape_circle_white;
            default:
                return R.drawable.shape_circle_white;
        }
    }


    /**
     * Static so callers can match text to a dot colour without a view; it reads from the
     * application's device context. Types 2, 3 and unknown share one colour, and 4 has its own,
     * while getBackgroundDrawable treats 4 as white.
     */
    public static int getTextColor(int colorType) {


        switch (colorType) {
            case 0:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeTimeConnectColor);
            case 1:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeTimeConnectWarningColor);
            case 2:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeTimeNotConnectColor);
            case 4:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeExtendStrokeColor);
            case 3:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeTimeNotConnectColor);
            default:
                return ContextCompat.getColor(PrivateWifiApplication.app.getDeviceContext(), R.color.homeTimeNotConnectColor);
        }
    }


    /**
     * Calling it while the wave runs restarts it from dot 1 with the current colour.
     */
    public void startAnim(){

        if (mAnimator1.isRunning()) {
            mAnimator1.cancel();
            mAnimator1.removeAllUpdateListeners();
        }

        if(mAnimator2.isRunning()){
            mAnimator2.cancel();
            mAnimator2.removeAllUpdateListeners();
        }

        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise schedule another restart. A restart still pending from the pause is dropped,
        // and the loop begins with fresh follow-up flags.
        mAnimator3.removeAllListeners();
        if(mAnimator3.isRunning()){
            mAnimator3.cancel();
        }
        mLoadingCircle3.removeCallbacks(mRestartRunnable);
        hasStartFollowUp3 = false;
        hasStartFollowUp2 = false;



        mAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The animated fraction is turned into elapsed ms and truncated; 125ms is reached
                // at fraction 0.25, so 0.26 gives 130 and starts dot 2 once.
                long elapsed = (int) (ANIM_DURATION * fraction);
                if(elapsed >= FOLLOW_UP_TIME && !hasStartFollowUp2){
                    hasStartFollowUp2 = true;
                    mAnimator2.start();
                }
            }
        });


        mAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                long elapsed = (int) (ANIM_DURATION * fraction);
                // The same threshold on dot 2 starts dot 3, about 250ms after dot 1 began.
                if(elapsed >= FOLLOW_UP_TIME && !hasStartFollowUp3){
                    hasStartFollowUp3 = true;
                    mAnimator3.start();
                }
            }
        });


        mAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Posted on dot 3's view so removeCallbacks on that view can cancel the pause; dot
                // 1 restarts 500ms after dot 3 ends.
                mLoadingCircle3.postDelayed(mRestartRunnable, ANIM_DURATION);

            }
        });

        // Starts the wave; dots 2 and 3 follow from the listeners above.
        mAnimator1.start();
    }


    /**
     * Same reset and chaining as startAnim(), applied after switching the dot colour.
     */
    public void startAnim(int colorType){
        setAnimColor(colorType);

        if (mAnimator1.isRunning()) {
            mAnimator1.cancel();
            mAnimator1.removeAllUpdateListeners();
        }

        if(mAnimator2.isRunning()){
            mAnimator2.cancel();
            mAnimator2.removeAllUpdateListeners();
        }

        mAnimator3.removeAllListeners();
        if(mAnimator3.isRunning()){
            mAnimator3.cancel();
        }
        mLoadingCircle3.removeCallbacks(mRestartRunnable);
        hasStartFollowUp3 = false;
        hasStartFollowUp2 = false;



        mAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                long elapsed = (int) (ANIM_DURATION * fraction);
                if(elapsed >= FOLLOW_UP_TIME && !hasStartFollowUp2){
                    hasStartFollowUp2 = true;
                    mAnimator2.start();
                }
            }
        });


        mAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                long elapsed = (int) (ANIM_DURATION * fraction);
                if(elapsed >= FOLLOW_UP_TIME && !hasStartFollowUp3){
                    hasStartFollowUp3 = true;
                    mAnimator3.start();
                }
            }
        });


        mAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mLoadingCircle3.postDelayed(mRestartRunnable, ANIM_DURATION);

            }
        });

        mAnimator1.start();

    }


    /**
     * Clears the follow-up flags, sets the dots back to colour type 3, cancels whichever dots are
     * moving and a pending restart, and drops their listeners so the next start adds a fresh set.
     */
    public void stopAnim(){

        hasStartFollowUp3 = false;
        hasStartFollowUp2 = false;
        // Sets white again; backgrounds only reload if another colour was in use.
        setAnimColor(3);

        if(mAnimator1.isRunning()){
            mAnimator1.cancel();
        }
        if(mAnimator2.isRunning()){
            mAnimator2.cancel();
        }
        // Removed before cancel, which fires onAnimationEnd and would schedule another restart.
        mAnimator3.removeAllListeners();
        if(mAnimator3.isRunning()){
            mAnimator3.cancel();
        }
        mLoadingCircle3.removeCallbacks(mRestartRunnable);

        // Removed even when not running, so the next start attaches only its own update listeners.
        mAnimator1.removeAllUpdateListeners();
        mAnimator2.removeAllUpdateListeners();

    }

}
