/*
 * Slides the target in from the left over one second. Both translations start offset and ease to
 * zero together.
 */
package com.daimajia.androidanimations.library.wall;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class WallInLeftAnimator extends BaseViewAnimator {

	@Override
	public void prepare(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		// Parent width 1080 and left 200 start the view 880 px left; height 1920 and top 400 start
		// it 152 px up.
		final int relateX = parent.getWidth() - target.getLeft();
		final int relateY = parent.getHeight() - target.getTop();
		ObjectAnimator x= ObjectAnimator.ofFloat(target, "translationX",  - relateX,  0);
		ObjectAnimator y= ObjectAnimator.ofFloat(target, "translationY", - relateY*0.1f, 0);
		y.setDuration(1000) ;
		
		x.setDuration(1000) ;
		getAnimatorAgent().setDuration(1000).playTogether(x, y);
	}

}
