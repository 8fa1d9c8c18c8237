/*
 * Flips a view about its vertical axis from 0 to 180 degrees over two seconds, with the pivot
 * pinned near the view's bottom edge.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 3D动画，翻转角向右运动
 */
public class RotationL2RAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        float pivotX = (target.getWidth() - target.getPaddingLeft() - target.getPaddingRight()) / 2 + target.getPaddingLeft();
        // This is the bottom edge minus the bottom padding. With a height of 200 and padding of
        // 10, pivotY is 190.
        float pivotY = target.getHeight()- target.getPaddingBottom();
        // Every keyframe is the same value, so this animator only holds pivotY fixed while the
        // rotation runs beside it.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY,pivotY,pivotY,pivotY).
                setDuration(2000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "rotationY", 0f, 90f, 180f).
                setDuration(2000);
        getAnimatorAgent().setDuration(2000).playTogether(animator1,animator2);
    }
}
