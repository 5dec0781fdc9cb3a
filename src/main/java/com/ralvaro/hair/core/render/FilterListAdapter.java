/*
 * Shows one row per filter from the catalog's shared list, reusing recycled rows and marking one
 * row as selected. The caller sets the position with setSelectedPosition and must then redraw the
 * list for the mark to move.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diu.makeup.R;

import java.util.List;

/**
 * One row per filter, showing its name; the selected row is marked selected.
 */
public class FilterListAdapter extends BaseAdapter {
	private final Context context;
	private final List<FilterType> filters;
	private int selectedPosition = 0;

	public FilterListAdapter(Context context, List<FilterType> filters) {
		this.context = context;
		this.filters = filters;
	}

	/**
	 * This only stores the position; rows show it the next time getView runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row may come back with another filter's text and selected state, so both
			// are set again below on every call.
			convertView = View.inflate(context, R.layout.hair_filter_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.hair_filter_name);
		name.setText(filters.get(position).getName());
		convertView.setSelected(position == selectedPosition);
		return convertView;
	}
}
