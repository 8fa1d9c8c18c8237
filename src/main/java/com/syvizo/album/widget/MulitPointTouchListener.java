/*
 * Pans an ImageView's image with one finger and pinch-zooms it with two by rebuilding one image
 * matrix on each event. A first finger saves the matrix and the touch point, and a second finger
 * saves the matrix again with the finger spacing and midpoint. Each move then applies a single
 * translation or scale to that saved copy, so steps within one gesture never compound. The mode
 * field picks which transform moves apply, and any finger lift sets it back to NONE.
 */
package com.syvizo.album.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an image with one finger and zooms it with two, through the image matrix. On the first
 * touch the view switches to ScaleType.MATRIX, starting from the matrix its scale type gave.
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	/**
	 * Starts at 1 so it is never zero before the first pointer-down sets it, and it is only used
	 * as a divisor in ZOOM mode.
	 */
	private float oldDist = 1f;
	private int mode = NONE;

	public MulitPointTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
				// Seeds the matrix from the one the current scale type produced, so switching to
				// MATRIX does not make the image jump. Once the type is MATRIX, later touches keep
				// the transform that has built up.
				matrix.set(imageView.getImageMatrix());
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
			}
			// The drag offset is measured from this point and applied to this copy, so a move adds
			// to earlier gestures and not to earlier moves.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px do not start a zoom, which also keeps oldDist well above
			// zero before it divides the spacing.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Example: down at (100, 50) and move to (130, 40) gives a shift of (30, -10) on
				// top of savedMatrix.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				// The ratio of current to starting spacing, e.g. 200 px over 100 px gives 2,
				// scaled about the midpoint fixed at pointer-down.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// After one of two fingers lifts, mode is NONE, so the finger still down neither drags
			// nor zooms until a new touch begins.
			mode = NONE;
			break;
		}
		// Applied after every event, including those that leave the matrix unchanged.
		imageView.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers; ZOOM is only set
	 * after a second finger lands.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
