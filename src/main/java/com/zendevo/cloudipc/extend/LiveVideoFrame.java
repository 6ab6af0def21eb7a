/*
 * Turns touches on the frame into two gestures: a confirmed single tap, and a pinch that scales
 * every child view by the same clamped factor. The pinch works only while allowScale is set. Taps
 * and pinch ends go to the listener, and the scale itself stays inside this view.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * The frame around the live picture: a tap on it and the end of a pinch go to its listener, and
 * while scaling is allowed a pinch zooms the picture (1x to 4x).
 */
public class LiveVideoFrame extends FrameLayout {

	public interface ExtendsListener {
		void onSingleTap();

		void onScaleEnd();
	}

	private static final float MAX_SCALE = 4f;

	private ExtendsListener listener;
	private boolean allowScale = false;
	private float scale = 1f;
	private final GestureDetector tapDetector;
	private final ScaleGestureDetector scaleDetector;

	public LiveVideoFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once the double-tap wait has passed, so a double tap is never
				// reported as a single tap.
				if (listener != null) {
					listener.onSingleTap();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Factors multiply across pinch steps: at scale 3 a factor of 1.5 gives 4.5,
				// clamped to 4; at 1.5 a factor of 0.5 gives 0.75, raised to 1.
				setScale(scale * detector.getScaleFactor());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (listener != null) {
					listener.onScaleEnd();
				}
			}
		});
	}

	public void setLiveVideoExtendsListener(ExtendsListener listener) {
		this.listener = listener;
	}

	/** Off also brings the picture back to its normal size. */
	public void setAllowScaleOperate(boolean allow) {
		allowScale = allow;
		if (!allow) {
			setScale(1f);
		}
	}

	/** Flashes the picture to show that it was taken. */
	public void saveFrame() {
		AlphaAnimation flash = new AlphaAnimation(0.2f, 1f);
		flash.setDuration(300);
		startAnimation(flash);
	}

	private void setScale(float value) {
		// Children scale about their pivot, by default their centre; a child added later keeps
		// scale 1 until the next call.
		scale = Math.max(1f, Math.min(value, MAX_SCALE));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (allowScale) {
			scaleDetector.onTouchEvent(event);
		}
		tapDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so later move and up events reach the
		// detectors.
		return true;
	}
}
