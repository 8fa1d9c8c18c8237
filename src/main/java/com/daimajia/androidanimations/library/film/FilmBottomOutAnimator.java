/*
 * Drops a view down out of its parent in half a second by moving translationY from 0 to the
 * distance between the view's top and the parent's bottom.
 */
package com.daimajia.androidanimations.library.film;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FilmBottomOutAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    ViewGroup parent = (ViewGroup) target.getParent();
    // With a parent 600 tall and a top of 450, dist is 150, which puts the view's top at the
    // parent's bottom edge.
    int dist = parent.getHeight() - target.getTop();

    ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationY", 0, dist);
    animation.setDuration(500);
    getAnimatorAgent().setDuration(500).playTogether(animation);
  }
}
