/*
 * Fades the target from fully transparent to fully opaque very slowly, over 600000 ms, ten
 * minutes, as its only animation.
 */
package com.daimajia.androidanimations.library.train;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrainNightAnimator extends BaseViewAnimator
{
  @Override
  public void prepare( View target ) {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(600000);
    getAnimatorAgent().setDuration(600000).playTogether(animator1);
  }
}
