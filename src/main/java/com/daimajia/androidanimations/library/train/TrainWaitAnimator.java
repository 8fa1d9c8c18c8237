/*
 * Keeps the target parked at the right-hand exit offset for 2000 ms, holding translationX at
 * parent width minus its left edge.
 */
package com.daimajia.androidanimations.library.train;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrainWaitAnimator extends BaseViewAnimator
{
  @Override
  public void prepare( View target ) {
    // Parent 1080 and left 100 give 980.
    int x = ((ViewGroup)target.getParent()).getWidth()-target.getLeft();
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", x, x).setDuration(2000);
    getAnimatorAgent().setDuration(2000).playSequentially(animator1);
  }
}
