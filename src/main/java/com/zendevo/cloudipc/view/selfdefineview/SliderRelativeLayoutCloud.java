/*
 * Implements a drag-to-the-right slide control inside a RelativeLayout. The layout takes every
 * touch for itself. While dragging, onDraw moves dragButton by calling its layout method. On
 * release, the control either sends to the handler given to setup or animates the button back to
 * the left. For the return, slideHandler re-posts slideRunnable every frameDelay milliseconds, and
 * each frame moves dragX left until the button is close enough to be reset to its resting place at
 * 5dp.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendevo.cloudipc.AppState;
import com.yale.homeview.R;

/**
 * The button follows a drag from the left. Releasing within 25dp of AppState.screenWidth sends
 * message 1; otherwise the button slides back left. setup must run before any touch or draw.
 */
public class SliderRelativeLayoutCloud extends RelativeLayout {
    private static String TAG = "SliderRelativeLayout";
    /**
     * moveStep times speedFactor gives the per-frame step of the return animation: (int)(20 *
     * 1.7f) = 34px.
     */
    private static int moveStep = 20;
    private static float speedFactor = 1.7f;
    private static long frameDelay = 5;
    /**
     * The what code slideHandler checks; it is sent when the return animation runs past x = 0.
     */
    private static int MSG_RESTORE_BUTTON = 6;
    private float density;

    private Button dragButton = null;
    private Button hideButton = null;
    private Handler mainHandler = null;
    private boolean dragging = false;

    /**
     * Finger x while dragging; onDraw treats it as the button's right edge, less the 5dp offset.
     */
    private int dragX = 1000;

    public SliderRelativeLayoutCloud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity();
    }

    public SliderRelativeLayoutCloud(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDensity();
    }
    public SliderRelativeLayoutCloud(Context context) {
        super(context);
        initDensity();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initDensity() {
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        event.getY();

        int action = event.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A press off the button returns false, so this view receives no further events of
            // that gesture and nothing moves.
            if (!pressDragButton(event)) {
                return false;
            }
            dragging = true;
            dragX = (int) event.getX();
            return true;
        case MotionEvent.ACTION_UP:
            this.handleRelease(event);
            return true;
        case MotionEvent.ACTION_MOVE:
            // hideButton, supplied by setup, is hidden on every move event.
            hideButton.setVisibility(View.INVISIBLE);
            dragging = true;
            dragX = x;
            invalidate();
            return true;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event routes all touches, including those that land on the child
        // buttons, to this layout's onTouchEvent, so the children get no touches of their own.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDragButton(canvas);
    }

    private void drawDragButton(Canvas canvas) {
        // The button's right edge is kept 5dp to the right of the finger. At density 2, with a
        // 100px button and dragX 300, drawXCor becomes 200 + 10 = 210 and the right edge 310. At
        // dragX 60, the raw left edge of -40 is negative, so it is clamped to 10px.
        int drawXCor = dragX - dragButton.getWidth();
        int drawYCor = dragButton.getTop();
        Log.i(TAG, "invalidateDragImg drawXCor " + drawXCor + " and drawYCor" + drawYCor);
        if (dragging) {
        	if (drawXCor < 0)
        		drawXCor = (int) (density * 5.0f);
        	else
        		drawXCor += (int) (density * 5.0f);
        	
            int right = (int) (drawXCor + dragButton.getWidth());
        	int bottom = (int) (drawYCor + dragButton.getHeight());
        	// layout is called directly on the child. When dragging is false, onDraw leaves the
        	// button wherever it was last placed.
        	dragButton.layout(drawXCor, drawYCor, right, bottom);
        }

    }

    private boolean pressDragButton(MotionEvent event) {
        Rect buttonRect = new Rect();
        dragButton.getHitRect(buttonRect);
        // The button's hit rectangle is in this layout's coordinates, which are the same
        // coordinates as the event's x and y because the layout handles the event itself.
        boolean PTZward = buttonRect.contains((int) event.getX(), (int) event.getY());
        if (PTZward == true) {
        	dragButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_video_play_press));
        }
        return PTZward;
    }

    private void handleRelease(MotionEvent event) {
        int x = (int) event.getX();
        // dis measures how far the button's right edge stops short of AppState.screenWidth, so the
        // button's position, not the finger's, decides whether the release counts.
        int dis = AppState.screenWidth - dragButton.getRight();
        float critical = 25 * density;
        // At density 2 the release zone is within 50px of AppState.screenWidth.
        if (Math.abs(dis) <= critical) {
            mainHandler.obtainMessage(1).sendToTarget();
        } else {
            dragX = x;
            dis = AppState.screenWidth - dragButton.getRight();
            // The slide-back runs only when the right edge is at least 15px short of the screen
            // width and still right of 0. For example, with screenWidth 1080 and the right edge at
            // 500, dis is 580 and the animation starts; otherwise the button is reset at once.
            if (dis >= 15 && dis < AppState.screenWidth)
            {
                dragging = true;
                // The worker thread only posts the first frame. slideHandler was created with the
                // view on its thread, so every frame runs on that looper.
                new Thread(new Runnable() {
                    public void run() {
                        slideHandler.postDelayed(slideRunnable, frameDelay);
                    }
                }).start();
            } else {
                resetDragButton();
            }
        }
    }

    private Runnable slideRunnable = new Runnable() {

        public void run() {

            dragX -= (int) (moveStep * speedFactor);
            // Once dragX drops below 0, the loop stops and slideHandler restores only the normal
            // background.
            if (dragX < 0) {
                slideHandler.sendEmptyMessage(MSG_RESTORE_BUTTON);
            } else {
                invalidate();
                int dis = dragX - dragButton.getRight();
                // The loop also ends, with a full reset, when dragX comes within 8px of the
                // button's current right edge, which reflects the last layout done in onDraw.
                if (Math.abs(dis) <= 8) {
                    resetDragButton();
                }else {
                    slideHandler.postDelayed(slideRunnable, frameDelay);
                }
            }
        }
    };

    public void resetDragButton() {
    	dragging = false;
    	int left = (int) (5 * density);
        if (dragButton != null) {
        	// The button moves back so its left edge is at 5dp. Clearing dragging stops onDraw from laying
        	// the button out again.
        	dragButton.layout(left, dragButton.getTop(),
                    left + dragButton.getWidth(), dragButton.getTop() + dragButton.getHeight());
            dragButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_video_play));
        }
        invalidate();
    }

    @SuppressLint("HandlerLeak")
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            if (what == MSG_RESTORE_BUTTON) {
                dragButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_video_play));
            }
        }
    };
    
    /**
     * bt becomes the draggable button and button becomes the one hidden on move. These and
     * mainHandler are dereferenced without null checks in the touch, draw and release paths.
     */
    public void setup(Handler mainHandler, Button bt, Button button) {
        this.mainHandler = mainHandler;
        dragButton  = bt;
        hideButton = button;
    }
}
