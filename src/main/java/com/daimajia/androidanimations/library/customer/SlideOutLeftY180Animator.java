/*
 * Slides a view out past the parent's left edge while turning it about its vertical axis, with
 * both animators started together.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideOutLeftY180Animator extends BaseViewAnimator {
    @Override
    public void prepare(final View target) {
        // The view's right edge, so it ends past the parent's left edge.
        int dist = target.getRight();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, "translationX", 0, -dist);
        // Given a single value, the animator starts from the view's current rotationY and ends at
        // 180.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(target, "rotationY", 180);
        getAnimatorAgent().playTogether(objectAnimator1, objectAnimator2);
    }
}
