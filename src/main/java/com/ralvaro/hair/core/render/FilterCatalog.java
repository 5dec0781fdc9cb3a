/*
 * Builds the filter list once from string resources and shares that same list with the adapter it
 * creates. Row positions, getRenderItem positions and filter indexes therefore match: entry i gets
 * index i.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;

import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed list of preview filters; entry 0 is the unfiltered picture.
 */
public class FilterCatalog {
	private static final int[] NAMES = { R.string.hair_filter_original, R.string.hair_filter_mono,
			R.string.hair_filter_sepia, R.string.hair_filter_warm, R.string.hair_filter_cool,
			R.string.hair_filter_bright };

	private final Context context;
	private final List<FilterType> filters = new ArrayList<FilterType>();

	public FilterCatalog(Context context) {
		this.context = context.getApplicationContext();
		for (int i = 0; i < NAMES.length; i++) {
			// The loop index becomes the filter's index, so reordering NAMES changes which native
			// filter each name selects.
			filters.add(new FilterType(i, this.context.getString(NAMES[i])));
		}
	}

	public FilterListAdapter createAdapter() {
		return new FilterListAdapter(context, filters);
	}

	public FilterType getRenderItem(int position) {
		return filters.get(position);
	}

	public int size() {
		return filters.size();
	}
}
