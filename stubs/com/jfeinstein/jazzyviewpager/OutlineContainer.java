/*
 * Stand-in for the JazzyViewPager widget's page frame, which is not served. Its pager wraps a
 * page in one only to draw an outline; this stand-in draws none and wraps nothing, so the adapter's
 * check for it finds plain pages.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
