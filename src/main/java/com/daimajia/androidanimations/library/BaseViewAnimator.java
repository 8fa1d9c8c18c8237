package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * An animator fills its agent set in prepare(View). One that sets the agent's duration there keeps
 * it; the others run for DURATION (see YoYo).
 */
public abstract class BaseViewAnimator {

    public static final long DURATION = 1000;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void prepare(View target);

    /**
     * Puts the target back to its plain state, then prepares the animation for it.
     */
    public void animate(View target) {
        reset(target);
        prepare(target);
    }

    /**
     * Full alpha and scale, no move or turn, pivot at the centre.
     */
    public void reset(View target) {
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setScaleX(target, 1);
        ViewHelper.setScaleY(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setTranslationY(target, 0);
        ViewHelper.setRotation(target, 0);
        ViewHelper.setRotationY(target, 0);
        ViewHelper.setRotationX(target, 0);
        ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
    }

    /**
     * The duration set on the agent, or DURATION while none is set.
     */
    public long getDuration() {
        long duration = mAnimatorSet.getDuration();
        return duration < 0 ? DURATION : duration;
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
