/*
 * Keeps a view fully transparent for one second. Alpha runs from 0 to 0, so the set acts as a
 * timed hidden pause before later steps.
 */
package com.daimajia.androidanimations.library.diary;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class DiaryWidgetInAnimator extends BaseViewAnimator {
  @Override
  public void prepare(final View target) {
    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(target, "alpha", 0.0f,0.0f);
    animAlpha.setDuration(1000);
    getAnimatorAgent().setDuration(1000).playTogether(animAlpha);
  }
}
