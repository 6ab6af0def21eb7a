/*
 * Maps slider positions to stream values and back by spreading each table's steps evenly over its
 * range. valueAt clamps the position and rounds it to a step index. getCode finds the nearest step
 * and maps its index back to a position.
 */
package com.zendevo.cloudipc.model;

/**
 * The steps of the live view's video quality slider. Each table covers a range of the slider's
 * 0..100 and holds the bit rates (bit/s) or frame rates it sends to the camera there, lowest first:
 * cameras with a sensor use 0-25 for 360P, 26-75 for 720P and 76-100 for 1080P, the others 0-49
 * for 360P and 50-100 for 720P. getCode gives the slider position of a value the camera reports.
 */
public enum CameraStatus {
	UHD_360P(0, 25, 131072, 262144, 393216, 524288),
	UHD_360P_FPS(0, 25, 5, 10, 15, 20),
	UHD_CN_720P(26, 75, 524288, 786432, 1048576, 1572864, 2097152),
	UHD_COM_720P(26, 75, 524288, 1048576, 1572864, 2097152, 3145728),
	UHD_720P_FPS(26, 75, 10, 15, 20, 25, 30),
	UHD_1080P(76, 100, 2097152, 3145728, 4194304),
	UHD_1080P_FPS(76, 100, 15, 20, 25),
	HD_CN_360P(0, 49, 131072, 262144, 393216, 524288),
	HD_CN_360P_FPS(0, 49, 5, 10, 15, 20),
	HD_COM_360P(0, 49, 131072, 262144, 524288, 786432),
	HD_COM_360P_FPS(0, 49, 5, 10, 15, 20),
	HD_CN_720P(50, 100, 524288, 786432, 1048576, 1572864),
	HD_CN_720P_FPS(50, 100, 10, 15, 20, 25),
	HD_COM_720P(50, 100, 524288, 1048576, 1572864, 2097152),
	HD_COM_720P_FPS(50, 100, 10, 15, 20, 25);

	private final int low;
	private final int high;
	private final int[] values;

	CameraStatus(int low, int high, int... values) {
		this.low = low;
		this.high = high;
		this.values = values;
	}

	/** The slider position of the step nearest to the value. */
	public int getCode(int value) {
		int step = 0;
		for (int i = 1; i < values.length; i++) {
			// Strict less-than keeps the lower step on a tie. Example: UHD_1080P_FPS with 22 picks
			// 20, index 1, giving 76 + round(1 * 24 / 2f) = 88.
			if (Math.abs(values[i] - value) < Math.abs(values[step] - value)) {
				step = i;
			}
		}
		return low + Math.round(step * (high - low) / (float) (values.length - 1));
	}

	/**
	 * Bit rate and frame rate share one lookup; only the table chosen differs.
	 */
	public int getBitRate(int progress) {
		return valueAt(progress);
	}

	public int getFrameRate(int progress) {
		return valueAt(progress);
	}

	private int valueAt(int progress) {
		int position = Math.min(Math.max(progress, low), high);
		// Example: HD_CN_720P at 60 gives round(10 * 3 / 50f) = round(0.6) = 1, so 786432.
		// Positions outside low..high clamp to the end steps.
		return values[Math.round((position - low) * (values.length - 1) / (float) (high - low))];
	}
}
