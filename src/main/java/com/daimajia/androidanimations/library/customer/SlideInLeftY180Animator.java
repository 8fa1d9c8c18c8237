/*
 * Slides a view in from the left while turning it about its vertical axis from 180 degrees back to
 * face-on, with both animators started together.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInLeftY180Animator extends BaseViewAnimator {
    @Override
    public void prepare(final View target) {
        // The view must have a ViewGroup parent, since the offset is measured against that
        // parent's width.
        ViewGroup parent = (ViewGroup) target.getParent();
        // With a parent 400 wide and a left edge of 50, dist is 350, so the view starts shifted
        // 350 to the left.
        int dist = parent.getWidth() - target.getLeft();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, "translationX", -dist, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(target, "rotationY", 180, 0);
        getAnimatorAgent().playTogether(objectAnimator1, objectAnimator2);
    }
}
