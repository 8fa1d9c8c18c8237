/*
 * Stand-in for the JazzyViewPager widget, which is not served: a support ViewPager with the
 * members the home screen and its adapter call (a transition effect, a position-to-page map,
 * a scroll speed factor and a tap listener), written from those callers.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet
	}

	/** Called on a tap (no drag) on the pager with the current page's position. */
	public interface OnSimpleClickListener {
		void onSimpleClick(int position);
	}

	private final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();
	private final int touchSlop;
	private OnSimpleClickListener simpleClickListener;
	private FactorScroller scroller;
	private float downX, downY;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(false, effect == TransitionEffect.Tablet ? new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// The page turns about its vertical axis, away from the middle.
				float p = Math.max(-1f, Math.min(1f, position));
				page.setPivotX(p < 0 ? page.getWidth() : 0);
				page.setPivotY(page.getHeight() * 0.5f);
				page.setRotationY(30f * p);
			}
		} : null);
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(position, obj);
	}

	/** The child holding the object registered for position, or null. */
	public View findViewFromObject(int position) {
		Object obj = objs.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	/** Smooth scrolls take factor times their usual duration. */
	public void setScrollDurationFactor(double factor) {
		if (scroller == null) {
			try {
				Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
				interpolator.setAccessible(true);
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				FactorScroller s = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
				field.set(this, s);
				scroller = s;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		scroller.factor = factor;
	}

	public void setOnSimpleClickListener(OnSimpleClickListener listener) {
		simpleClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && simpleClickListener != null
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			simpleClickListener.onSimpleClick(getCurrentItem());
		}
		return handled;
	}

	static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
