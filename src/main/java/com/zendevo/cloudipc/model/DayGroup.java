/*
 * Groups one day's alarm messages under its day key; the list is kept as passed, so later changes
 * to it show here.
 */
package com.zendevo.cloudipc.model;

import java.util.ArrayList;

/** The alarm messages of one day; date is the day's "yyyyMMdd" key. */
public class DayGroup {
	private String date;
	private ArrayList<AlarmMessage> messages;

	public DayGroup(String date, ArrayList<AlarmMessage> messages) {
		this.date = date;
		this.messages = messages;
	}

	public String getDate() {
		return date;
	}

	/**
	 * An index outside 0..getMessageCount()-1 makes the list throw IndexOutOfBoundsException.
	 */
	public AlarmMessage getMessage(int index) {
		return messages.get(index);
	}

	public int getMessageCount() {
		return messages.size();
	}
}
