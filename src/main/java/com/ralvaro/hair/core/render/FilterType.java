package com.ralvaro.hair.core.render;

import android.content.Context;

import com.ralvaro.hair.filter.NativeFilters;

/**
 * One preview filter: its index in the native filter library and its display name.
 */
public class FilterType {
	private final int index;
	private final String name;

	public FilterType(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	/**
	 * The filter's fragment program, from the native filter library.
	 */
	public String getProgram(Context context) {
		return NativeFilters.getRS(context, index);
	}
}
