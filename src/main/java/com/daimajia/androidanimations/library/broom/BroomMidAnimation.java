package com.daimajia.androidanimations.library.broom;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Bobs the target up and down by 8 px, going through two full cycles over 4000 ms.
 */
public class BroomMidAnimation extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY", 0, -8, 0, 8, 0, -8, 0, 8, 0);
        // The interpolator spans the whole nine-keyframe run, so only the overall start and end
        // are eased.
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(4000);
        getAnimatorAgent().setDuration(4000).playTogether(
                anim
        );
    }
}
