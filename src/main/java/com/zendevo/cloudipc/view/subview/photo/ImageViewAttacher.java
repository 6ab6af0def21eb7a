/*
 * Keeps three matrices. baseMatrix fits the drawable into the view, zoomMatrix holds the user's
 * zoom and pan in view coordinates, and drawMatrix is their product, which apply hands to the
 * ImageView with base first and zoom after. Touch events feed a ScaleGestureDetector for pinches
 * and a GestureDetector for drags and double taps, and each of their callbacks changes zoomMatrix
 * and then calls apply. A size change of the view, or a call to update after a new drawable is
 * set, refits the picture and resets the zoom.
 */
package com.zendevo.cloudipc.view.subview.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Drives the image matrix of an ImageView with ScaleType.MATRIX: the picture is fitted to the view
 * and centred, a pinch zooms it (1x to 4x of the fitted size), a drag moves a zoomed picture and a
 * double tap returns it to the fitted size.
 */
public class ImageViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MAX_SCALE = 4f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// The factor is clamped so the scale after it stays within 1 to MAX_SCALE: at
				// scale 3 a factor of 1.5 becomes 4/3, giving exactly 4, and at scale 1.2 a factor
				// of 0.5 becomes 1/1.2, giving 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A picture within 1.01 of its fitted size takes no drag.
				if (currentScale() <= 1.01f) {
					return false;
				}
				// The distances are the previous point minus the current one, so they are negated
				// for the picture to follow the finger.
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomMatrix.reset();
				apply();
				return true;
			}
		});
	}

	/** Fits the current drawable to the view again and drops any zoom. */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		// The fit uses the content box inside the padding; ImageView itself offsets the image
		// matrix by the left and top padding.
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		zoomMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
			// CENTER keeps the aspect ratio: a 400x300 picture in a 1000x1000 view is scaled by
			// 2.5 to 1000x750 and moved down 125 px.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// A picture at its fitted size leaves the swipe to the pager.
		v.getParent().requestDisallowInterceptTouchEvent(currentScale() > 1.01f);
		// Consuming every event keeps the whole gesture, its down event included, coming to both
		// detectors.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private float currentScale() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		// Only uniform scales and translations go into zoomMatrix, so its x scale is the zoom
		// relative to the fitted size.
		return values[Matrix.MSCALE_X];
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		// postConcat puts the zoom after the base, so pinch foci and drag distances act in view
		// coordinates on the fitted picture.
		drawMatrix.postConcat(zoomMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
