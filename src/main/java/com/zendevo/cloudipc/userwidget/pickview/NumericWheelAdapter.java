/*
 * Generates wheel items on demand from a range, a step and an optional format, storing no list.
 */
package com.zendevo.cloudipc.userwidget.pickview;

/**
 * The items of a number wheel: one item for each of minValue..maxValue; item i shows
 * minValue + i * step in the given format. (0, 59, 1, "%02d") gives 00..59; (0, 1, 30, "%02d")
 * gives 00 and 30.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final int step;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, int step) {
		this(minValue, maxValue, step, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, int step, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.format = format;
	}

	public int getItemsCount() {
		// The count comes from the range alone; step only scales the value each index shows.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			// Indexes outside 0..count-1 give null; with (0, 59, 1, "%02d"), index 60 is null and
			// index 5 is "05".
			return null;
		}
		int value = minValue + index * step;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
