/*
 * Animates a view's alpha, scale and position over one second: prepare turns the parent's size and
 * the screen density into X and Y offsets from the parent's middle, then passes one set of
 * animators that run together to the base class's animator agent.
 */
package com.daimajia.androidanimations.library.wall;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class WallOutAnimator6 extends BaseViewAnimator {


	@Override
	protected void prepare(View target) {

		float SCALE = WallOut.SCALE;

		float density = target.getResources().getDisplayMetrics().density; // 屏幕密度（0.75 / 1.0 / 1.5）

		ViewGroup parent = (ViewGroup) target.getParent();// 目标视图的父视图
		int parent_Width = parent.getWidth(); // 目标视图的父视图的宽度
		int parent_Height = parent.getHeight(); // 目标视图的父视图的高度

		// 位移量
		float deltaX1 = parent_Width/12f * 6.5f;// 位移量
		float deltaX2 = (parent_Width)  / 2;
		// Offset from the parent's middle to 6.5/12 of its width: width 1200 gives 650 - 600 = 50,
		// a small shift right.
		float deltaX3 = deltaX1 - deltaX2;

		// 因为动画是等比缩放，以中心点进行缩放，所以，中心点不变。
		float deltaY3 = (62f + 10f + 170f + 17.5f) * density - (parent_Height / 2);// 位移量

		Log.e("+++XXX+++", "parent.getHeight():" + parent.getHeight());
		Log.e("+++XXX+++", "target.getTop():" + target.getTop());
		Log.e("+++XXX+++", "target.getHeight():" + target.getHeight());
		Log.e("+++XXX+++", "deltaY:" + deltaY3);
		Log.e("+++XXX+++", "density:" + density);

		AnimatorSet animatorSet = new AnimatorSet();
		// Three values per animator are spaced evenly, so the middle one applies at 500 ms;
		// deltaY3 is 259.5 dp in pixels minus half the parent height, e.g. density 2 and height
		// 1000 give 519 - 500 = 19, a move down.
		animatorSet.playTogether(

				/**
				 * alpha
				 */
				ObjectAnimator.ofFloat(target, "alpha", (1f), (1f), (WallOut.ALPHA)).setDuration(1000),

				/** 放大-缩小-移动 */
				ObjectAnimator.ofFloat(target, "scaleX", (1f), (0.475f), (SCALE)).setDuration(1000),
				ObjectAnimator.ofFloat(target, "scaleY", (1f), (0.475f), (SCALE)).setDuration(1000),
				ObjectAnimator.ofFloat(target, "translationY", (0), (-60f), (deltaY3)).setDuration(1000),
				ObjectAnimator.ofFloat(target, "translationX", (0), (0), (deltaX3)).setDuration(1000));

		animatorSet.setDuration(1000);

		getAnimatorAgent().setDuration(1000).playSequentially(animatorSet);

	}
}
