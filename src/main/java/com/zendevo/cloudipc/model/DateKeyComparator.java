/*
 * Sorts day keys in reversed string order, so among fixed-width "yyyyMMdd" keys the latest day
 * comes first.
 */
package com.zendevo.cloudipc.model;

import java.util.Comparator;

/** Orders "yyyyMMdd" day keys newest first, as the messages are listed. */
public class DateKeyComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return rhs.compareTo(lhs);
	}
}
