/*
 * Holds a view fully opaque for three seconds. Alpha runs from 1 to 1, so the set acts as a timed
 * pause that also forces alpha to 1.
 */
package com.daimajia.androidanimations.library.diary;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class DiaryMidAnimator extends BaseViewAnimator {
  @Override
  public void prepare(final View target) {
    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(target, "alpha", 1.0f,1.0f);
    animAlpha.setDuration(3000);
    getAnimatorAgent().setDuration(3000).playTogether(animAlpha);
  }
}
