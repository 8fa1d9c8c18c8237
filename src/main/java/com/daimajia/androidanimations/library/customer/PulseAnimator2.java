/*
 * Pulses a view by scaling it to one and a half times its size on both axes and back over three
 * seconds. The X and Y animators share the same keyframes and run together, so the view keeps its
 * proportions.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PulseAnimator2 extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Six values give five evenly spaced segments of eased progress. The two 1.5 values hold
        // full size briefly before the return to 1.
        Animator animator3 = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.35f, 1.45f, 1.5f,1.5f,1);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());
        animator3.setDuration(3000);
        Animator animator2 = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.35f, 1.45f, 1.5f,1.5f,1);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
        animator2.setDuration(3000);

        getAnimatorAgent().setDuration(3000).playTogether(animator3,animator2);
    }
}
