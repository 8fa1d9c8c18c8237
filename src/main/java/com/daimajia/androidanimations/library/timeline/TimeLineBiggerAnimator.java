/*
 * Pulses the target in four back-to-back phases: a hold at normal scale, growth to 1.5 times, a
 * shrink back to 1, then a reset of horizontal translation.
 */
package com.daimajia.androidanimations.library.timeline;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class TimeLineBiggerAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {

    // Scaling 1 to 1 shows nothing; it only delays the growth by 1600 ms.
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1, 1).setDuration(1600);
    ObjectAnimator animator1b = ObjectAnimator.ofFloat(target, "scaleY", 1, 1).setDuration(1600);
    AnimatorSet holdAnimatorSet = new AnimatorSet();
    holdAnimatorSet.playTogether(animator1, animator1b);

    // The 1.4 keyframe sits halfway, so the second half adds only 0.1 scale.
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleX", 1, (float) 1.4, (float) 1.5).setDuration(3200);
    ObjectAnimator animator2b = ObjectAnimator.ofFloat(target, "scaleY", 1, (float) 1.4, (float) 1.5).setDuration(3200);
    AnimatorSet growAnimatorSet = new AnimatorSet();
    growAnimatorSet.playTogether(animator2, animator2b);

    ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "scaleX", (float) 1.5, 1).setDuration(800);
    ObjectAnimator animator3b = ObjectAnimator.ofFloat(target, "scaleY", (float) 1.5, 1).setDuration(800);
    AnimatorSet shrinkAnimatorSet = new AnimatorSet();
    shrinkAnimatorSet.playTogether(animator3, animator3b);

    // A single value animates from the current translationX to 0.
    ObjectAnimator animator4 = ObjectAnimator.ofFloat(target, "translationX", (float) 0).setDuration(800);

    // 6400 equals 1600 + 3200 + 800 + 800.
    getAnimatorAgent().setDuration(6400).playSequentially(holdAnimatorSet, growAnimatorSet, shrinkAnimatorSet, animator4);
  }
}
