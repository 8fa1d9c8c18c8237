/*
 * Zooms a view down from four times its size to normal in 800 ms, with a small overshoot to 1.5
 * before it settles.
 */
package com.daimajia.androidanimations.library.film;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FilmTextAnimator1 extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    // Six values give five equal steps: 4, 3, 2, 1, then a bounce up to 1.5 and back to 1.
    ObjectAnimator animation = ObjectAnimator.ofFloat(target, "scaleX", 4.0f,3.0f,2.0f,1.0f,1.5f,1.0f);
    ObjectAnimator anima = ObjectAnimator.ofFloat(target, "scaleY", 4.0f,3.0f,2.0f,1.0f,1.5f,1.0f);
    getAnimatorAgent().setDuration(800).playTogether(animation,anima);
  }
}
