/*
 * Slides a view in from the right while turning it about its vertical axis from -180 degrees to
 * face-on, with both animators started together.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInRightY180Animator extends BaseViewAnimator {
  @Override
  public void prepare(final View target) {
    ViewGroup parent = (ViewGroup) target.getParent();
    // With a parent 400 wide and a left edge of 50, dist is 350, which puts the view's left edge
    // at the parent's right edge.
    int dist = parent.getWidth() - target.getLeft();
    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, "translationX", dist, 0);
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(target, "rotationY", -180, 0);
    getAnimatorAgent().playTogether(objectAnimator1, objectAnimator2);
  }
}
