/*
 * Turns a view edge-on in 300 ms by rotating it from 0 to -90 degrees about its vertical axis,
 * with pivotY held near the bottom edge.
 */
package com.daimajia.androidanimations.library.customer;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ToAlbumAnimator1 extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // This is the bottom edge minus the bottom padding, for example 190 for a height of 200
        // and padding of 10.
        float pivotY = target.getHeight()- target.getPaddingBottom();
        // Every keyframe is identical, so pivotY only stays fixed during the rotation.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY,pivotY) ;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "rotationY", 0f, -90f).setDuration(300);
        getAnimatorAgent().setDuration(300).playTogether(animator1,animator2);
    }
}
