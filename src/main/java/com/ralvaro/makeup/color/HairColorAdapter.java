/*
 * Feeds a list of hair color entries to an AdapterView, drawing each as a TextView with the
 * entry's drawable as background and its name as text. One selected position, set from outside,
 * marks a row selected, and getView reuses recycled rows through a tag that holds the TextView.
 */
package com.ralvaro.makeup.color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diu.makeup.R;

import java.util.List;

public class HairColorAdapter extends BaseAdapter {

	private Context context = null;
	private List<HairColorEntry> entries = null;
	/**
	 * -1 matches no position, so no row is selected until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	
	public HairColorAdapter(Context context, List<HairColorEntry> colors)
	{
		this.context = context;
		this.entries = colors;
	}
	
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}
	
	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries == null ? null : entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes if the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			HairColorViewHolder viewHolder = new HairColorViewHolder();
			convertView = View.inflate(this.context, R.layout.color_item, null);
			viewHolder.thumbView = (TextView) convertView.findViewById(R.id.image_color_thumb);
			convertView.setTag(viewHolder);
		}
		
		HairColorEntry colorEntry = entries.get(position);
		HairColorViewHolder viewHolder = (HairColorViewHolder) convertView.getTag();

		// Set in both branches because a recycled view may still carry another row's selected
		// state.
		if (selectedIndex == position)
		{
			viewHolder.thumbView.setSelected(true);
		}
		else
		{
			viewHolder.thumbView.setSelected(false);
		}
		
		viewHolder.thumbView.setBackgroundResource(colorEntry.getDrawableRes());
		viewHolder.thumbView.setText(colorEntry.getName());

		return convertView;
	}

}
