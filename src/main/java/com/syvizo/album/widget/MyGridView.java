/*
 * A GridView that slides its own margins inside a RelativeLayout parent. onLayout captures the
 * layout params and a horizontal margin range from zero to a fifth of the screen width. ScrollTask
 * then moves the left margin step by step in the background, applies each step on the UI thread
 * and finally sets the bound it crossed.
 */
package com.syvizo.album.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be an Activity, since it is cast to one to read the screen size.
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	RelativeLayout.LayoutParams layoutParams = null;
	int minMargin;

	int maxMargin = 0;
	DisplayMetrics displayMetrics = null;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			// The parent must be a RelativeLayout for this cast. ScrollTask edits these same
			// params, so it should run only after the first changed layout.
			layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			minMargin = 0;
			// On a screen 1080 pixels wide this makes the range 0 to 216.
			maxMargin = displayMetrics.widthPixels / 5;
		}

		super.onLayout(changed, l, t, r, b);
	}

	private final void sleep(long time) {
		try {
			// Any interruption is ignored and the loop goes on.
			Thread.sleep(time);
		} catch (Exception ignore) {}
	}

	public class ScrollTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] values) {
			// Runs off the UI thread; each step reaches the UI through publishProgress. A raw
			// execute(delta) passes an Object array, so the delta is cast on its own.
			return computeMargin((Integer) values[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			setMargins((Integer) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateMargins((Integer[]) values);
		}

		// Steps the margin by the given delta until it leaves the [min, max] range
		protected Integer computeMargin(Integer... deltas) {
			int leftMargin;

			leftMargin = layoutParams.leftMargin;
			while (true) {
				leftMargin += deltas[0];
				// Starting at 200 with a delta of 10, step 210 is published, then 220 passes 216,
				// so 216 is returned for onPostExecute.
				if (leftMargin > maxMargin) {
					return maxMargin;
				} else if (leftMargin < minMargin) {
					return minMargin;
				}

				publishProgress(new Integer[]{leftMargin});
				sleep(15);
			}
		}

		protected void updateMargins(Integer... margins) {
			// In both updates, top and bottom margins are 50 pixels more than the left and right
			// ones.
			layoutParams.topMargin = margins[0] + 50;
			layoutParams.bottomMargin = layoutParams.topMargin;
			layoutParams.leftMargin = margins[0];
			layoutParams.rightMargin = margins[0];

			setLayoutParams(layoutParams);
		}

		protected void setMargins(Integer margins) {
			layoutParams.topMargin = margins + 50;
			layoutParams.bottomMargin = layoutParams.topMargin;
			layoutParams.leftMargin = margins;
			layoutParams.rightMargin = margins;

			setLayoutParams(layoutParams);
		}
	}
}
