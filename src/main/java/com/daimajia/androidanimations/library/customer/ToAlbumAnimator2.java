/*
 * Brings a view from edge-on back to face-on in 300 ms by rotating it from 90 to 0 degrees about
 * its vertical axis, with pivotY held near the bottom edge.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ToAlbumAnimator2 extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // For a height of 200 and bottom padding of 10, this gives a pivotY of 190.
        float pivotY = target.getHeight()- target.getPaddingBottom();
        // The ten identical values keep pivotY fixed while the rotation runs.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY) ;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "rotationY", 90f, 0f).
                setDuration(300);

        getAnimatorAgent().setDuration(300).playTogether(animator1,animator2);
    }
}
