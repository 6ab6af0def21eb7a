/*
 * Static helpers that answer month questions through java.util.Calendar, each starting from the
 * first day of a 1-based month.
 */
package com.zendevo.cloudipc.model;

import java.util.Calendar;

/**
 * Month arithmetic of the calendar. Months are 1-based; month 0 is the December of the year
 * before.
 */
public class CalendarUtil {

	/** Today's day of the month. */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getMonthDays(int year, int month) {
		// getActualMaximum gives 28 to 31; a leap-year February gives 29.
		return firstDay(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The column of the month's first day: 0 = Sunday ... 6 = Saturday. */
	public static int getFirstDayWeek(int year, int month) {
		return firstDay(year, month).get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static boolean isCurrentMonth(CalendarDate date) {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1.
		return date.year == today.get(Calendar.YEAR) && date.month == today.get(Calendar.MONTH) + 1;
	}

	private static Calendar firstDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the time of day and the other fields. month - 1 turns month 0 into -1, which
		// the lenient default Calendar rolls into December of the year before.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar;
	}
}
