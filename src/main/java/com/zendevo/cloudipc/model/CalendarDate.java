/*
 * Builds calendar days from the current clock or from numbers, moving a month just outside 1..12
 * into the neighbouring year.
 */
package com.zendevo.cloudipc.model;

import java.util.Calendar;

/**
 * A day of the month calendar. month is 1-based; weekDay is the column the day stands in
 * (0 = Sunday), set when the day is picked.
 */
public class CalendarDate {
	public int year;
	public int month;
	public int day;
	public int weekDay;

	/** Today. */
	public CalendarDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7; subtracting one gives the column.
		weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** Month 0 is the December before, 13 the January after (the cells of the next months). */
	public CalendarDate(int year, int month, int day) {
		// Only one wrap is applied, so months -11 through 24 end in 1..12; for example (y, 0, 5)
		// becomes month 12 of year y - 1. weekDay stays 0 here.
		if (month < 1) {
			month += 12;
			year--;
		} else if (month > 12) {
			month -= 12;
			year++;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static CalendarDate withDay(CalendarDate date, int day) {
		return new CalendarDate(date.year, date.month, day);
	}
}
