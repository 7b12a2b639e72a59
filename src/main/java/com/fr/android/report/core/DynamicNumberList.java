package com.fr.android.report.core;

import java.util.Arrays;

/**
 * A growing list of ints (row heights or column widths) with range sums. Entries never set read
 * as 0, and setting past the end grows the list.
 */
public class DynamicNumberList {

	private int[] values;
	private int size;

	/**
	 * @param capacity the room reserved at first
	 */
	public DynamicNumberList(int capacity) {
		values = new int[Math.max(1, capacity)];
	}

	public int get(int index) {
		return index >= 0 && index < size ? values[index] : 0;
	}

	public void set(int index, int value) {
		if (index < 0) {
			return;
		}
		if (index >= values.length) {
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		}
		values[index] = value;
		size = Math.max(size, index + 1);
	}

	public void set(int index, Integer value) {
		set(index, value == null ? 0 : value.intValue());
	}

	/**
	 * Sum of the entries before index: the start of row or column index.
	 */
	public int getRangeValueFromZero(int index) {
		return getRangeValue(0, index);
	}

	/**
	 * Sum of the entries from start (inclusive) to end (exclusive).
	 */
	public int getRangeValue(int start, int end) {
		int sum = 0;
		for (int i = Math.max(0, start); i < end && i < size; i++) {
			sum += values[i];
		}
		return sum;
	}
}
