/*
 * Rolls the target out to the right, fading it out while it slides one full width right and
 * rotates to 120 degrees.
 */
package com.daimajia.androidanimations.library.specials;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RollOutRightAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    getAnimatorAgent().playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 1, 0),
        ObjectAnimator.ofFloat(target,"translationX",0,target.getWidth()),
        ObjectAnimator.ofFloat(target,"rotation",0,120)
    );
  }
}
