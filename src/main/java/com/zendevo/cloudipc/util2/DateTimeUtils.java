/*
 * Formats and reads times with SimpleDateFormat and Calendar, which use the phone's default time
 * zone, and fixes Locale.US so digits do not change with the phone's language. A new formatter is
 * made on each call, so the methods keep no shared state. toTimeRangeList turns a 48-bit half-hour
 * mask into pairs of clock times.
 */
package com.zendevo.cloudipc.util2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them and as the cameras and the cloud take them, in the
 * phone's time zone.
 */
public class DateTimeUtils {

	public static String formatTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	/** Now as "yyyy-MM-dd-HH-mm-ss", six fields split by '-'. */
	public static String getCurrentDateTime() {
		return formatTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
	}

	/** Today as "yyyyMMdd". */
	public static String getTodayDate() {
		return formatTime(System.currentTimeMillis(), "yyyyMMdd");
	}

	/** The day of the time as "yyyy-MM-dd". */
	public static String formatDate(long millis) {
		return formatTime(millis, "yyyy-MM-dd");
	}

	/** millis: a time in milliseconds as text; "yyyy-MM-dd HH:mm:ss", or "" when it is no number. */
	public static String formatDateTime(String millis) {
		try {
			// trim lets padded input such as " 1000 " parse; the value is read as milliseconds,
			// not seconds.
			return formatTime(Long.parseLong(millis.trim()), "yyyy-MM-dd HH:mm:ss");
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** The start of a day (month 0-based, as Calendar gives it) in epoch seconds. */
	public static long getDateSeconds(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes every field, the time of day included, so set leaves local midnight instead
		// of the current hour.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTimeInMillis() / 1000L;
	}

	/** A date written with separators, such as "2016-05-01", as "yyyyMMdd"; "" when it has no such date. */
	public static String convertDate(String date) {
		// Every non-digit is stripped and the first eight digits are kept, so anything after them,
		// such as a time, is dropped.
		String digits = date.replaceAll("[^0-9]", "");
		return digits.length() >= 8 ? digits.substring(0, 8) : "";
	}

	/**
	 * The periods of a schedule of 48 half hours (bit n = minutes n*30 to n*30+29) as start and
	 * end times "HH:mm", one pair a period; a period that lasts to midnight ends at "24:00".
	 */
	public static ArrayList<String> toTimeRangeList(long schedule) {
		ArrayList<String> result = new ArrayList<String>();
		int start = -1;
		// Going one step past the last bit, with bit 48 read as unset, closes a period that runs
		// to the end of the day.
		for (int bit = 0; bit <= 48; bit++) {
			// Bits above 47 of the long are never read.
			boolean set = bit < 48 && (schedule >> bit & 1L) == 1L;
			if (set && start < 0) {
				start = bit;
			} else if (!set && start >= 0) {
				// Example: schedule 12 sets bits 2 and 3; the period starts at bit 2 and closes at
				// bit 4, giving "01:00" and "02:00".
				result.add(String.format(Locale.US, "%02d:%02d", start / 2, start % 2 * 30));
				result.add(String.format(Locale.US, "%02d:%02d", bit / 2, bit % 2 * 30));
				start = -1;
			}
		}
		return result;
	}
}
