/*
 * Mirror of the left-hand entrance: the target flies in from the right, overshooting to the left
 * while dropping and turning with negative angles. It then decelerates back to its resting
 * position at full size, with a 1000 ms phase followed by a 750 ms phase.
 */
package com.daimajia.androidanimations.library.broom;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BroomInRightAnimation extends BaseViewAnimator {

    int delay=1750;
    int delay1=1000;
    int delay2=750;
    int x0=360, x1=-180, x2=0;
    int y0=-90, y1=0;
    int r0=-180, r1=-90, r2=0;

    /**
     * Steps of 10 dp give t = (360 - -180) / 10 = 54 for phase one and t2 = (0 - -180) / 10 = 18
     * for phase two.
     */
    int Vx=10, t=(x0-x1)/Vx, t2=(x2-x1)/Vx;
    /**
     * aR = (-180 - -90) / 54² ≈ -0.031 is negative, so subtracting it below raises rotation from
     * -180 to -90. Likewise aR2 ≈ -0.28 raises it from -90 to 0.
     */
    float aY=(float)(y1-y0)*1/(t*t), aR=(float)(r0-r1)*1/(t*t), aR2=(float)(r1-r2)*1/(t2*t2);

    float[] fx, fx2, fy, fy2, ro, ro2;

    @Override
    public void prepare(View target) {
        final float dip = target.getResources().getDisplayMetrics().density;

        fx=new float[t+1];
        fy=new float[t+1];
        ro=new float[t+1];
        for (int i=0; i<=t; i++) {
            // Keyframe 0 is at 360 dp and keyframe 54 at -180 dp, scaled by density.
            fx[i]=dip*(x0-Vx*i);
            fy[i]=dip*(y0+aY*i*i);
            ro[i]=r0-aR*i*i;
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", fx).setDuration(delay1),
                ObjectAnimator.ofFloat(target, "translationY", fy).setDuration(delay1),
                ObjectAnimator.ofFloat(target, "rotationY", ro).setDuration(delay1),
                ObjectAnimator.ofFloat(target, "scaleX",  0.1f, 0.12f, 0.14f, 0.16f, 0.18f, 0.20f, 0.22f, (float) 0.22).setDuration(delay).setDuration(delay1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.12f, 0.14f, 0.16f, 0.18f, 0.20f, 0.22f, (float) 0.22).setDuration(delay1)
        );
        set.setDuration(delay1);
        set.setInterpolator(new AccelerateInterpolator());

        fx2=new float[t2+1];
        fy2=new float[t2+1];
        ro2=new float[t2+1];
        for (int i=0; i<=t2; i++) {
            // x returns from -180 dp to 0 over 18 steps, while translationY stays 0 because fy2 is
            // left zero-filled.
            fx2[i]=dip*(x1+Vx*i);
            ro2[i]=r1-aR2*i*i;
        }

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", fx2).setDuration(delay2),
                ObjectAnimator.ofFloat(target, "translationY", fy2).setDuration(delay2),
                ObjectAnimator.ofFloat(target, "rotationY", ro2).setDuration(delay2),
                ObjectAnimator.ofFloat(target, "scaleX", 0.22f, 1).setDuration(delay2).setDuration(delay),
                ObjectAnimator.ofFloat(target, "scaleY", 0.22f, 1).setDuration(delay2)
        );
        set2.setDuration(delay2);
        set2.setInterpolator(new DecelerateInterpolator());

        getAnimatorAgent().setDuration(delay).playSequentially(set, set2);
    }
}
