/*
 * Fades a view in, then keeps it opaque. The two alpha animators run one after the other, not
 * together.
 */
package com.daimajia.androidanimations.library.diary;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class DiaryWidgetMidAnimator extends BaseViewAnimator {
  @Override
  public void prepare(final View target) {
    // The fade takes 800 ms, and the hold after it takes 2200 ms. Together they add up to the 3000
    // ms given to the agent.
    ObjectAnimator animAlpha0to1 = ObjectAnimator.ofFloat(target, "alpha", 0.0f,1.0f);
    animAlpha0to1.setDuration(800);

    ObjectAnimator animAlpha1to1 = ObjectAnimator.ofFloat(target, "alpha", 1.0f,1.0f);
    animAlpha1to1.setDuration(2200);

    getAnimatorAgent().setDuration(3000).playSequentially(animAlpha0to1, animAlpha1to1);
  }
}
