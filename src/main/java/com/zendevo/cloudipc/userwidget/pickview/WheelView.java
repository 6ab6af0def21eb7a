/*
 * Draws up to five items from a NumericWheelAdapter around currentItem, each row a fifth of the
 * view's height, and turns vertical drags into setCurrentItem steps. setCurrentItem is the one
 * place the index changes, so it handles range checks, wrapping on cyclic wheels and telling the
 * listeners; drawing and dragging only read the index.
 */
package com.zendevo.cloudipc.userwidget.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle, its neighbours above and below. Dragging
 * moves one item per row height; every change of the current item is told to the listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label = "";
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Drag distance in pixels not yet turned into an item step; its sign gives the direction.
	 */
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// A shorter adapter pulls the current item back to its last index, or 0 when empty,
		// without telling listeners.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both ways: with 60 items, -1 becomes 59 and 60 becomes 0.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// Listeners are told from a copy of the list, so one may add listeners while being
			// told without breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight() {
		int height = getHeight() > 0 ? getHeight() : getSuggestedMinimumHeight();
		// A view 250 px tall gives 50 px rows; before layout the suggested minimum height is used,
		// and a row is never under 1 px.
		return Math.max(height / (float) VISIBLE_ITEMS, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		// Offsets the baseline by the text's ascent and descent so the middle item sits centred
		// vertically.
		float centerY = getHeight() / 2f - (itemPaint.ascent() + itemPaint.descent()) / 2;
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (offset == 0) {
				text = text + label;
			}
			canvas.drawText(text, centerX, centerY + offset * itemHeight, offset == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			float itemHeight = getItemHeight();
			while (Math.abs(dragged) >= itemHeight) {
				// Dragging down brings the item above into the middle.
				int before = currentItem;
				setCurrentItem(dragged > 0 ? currentItem - 1 : currentItem + 1);
				// One row's worth is used up per step: a 120 px drag with 50 px rows moves two
				// items and keeps 20 px.
				dragged -= dragged > 0 ? itemHeight : -itemHeight;
				if (before == currentItem) {
					// At a non-cyclic end the step did nothing, so the remainder is dropped rather
					// than banked against a later drag back.
					dragged = 0;
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
