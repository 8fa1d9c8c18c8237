/*
 * Shrinks and fades the target while it travels toward the seventh of twelve parent columns, over
 * one second. The parent size and density set the end offsets. Five animators share one parallel
 * set, which is passed to the agent from BaseViewAnimator.
 */
package com.daimajia.androidanimations.library.wall;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class WallOutRecordAnimator6 extends BaseViewAnimator {
	@Override
	protected void prepare(View target) {

		float density = target.getResources().getDisplayMetrics().density;
		ViewGroup parent = (ViewGroup) target.getParent();

		// Width 1200 gives 650, past the 600 midpoint, so translationX ends at +50.
		float x = (parent.getWidth() / 12.0f)
				* (6.5f);

		// Integer division: an odd width such as 1081 gives 540, not 540.5.
		float px = parent.getWidth() / 2;

		// The total is 174.5 dp; density 3 and height 1920 give 523.5 - 960 = -436.5.
		float py = (62.0f
				+ 10.0f
				+ 85.0f
				+ 17.5f)
				* density - parent.getHeight() / 2;

		Log.e("+++XXX+++", "parent.getHeight():" + parent.getHeight());
		Log.e("+++XXX+++", "target.getTop():" + target.getTop());
		Log.e("+++XXX+++", "target.getHeight():" + target.getHeight());

		Log.e("+++XXX+++", "deltaY:" + py);
		Log.e("+++XXX+++", "density:" + density);

		AnimatorSet anSet = new AnimatorSet();
		anSet.playTogether(
				ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, WallOut.ALPHA)
						.setDuration(1000),
				ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f,
						0.15f).setDuration(1000),
				ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f,
						0.15f).setDuration(1000),
				ObjectAnimator.ofFloat(target, "translationY", 0, -60,
						py).setDuration(1000),
				ObjectAnimator.ofFloat(target, "translationX", 0, 0,
						x - px).setDuration(1000));

		anSet.setDuration(1000);

		getAnimatorAgent().setDuration(1000).playSequentially(anSet);

	}
}
