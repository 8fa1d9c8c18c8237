/*
 * Drops the target in from above, swings it right with an overshoot, bobs it down and back, then
 * slides it home, each phase starting when the previous one ends.
 */
package com.daimajia.androidanimations.library.timeline;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class TimeLineLeftInAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    // Starts parent height minus top above its place, e.g. parent 1000 and top 400 give -600; a
    // parent that is not a ViewGroup throws ClassCastException.
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "translationY", -(((ViewGroup)target.getParent()).getHeight()-target.getTop()), 0).setDuration(800);
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "translationX", 0, 0).setDuration(800);
    AnimatorSet moveAnimatorSet = new AnimatorSet();
    moveAnimatorSet.playTogether(animatorY, animatorX);

    AnimatorSet holdAnimatorSet = new AnimatorSet();
    // Integer division applies: width 202 gives 50, so X runs 0, 98, 50.
    holdAnimatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, target.getMeasuredWidth() / 4 + 48, target.getMeasuredWidth() / 4));
    holdAnimatorSet.setDuration(800);

    // Moves 50 px down and back over 4000 ms, the longest phase.
    ObjectAnimator animator3r = ObjectAnimator.ofFloat(target, "translationY", 0, 50, 0).setDuration(4000);

    AnimatorSet settleAnimatorSet = new AnimatorSet();
    settleAnimatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationX", target.getMeasuredWidth() / 4, 0));
    settleAnimatorSet.setDuration(800);

    getAnimatorAgent().setDuration(6400).playSequentially(moveAnimatorSet, holdAnimatorSet, animator3r, settleAnimatorSet);
  }
}
