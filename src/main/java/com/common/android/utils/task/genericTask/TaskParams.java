/*
 * Stores a task's arguments in a string-keyed map and converts them only when they are read.
 */
package com.common.android.utils.task.genericTask;

import java.util.HashMap;

/**
 * Named arguments of a GenericTask. Numbers may be given as numbers or as their text.
 */
public class TaskParams {

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public TaskParams() {
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public String getString(String key) {
		Object object = params.get(key);
		// Any stored value comes back through toString, so an Integer 7 reads as "7".
		return object == null ? null : object.toString();
	}

	public int getInt(String key) {
		Object object = params.get(key);
		// A Number is narrowed with intValue, so a Long 5000000000 becomes 705032704. Any other
		// value is cast to String. A missing key therefore makes parseInt throw
		// NumberFormatException, and a Boolean throws ClassCastException.
		return object instanceof Number ? ((Number) object).intValue() : Integer.parseInt((String) object);
	}

	public long getLong(String key) {
		Object object = params.get(key);
		// Same rules as getInt, but no narrowing, so any Long survives.
		return object instanceof Number ? ((Number) object).longValue() : Long.parseLong((String) object);
	}
}
