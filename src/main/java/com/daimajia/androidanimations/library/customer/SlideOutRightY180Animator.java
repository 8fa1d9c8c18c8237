/*
 * Slides a view out past the parent's right edge while turning it from face-on to -180 degrees
 * about its vertical axis.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideOutRightY180Animator extends BaseViewAnimator {
    @Override
    public void prepare(final View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // With a parent 400 wide and a left edge of 50, dist is 350, which carries the left edge
        // to the parent's right edge.
        int dist = parent.getWidth() - target.getLeft();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, "translationX", 0, dist);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(target, "rotationY", 0,-180);
        getAnimatorAgent().playTogether(objectAnimator1, objectAnimator2);
    }
}
