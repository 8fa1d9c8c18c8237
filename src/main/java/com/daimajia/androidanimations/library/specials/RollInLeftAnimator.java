/*
 * Rolls the target in from the left: it fades in, slides to its laid-out position and unwinds a
 * -120 degree rotation, all three at once.
 */
package com.daimajia.androidanimations.library.specials;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RollInLeftAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    getAnimatorAgent().playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 0, 1),
        ObjectAnimator.ofFloat(target,"translationX",-(target.getWidth()-target.getPaddingLeft()-target.getPaddingRight()),0),
        ObjectAnimator.ofFloat(target,"rotation",-120,0)
    );
  }
}
