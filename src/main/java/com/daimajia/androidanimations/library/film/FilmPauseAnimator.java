/*
 * Shakes a view sideways for 1.5 seconds, then holds it still. The two animators run in sequence.
 */
package com.daimajia.androidanimations.library.film;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FilmPauseAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    // Twenty values make nineteen swings of about 79 ms each. The shake starts at -5 and ends at
    // +5, not at 0.
    ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationX", -5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f,-5.0f,5.0f);
    animation.setDuration(1500);

    // Moving translationY from 0 to 0 only serves as a 1500 ms pause after the shake.
    ObjectAnimator animation2 = ObjectAnimator.ofFloat(target, "translationY", 0.0f,0.0f);
    animation2.setDuration(1500);

    getAnimatorAgent().setDuration(3000).playSequentially(animation, animation2);
  }
}
