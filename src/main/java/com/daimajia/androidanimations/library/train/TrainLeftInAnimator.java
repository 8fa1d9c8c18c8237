/*
 * Slides the target in from the left over 3000 ms, starting parent width minus its left edge away,
 * e.g. parent 1080 and left 100 start at -980.
 */
package com.daimajia.androidanimations.library.train;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrainLeftInAnimator extends BaseViewAnimator
{
  @Override
  public void prepare( View target ) {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", -(((ViewGroup)target.getParent()).getWidth()-target.getLeft()), 0).setDuration(3000);
    getAnimatorAgent().setDuration(3000).playTogether(animator1);
  }
}
