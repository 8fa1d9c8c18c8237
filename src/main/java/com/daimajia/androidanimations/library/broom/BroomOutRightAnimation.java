package com.daimajia.androidanimations.library.broom;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Sweeps the target off to the right over 1000 ms, dipping 40 px and shrinking to 0.7 scale.
 */
public class BroomOutRightAnimation extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Used as the travel distance: parent width minus the target's left, which is exactly
        // enough to push the target's left edge past the parent's right edge.
        int width=((ViewGroup)target.getParent()).getWidth() - target.getLeft();
        int height=((ViewGroup)target.getParent()).getHeight() - target.getTop();
        // For example, width 1040 moves x through 312 to 1040, with the first keyframe covering
        // 30% of the travel.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "translationX", 0, width*0.3f, width).setDuration(1000);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(target, "translationY", 0, 40, 0).setDuration(1000);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.7f).setDuration(1000);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.7f).setDuration(1000);
        getAnimatorAgent().setDuration(1000).playTogether(
                anim1, anim2, anim3, anim4
        );
    }
}
