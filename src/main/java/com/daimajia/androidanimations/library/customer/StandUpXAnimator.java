/*
 * Makes a view stand up over three seconds. It grows to 1.15 times its size on both axes, rocks ±3
 * degrees about its horizontal axis, and settles back, with all four animators run together.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class StandUpXAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // The operands are ints, so the halving truncates. With a width of 301 and paddings of 20
        // and 40, this gives 241/2 = 120, plus 20, so 140.
        float pivotX = (target.getWidth() - target.getPaddingLeft() - target.getPaddingRight()) / 2 + target.getPaddingLeft();
        float pivotY = target.getHeight()- target.getPaddingBottom();
        // Eleven values make ten segments of 300 ms each. The view grows in the first segment,
        // holds through eight, and shrinks back in the last.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.15f, 1.15f, 1.15f,1.15f,1.15f,1.15f,1.15f,1.15f,1.15f,1).
                setDuration(3000);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.15f, 1.15f, 1.15f,1.15f,1.15f,1.15f,1.15f,1.15f,1.15f,1).
                setDuration(3000);
        // Repeating the same value keeps pivotX fixed at the padded centre for the whole run.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(target, "pivotX", pivotX, pivotX, pivotX, pivotX,pivotX,pivotX, pivotX,pivotX,pivotX,pivotX).
                setDuration(3000);
        // Each ±3 degree swing takes one 300 ms segment, and the rocking rests at 0 in the first
        // and last segments.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "rotationX", 0f, 0f,3f,0f,-3f,0f,3f,0f,-3f,0f,0f).
                setDuration(3000);

        getAnimatorAgent().setDuration(3000).playTogether(animator3,animator2,animator4,animator1);
    }
}
