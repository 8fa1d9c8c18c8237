package com.daimajia.androidanimations.library.broom;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the target in from the left and slightly from above, ending at its laid-out position
 * after 1000 ms.
 */
public class SlideInLeftAnimator2 extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // The starting offsets derive from the parent's size, so the parent must be a laid-out
        // ViewGroup.
        int width=((ViewGroup)target.getParent()).getWidth() - target.getLeft();
        int height=((ViewGroup)target.getParent()).getHeight() - target.getTop();
        ObjectAnimator anim1=ObjectAnimator.ofFloat(target, "translationX", -width, 0);
        // For example, a height of 800 px starts the target 80 px above its place.
        ObjectAnimator anim2=ObjectAnimator.ofFloat(target, "translationY", -height*0.1f, 0);
        anim2.setDuration(1000);
        anim1.setDuration(1000);
        getAnimatorAgent().setDuration(1000).playTogether(
                anim1, anim2
        );
    }
}
