/*
 * Holds one cloud recording's times and type; sorting with an instance as the Comparator orders
 * recordings by start, earliest first.
 */
package com.zendevo.cloudipc.model;

import java.util.Comparator;

/**
 * One recording of a camera in the cloud: start and end in epoch seconds and its type. As a
 * Comparator it orders recordings by their start.
 */
public class CloudVideoRecord implements Comparator<CloudVideoRecord> {
	private long startTime;
	private long endTime;
	private int recordType;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	@Override
	public int compare(CloudVideoRecord lhs, CloudVideoRecord rhs) {
		// Compares rather than subtracts the longs: starts 100 and 250 give -1, equal starts give
		// 0, and the end time plays no part.
		return lhs.startTime < rhs.startTime ? -1 : (lhs.startTime == rhs.startTime ? 0 : 1);
	}
}
