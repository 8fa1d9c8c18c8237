/*
 * Holds the target still for 2000 ms: translationY runs 0 to 0, so the view does not move, but any
 * vertical offset is set to 0 when it starts.
 */
package com.daimajia.androidanimations.library.train;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrainPauseAnimator extends BaseViewAnimator
{
  @Override
  public void prepare( View target ) {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationY", 0, 0).setDuration(2000);
    getAnimatorAgent().setDuration(2000).playTogether(animator1);
  }
}
