/*
 * Drops a view in from above its resting place with a bouncing ease-out over two seconds.
 */
package com.daimajia.androidanimations.library.film;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class FilmTopInAnimator extends BaseViewAnimator {
  @Override
  public void prepare(View target) {
    ViewGroup parent = (ViewGroup) target.getParent();
    // With a parent 600 tall and a top of 450, dist is 150, so the view starts 150 above its final
    // position.
    int dist = parent.getHeight() - target.getTop();

    // Glider wraps the translation in the easing library's bounce-out curve. The duration passed
    // here is replaced by the 2000 ms set on the next line.
    ValueAnimator animation = Glider.glide(Skill.BounceEaseOut, getDuration()
        ,ObjectAnimator.ofFloat(target, "translationY", -dist, 0));
    animation.setDuration(2000);
    getAnimatorAgent().setDuration(2000).playTogether(animation);
  }
}
