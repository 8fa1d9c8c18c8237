/*
 * Drops the target until its top meets the parent's bottom edge over 800 ms, then spends 5600 ms
 * easing translationX from its current value to 0.
 */
package com.daimajia.androidanimations.library.timeline;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TimeLineOutAnimator extends BaseViewAnimator
{
  @Override
  public void prepare( View target ) {
    // Parent 1000 and top 400 give 600.
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationY", 0, ((ViewGroup) target.getParent()).getHeight() - target.getTop()).setDuration(800);
    ObjectAnimator animator2t = ObjectAnimator.ofFloat(target, "translationX", 0).setDuration(5600);

    getAnimatorAgent().setDuration(6400).playSequentially(animator1, animator2t);
  }
}
