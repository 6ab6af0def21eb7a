/*
 * Implements a drag-to-the-left slide control. btn_playback rests near the right edge and follows
 * the finger while dragging. On release, it either sends a message to the handler from
 * setMainHandler or animates back to the right. As in the cloud slider, the layout takes all
 * touches and moves the button with layout inside onDraw. The return is driven by slideRunnable,
 * re-posted on slideHandler every frameDelay milliseconds until resetPlaybackButton puts the
 * button back at its resting place.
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
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendevo.cloudipc.AppState;
import com.yale.homeview.R;

/**
 * This is the mirror of the cloud slider. The button rests 5dp left of AppState.screenWidth and is
 * dragged left. It must contain a child with id btn_playback.
 */
public class SliderRelativeLayoutVideoView extends RelativeLayout {
    private static String TAG = "SliderRelativeLayout";
    private static int moveStep = 20;
    private static float speedFactor = 1.7f;
    private static long frameDelay = 5;
    private float density;

    private Button playbackButton = null;
    private Handler mainHandler = null;
    private boolean dragging = false;

    private int dragX = 1000;

    public SliderRelativeLayoutVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity();
    }

    public SliderRelativeLayoutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDensity();
    }
    public SliderRelativeLayoutVideoView(Context context) {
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
        playbackButton = (Button) findViewById(R.id.btn_playback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        int action = event.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!pressPlaybackButton(event)) {
                return false;
            }
            dragging = true;
            dragX = (int) event.getX();
            return true;
        case MotionEvent.ACTION_UP:
            this.handleRelease(event);
            return true;
        case MotionEvent.ACTION_MOVE:
            dragging = true;
            dragX = x;
            invalidate();
            return true;
        }
        // Unlike the cloud slider, every other action is also consumed here instead of being
        // passed to super.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPlaybackButton(canvas);
    }

    private void drawPlaybackButton(Canvas canvas) {
        // distance is positive when the finger is right of the button's resting left edge. With
        // screenWidth 1080, a 120px button and density 3, dragX 1000 gives distance 40, so the
        // button is pinned at 1080 - 120 - 15 = 945. dragX 500 gives 500 - 120/10/3 = 500 - 4 =
        // 496.
        int distance = dragX - (AppState.screenWidth - playbackButton.getWidth());
        int drawXCor;
        int drawYCor = playbackButton.getTop();
        if (dragging) {
        	if (distance > 0) {
        		drawXCor = (int) (AppState.screenWidth - playbackButton.getWidth() - density * 5.0f);
        	} else {
        		drawXCor = dragX - playbackButton.getWidth() / 10/3;
        	}
        	
        	int right = (int) (drawXCor + playbackButton.getWidth());
        	int bottom = (int) (drawYCor + playbackButton.getHeight());
        	playbackButton.layout(drawXCor, drawYCor, right, bottom);
        }

    }

    private boolean pressPlaybackButton(MotionEvent event) {
        Rect buttonRect = new Rect();
        playbackButton.getHitRect(buttonRect);
        boolean PTZward = buttonRect.contains((int) event.getX(), (int) event.getY());
        if (PTZward == true) {
            playbackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_video_play_press));
        }
        return PTZward;
    }

    private void handleRelease(MotionEvent event) {
        int x = (int) event.getX();
        // A release near the left edge sends the message. With a 120px button, the finger must end
        // at an x below 3 * 120 / 4 = 90.
        if (Math.abs(x) < 3 * playbackButton.getWidth() / 4) {
            mainHandler.obtainMessage(0x2b50).sendToTarget();
        } else {
            dragX = x;
            // dis compares the finger with the button's right edge from the last layout. While
            // dragging, that edge sits almost a full button width right of the finger, so dis is
            // normally non-negative and the slide-back starts.
            int dis = playbackButton.getRight() - x;
            if (dis >= 0)
            {
                dragging = true;
                // The thread only posts the first frame; slideHandler, created with the view, runs
                // every frame on the view's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        slideHandler.postDelayed(slideRunnable, frameDelay);
                    }
                }).start();
            } else {
                resetPlaybackButton();
            }
        }
    }

    private Runnable slideRunnable = new Runnable() {

        @Override
        public void run() {

            // Each frame moves 34px right every 5ms, until dragX reaches AppState.screenWidth minus
            // a quarter of the button width.
            dragX += (int) (moveStep * speedFactor);
                invalidate();
                // For example, with screenWidth 1080 and a 120px button, the loop stops once dragX
                // reaches 1050 and then resets the button.
                if (Math.abs(dragX) >= AppState.screenWidth - (playbackButton.getWidth() / 4)) {
                    resetPlaybackButton();
                }else {
                    slideHandler.postDelayed(slideRunnable, frameDelay);
                }
        }
    };

    public void resetPlaybackButton() {
        dragging = false;
        // Clearing dragging stops onDraw from repositioning the button until the next press.
        dragX = 1000;
        // With screenWidth 1080, a 120px button and density 3, the button spans 945 to 1065, the
        // same spot drawPlaybackButton pins it to.
        int left = (int) (AppState.screenWidth - playbackButton.getWidth() - density * 5.0f);
        int right = (int) (left + playbackButton.getWidth());
        playbackButton.layout(left, playbackButton.getTop(), right, playbackButton.getTop() + playbackButton.getHeight());
        playbackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_video_play));
    }

    @SuppressLint("HandlerLeak")
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @SuppressLint("HandlerLeak")
    public void setMainHandler(Handler mainHandler) {
        // This must be called before the first release on the button, because handleRelease sends
        // on mainHandler without a null check.
        this.mainHandler = mainHandler;
    }
}
