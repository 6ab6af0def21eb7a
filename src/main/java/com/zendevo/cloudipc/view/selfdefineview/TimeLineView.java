/*
 * Draws a horizontally scrolling 24-hour time ruler whose centre marks value, the selected time in
 * seconds since midnight. Touch moves and scroller flings add to offsetX. applyScrollOffset turns
 * every full minute's width into a 60-second change of value, and settleScroll clamps value and
 * clears the offset. onDraw draws recorded-video bars, then minute ticks walking out from the
 * centre, then the fixed cursor. Bars come from cloudVideoMap, keyed by "HH:mm" strings. Listener
 * calls follow each touch or fling phase.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zendevo.cloudipc.model.CloudVideoRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A time line view.
 */
@SuppressLint("DefaultLocale")
public class TimeLineView extends View
{
	
	/**
	 * Phases map to the listener calls: START to onTimelineClear, MOVE to onTimelineDragStart, END to onTimelineDragEnd.
	 */
	enum TouchPhase {START, MOVE, END};
	/**
	 * Values passed to onTimelineDragStart and onTimelineDragEnd are seconds since midnight;
	 * onTimelineClear carries none because a
	 * touch-down has not moved the line yet.
	 */
	public interface TimelineListener {void onTimelineDragStart(long value);	void onTimelineClear();	void onTimelineDragEnd(long value);}
	
	/**
	 * Upper clamp for value in applyScrollOffset and settleScroll.
	 */
	private int daySeconds = 24 * 3600; // 86400
	
	private float density;
	private Paint baseLinePaint, accentPaint, labelPaint, hourLabelPaint, cursorPaint, recordPaint;
	
	private HashMap<String,List<CloudVideoRecord>> cloudVideoMap ;
	
	private TimelineListener listener;
	
	private int minFlingVelocity;
	
	/**
	 * Width of one minute in dp. It is multiplied by density for pixels and reset to 5 by
	 * scrollToTime.
	 */
	private float pixelsPerMinute=5;
	/**
	 * The scroller for flipping the time line.
	 */
	private Scroller scroller;
	/**
	 * Scaled by density into tickSpan, which sets the end y of the transparent minute ticks.
	 */
	private int tickStep = 60;
	/**
	 * Set by the left-hand tick loop to the leftmost visible tick's second and x position.
	 * drawRecords reads them.
	 */
	private int cursorSecond = 0;
	private float cursorX = 0;
	private VelocityTracker velocityTracker;
	
	/**
	 * The width of the time line view.
	 */
	private int viewWidth;
	
	/**
	 * The center horizontal position of the view.
	 */
	private int centerX;
	
	/**
	 * The value of the time point which placed in the center of the view, represented in second.
	 * This time is 24-hour format.
	 */
	private long value;
	
	/**
	 * The last event's x position.
	 */
	private int lastX;
	
	/**
	 * The x offset from the last position.
	 */
	private int offsetX;

	public TimeLineView(Context context)
	{
		super(context);
		initPaints();
	}

	public TimeLineView(Context context, AttributeSet attrs )
	{
		super(context, attrs, 0);
		initPaints();
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initPaints();
	}
	
	
	
	public void setListener(final TimelineListener listener) 
	{
		this.listener = listener;
	}

	private void initPaints() 
	{
		// Drives flings. computeScroll reads its x position frame by frame.
		scroller = new Scroller(getContext());
		density = this.getContext().getResources().getDisplayMetrics().density;
		ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		
		baseLinePaint = new Paint();
		baseLinePaint.setStrokeWidth(density * 2);
		baseLinePaint.setColor(Color.rgb(180, 180, 180));

		accentPaint = new Paint();
		accentPaint.setStrokeWidth(7);
		accentPaint.setColor(Color.rgb(05, 175, 235));

		labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(density * 12);
		labelPaint.setColor(Color.rgb(100, 100, 100));

		
		hourLabelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		hourLabelPaint.setTextSize(density * 16);
		// Transparent, so the unlabelled minute ticks and out-of-range labels drawn with it do not
		// show.
		hourLabelPaint.setColor(Color.TRANSPARENT);

		
		cursorPaint = new Paint();
		cursorPaint.setStrokeWidth(6);
		cursorPaint.setColor(Color.rgb(255, 120, 00));
		
		recordPaint = new Paint();
		recordPaint.setStrokeWidth(8);
		recordPaint.setColor(Color.rgb(162, 219, 239));

	}
	
	/**
	 * Scroll the time line to a given time point.
	 * @param value the 24-hour format time represented in seconds.
	 */
	public void scrollToTime(final int value)
	{
		// Resets the scale and any pending drag offset, then reports the new value through
		// onTimelineDragStart.
		this.pixelsPerMinute=5;
		this.value = value;
		invalidate();
		
		lastX = 0;
		offsetX = 0;
		notifyListener(TouchPhase.MOVE);
	}
	
	/**
	 * Moves the ruler without notifying the listener.
	 */
	public void updateTime(final int value)
	{
		this.value = value;
		invalidate();
	}
	
	public long getValue()
	{
		return value;
	}
	
	/**
	 * Sets value only. The ruler is not redrawn until something else invalidates it.
	 */
	public void setValue(final long value)
	{
		this.value=value;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		// centerX is where drawCursor places the cursor line.
		viewWidth = getWidth();
		centerX = viewWidth / 2;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(final Canvas canvas) 
	{
		super.onDraw(canvas);
		// drawRecords runs before drawTicks, so it uses the cursorSecond and cursorX left by the
		// previous frame's tick pass.
		drawRecords(canvas);
		drawTicks(canvas);
		drawCursor(canvas);
	}

	private void drawTicks(final Canvas canvas) 
	{
		canvas.save();

		final int width = viewWidth;
		// With density 2, tickSpan is 120 px.
		final int tickSpan = (int) ((tickStep)*density);
		final float labelWidth = Layout.getDesiredWidth("0", (TextPaint) labelPaint);
		
		canvas.drawLine(0, 40 * density, width, 40 * density, baseLinePaint);//刻度尺最顶部的横线

		// Each pass handles the tick `minute` minutes right of the centre and the one the same
		// distance left. x advances by one minute's pixel width, so the pass count is about the
		// view width divided by that width.
		for (int x = 0, minute = 0; x <= width; x += pixelsPerMinute * density, minute++) 
		{
			// Right-hand tick position. The centre minus the pending drag offset, plus minute
			// steps of pixelsPerMinute × density.
			final float tickXLeft = (width / 2) - offsetX + (minute * pixelsPerMinute) * density;
			if (tickXLeft + getPaddingRight() < viewWidth)
			{
				String timeDesc=formatDuration(String.valueOf(value + minute * 60));
				// timeDesc is "HH:mm". A minute ending in 0 gets a 12 dp tick and a label, one
				// ending in 5 gets an 8 dp tick, and others get a transparent tick.
				if (timeDesc.endsWith("0"))
				{
					canvas.drawLine(tickXLeft, 40 * density, tickXLeft, 52 * density, accentPaint);
					
					if (value + minute <= daySeconds)
					{
						int labelSeconds = (int) (((value + minute * 60)));
						// Labels up to five minutes past 24:00 are visible. Later ones use the
						// transparent paint.
						if(labelSeconds<=(daySeconds+300))//加300是防止末尾重叠
						{
							StringBuilder label = new StringBuilder();
							label.append(formatDuration(String.valueOf(labelSeconds)));
							canvas.drawText(label.toString(), tickXLeft - labelWidth * 2, 65 * density, labelPaint);
						}
						else
						{
							StringBuilder label = new StringBuilder();
							label.append(formatDuration(String.valueOf(labelSeconds)));
							canvas.drawText(label.toString(), tickXLeft - labelWidth * 2, 65 * density, hourLabelPaint);
						}
					}
				} 
				
				else if (timeDesc.endsWith("5"))
				{
					canvas.drawLine(tickXLeft, 40 * density, tickXLeft, 48 * density, accentPaint);
				}
				else
				{
					canvas.drawLine(tickXLeft, 40 * density, tickXLeft, tickSpan + 1, hourLabelPaint);
				}
				// Records are looked up by the tick's exact "HH:mm". Each one draws a bar from
				// this tick, between 15 dp and 39 dp, as wide as its duration.
				if (null != cloudVideoMap &&cloudVideoMap.containsKey(timeDesc))//绘制n分钟后的时间刻度尺
				{
					List<CloudVideoRecord> cloudVideoList=cloudVideoMap.get(timeDesc);
					if(cloudVideoList!=null )
					{
						for (CloudVideoRecord cloudVideoRecord : cloudVideoList) 
						{
							// Duration in whole minutes, from the start and end timestamps
							// formatted as "HH:mm". 08:30 to 08:45 gives (30600 − 29700) / 60 =
							// 15. Zero is drawn as 1.
							float hourTime=(parseHourMinute(formatTime(cloudVideoRecord.getEndTime()))-parseHourMinute(formatTime(cloudVideoRecord.getStartTime())))/60;
							hourTime=hourTime==0?1:hourTime;
							canvas.drawRect(tickXLeft,15*density,tickXLeft+hourTime*pixelsPerMinute*density,39*density,recordPaint);
						}
					}
				}
			}
			
			// Left-hand tick, mirrored about the centre.
			final float tickXRight = (width / 2) - offsetX - (minute * pixelsPerMinute) * density;
			if (tickXRight > getPaddingLeft()) 
			{			
				// Snaps value down to a whole minute. This changes the stored value during
				// drawing.
				value-= value%60;
				cursorSecond = (int)(value - minute * 60);
				// Overwritten on every visible left tick, so after the loop these hold the
				// leftmost one.
				cursorX = tickXRight;
				String timeDesc=formatDuration(String.valueOf(value - minute * 60));
				if (timeDesc.endsWith("0")) 
				{
					canvas.drawLine(tickXRight, 40 * density, tickXRight, 52 * density, accentPaint);
					if (value - minute >= 0) {
						
						int labelSeconds = (int) (value - minute * 60);
						 // A label with a minus sign (negative seconds) or more than five
						 // characters is drawn with the transparent paint.
						 if(timeDesc.length()<6&&(!timeDesc.contains("-")))
						 {
							 
							 StringBuilder label = new StringBuilder();
								label.append(formatDuration(String.valueOf(labelSeconds)));
								canvas.drawText(label.toString(), tickXRight - labelWidth * 2, 65 * density, labelPaint);
						 }
						 else
						 {
								 
							 	StringBuilder label = new StringBuilder();
								label.append(formatDuration(String.valueOf(labelSeconds)));
								canvas.drawText(label.toString(), tickXRight - labelWidth * 2, 65 * density, hourLabelPaint);
						 }
					}
				} 
				else if (timeDesc.endsWith("5")) 
				{
					canvas.drawLine(tickXRight, 40 * density, tickXRight, 48 * density, accentPaint);
				} 
				else 
				{
					canvas.drawLine(tickXRight, 40 * density, tickXRight, tickSpan + 1, hourLabelPaint);
				}
				if (null != cloudVideoMap &&cloudVideoMap.containsKey(timeDesc))//绘制n分钟前的时间刻度尺
				{
					List<CloudVideoRecord> cloudVideoList=cloudVideoMap.get(timeDesc);
					if(cloudVideoList==null )
					{
						 continue;
					}
					for (CloudVideoRecord cloudVideoRecord : cloudVideoList)
					{
						double hourTime=(parseHourMinute(formatTime(cloudVideoRecord.getEndTime()))-parseHourMinute(formatTime(cloudVideoRecord.getStartTime())))/60;
						// Here any duration under one minute, not only zero, is raised to 1.
						hourTime=hourTime<1?1:hourTime;
						canvas.drawRect(tickXRight,15*density,(float) (tickXRight+hourTime*pixelsPerMinute*density),39*density,recordPaint);
					}					
				}
			} 
		}
		canvas.restore();
	}

	private void drawCursor(final Canvas canvas)
	{
		// The baseline y is 40 dp. The cursor is a vertical line from 4 dp up to there, at
		// centerX, topped by a 4 dp circle.
		final int y = (int) (40 * density);
		
		canvas.save();

		canvas.drawLine(0, y, centerX, y, accentPaint);

		canvas.drawLine(centerX, 4 * density, centerX, y, cursorPaint);
		
		canvas.drawCircle(centerX, 4 * density, 4 * density, cursorPaint);
		
		canvas.restore();
	}
	
	public void drawRecords(final Canvas canvas)
	{
		if (null != cloudVideoMap)
		{
			Iterator<Map.Entry<String, List<CloudVideoRecord>>> it=cloudVideoMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, List<CloudVideoRecord>> entry=it.next();
				// Uses only the first record of each entry. The first entry whose span contains
				// cursorSecond gets a bar from cursorX to that record's end, which covers a record
				// that began left of the visible ticks.
				int startSecond=(int) parseHourMinute(formatTime((entry.getValue().get(0)).getStartTime()));//录像开始时间秒
				int endSecond=(int)parseHourMinute(formatTime((entry.getValue().get(0)).getEndTime()));//录像时间结束秒
				if(cursorSecond >= startSecond&&cursorSecond <= endSecond)
				{
					// The result is integer minutes, raised to 1 when zero.
					float hourTime=(endSecond-cursorSecond)/60;
					hourTime=hourTime==0?1:hourTime;
					canvas.drawRect(cursorX,15*density,cursorX+hourTime*pixelsPerMinute*density,39*density,recordPaint);
					break;
				}
			}
		}
	}
	

	
	@SuppressLint("Recycle")
	@Override
	public boolean onTouchEvent(final MotionEvent event) 
	{
		final int action = event.getAction();
		// Pixel x is truncated to an int, and drag deltas are whole pixels.
		final int currentX = (int) event.getX();
		
		if (velocityTracker == null) 
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Stops any running fling, so a new touch takes over from the current position.
				scroller.forceFinished(true);
				lastX = currentX;
				offsetX = 0;
				notifyListener(TouchPhase.START);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: 
			{
				// Settles the drag before the fling starts. settleScroll resets lastX to 0,
				// matching the fling's start x of 0 in computeScroll. Returning false follows this
				// step.
				settleScroll();
				computeFling(event);
				notifyListener(TouchPhase.END);
				return false;
			}
			case MotionEvent.ACTION_MOVE: 
			{
				// Dragging left makes offsetX positive, which moves value later.
				offsetX += (lastX - currentX);
				applyScrollOffset();
				notifyListener(TouchPhase.MOVE);
				break;
			}
		}
		lastX = currentX;
		return true;
	}
	
	/**
	 * Calculate the appropriate scroller's data according to the fling action of user.
	 */
	private void computeFling(MotionEvent event)
	{
		// Velocity in pixels per second. Only a speed above the system's minimum fling velocity
		// starts a fling.
		velocityTracker.computeCurrentVelocity(1000);
		float velocityX = velocityTracker.getXVelocity();
		if (Math.abs(velocityX) > minFlingVelocity)
		{
			// Starts at x 0 with no bounds. The time limits are enforced in applyScrollOffset
			// instead.
			scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
	}

	/**
	 * Transform the pixels to steps and adjust the time line' value.
	 */
	private void applyScrollOffset() 
	{
		// Whole-minute steps in offsetX. With density 2, an offset of 23 px gives 2 steps, so
		// value grows by 120 and 3 px stays pending.
		int offsetSteps = (int) (offsetX / (pixelsPerMinute * density )); //更改单位时间移动时间轴的距离
		if(Math.abs(offsetSteps) > 0)
		{
			value += offsetSteps * 60;
			offsetX -= offsetSteps * pixelsPerMinute * density;
			// Past either end, value clamps to 0 or daySeconds and any fling is stopped.
			if (value <= 0 || value > daySeconds) 
			{
				value = value > daySeconds ? daySeconds : 0;
				offsetX = 0;
				scroller.forceFinished(true);
			}
		}
		postInvalidate();
	}
	
	@SuppressLint("DefaultLocale")
	private void settleScroll() 
	{
		// Adds the rounded step count from the leftover offset, then clamps value to 0 to
		// daySeconds.
		int offsetMinuteSteps = Math.round(offsetX  / (pixelsPerMinute * density));
		value += (offsetMinuteSteps );
		value = value > 0 ? value : 0;
		value = value > daySeconds ? daySeconds : value;
		// Clearing both values makes the next drag or fling start from a zero reference.
		lastX = 0;
		offsetX = 0;
		postInvalidate();
	}
	
	
	/**
	 * Notify the specific listener on touch event.
	 */
	private void notifyListener(final TouchPhase event)
	{
		if (listener == null) 
		{
			return;
		}

		switch (event) {
		case START:
			listener.onTimelineClear();
			break;
		case MOVE:
			listener.onTimelineDragStart(value);
			break;
		case END:
			listener.onTimelineDragEnd(value);
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// Runs each frame while the scroller is active. Each change in its x is fed through the
		// same offset path as a drag, and END is reported once it stops.
		if (scroller.computeScrollOffset()) 
		{
			if (scroller.getCurrX() == scroller.getFinalX()) 
			{
				settleScroll();
				notifyListener(TouchPhase.END);
			} 
			else 
			{
				int currentX = scroller.getCurrX();
				// As fling x rises (a rightward fling), offsetX goes negative and value moves
				// earlier.
				offsetX += (lastX - currentX);
				applyScrollOffset();
				lastX = currentX;
				notifyListener(TouchPhase.MOVE);
				if (scroller.isFinished())
				{
					settleScroll();
					notifyListener(TouchPhase.END);
				}
			}
		}
	}
	
	public void setCloudVideoMap(HashMap<String, List<CloudVideoRecord>> cloudVideoMap)
	{
		this.cloudVideoMap = cloudVideoMap;	
		this.invalidate();
	}
	
	/**
	 * Takes seconds as a string and returns zero-padded hours and minutes. "3725" gives "01:02",
	 * and 86400 gives "24:00".
	 */
	private static String formatDuration(String second){
		long sec = Long.parseLong(second);
		int hour = (int) (sec / 3600);
		int min = (int) (sec/60 % 60);
		String mysec = String.format("%02d:%02d", Integer.valueOf(hour),
				Integer.valueOf(min));
		return mysec.toString();
	}
	
	@SuppressLint("DefaultLocale")
	private String formatTime(final long timestamp) 
	{
		// The timestamp is in seconds and is formatted in the default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
		return sdf.format(new Date(timestamp * 1000));
	}
	
	private long parseHourMinute(String hourMinute)
	{
		long time=0;
		// Only a five-character "HH:mm" string is parsed, into seconds ("08:30" gives 30600).
		// Anything else gives 0.
		if(hourMinute.contains(":")&&hourMinute.length()==5)
		{
			time=Integer.parseInt(hourMinute.substring(0, 2))*3600+Integer.parseInt(hourMinute.substring(3))*60;
		}
		return time;
	}
}
