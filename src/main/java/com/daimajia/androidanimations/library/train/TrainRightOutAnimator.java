/*
 * Slides the target right over 3000 ms until its left edge meets the parent's right edge, e.g.
 * parent 1080 and left 100 end at translationX 980.
 */
package com.daimajia.androidanimations.library.train;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrainRightOutAnimator extends BaseViewAnimator
{
  @Override
  public void prepare(View target) {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", 0, ((ViewGroup) target.getParent()).getWidth() - target.getLeft()).setDuration(3000);
    getAnimatorAgent().setDuration(3000).playSequentially(animator1);
  }
}
