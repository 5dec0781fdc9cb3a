/*
 * Backs a list of hair style thumbnails with the adapter's own copy of the items. getView builds
 * or reuses a row, shows the thumbnail for each style and a badge for recent styles, and marks the
 * row selected when its position equals selectedPosition. setItems replaces the whole list and
 * clears the selection. The thumbnail URL for each style id comes from the shared
 * HairStyleManager.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

public class HairStyleAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate row layouts and to reach the HairStyleManager singleton.
	 */
	private Context context = null;
	
	/* model data */
	private List<HairStyleItem> items = new ArrayList<HairStyleItem>();
	
	/**
	 * INVALID_POSITION means no row is selected; getView compares every position it draws against
	 * this value.
	 */
	private int selectedPosition = AdapterView.INVALID_POSITION;
	/**
	 * Row last passed to setSelectedView; setSelectedPosition clears its selected state, and the
	 * row at the new position is marked selected when getView next runs for it.
	 */
	private View selectedView = null;
	
	public HairStyleAdapter(Context context) {
		super();
		
		this.context = context;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		if (selectedView != null) {
			selectedView.setSelected(false);
		}

	}
	
	public void setSelectedView(View v) {
		selectedView = v;
	}
	
	/**
	 * Items are copied into the adapter's own list, so later edits to the caller's list do not
	 * reach the adapter; the selection is reset because old positions do not match the new list.
	 */
	public void setItems(List<HairStyleItem> items) {
		selectedPosition = AdapterView.INVALID_POSITION;
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setItems reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HairStyleViewHolder viewHolder = new HairStyleViewHolder();
		
		// Views are inflated only when no recycled view is given; the holder is stored as the tag
		// so recycled rows skip findViewById.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.hair_style_item, null);
			viewHolder.thumbView = (AsyncImageView)convertView.findViewById(R.id.hair_style_item_hair);
			viewHolder.newFlagView = (ImageView)convertView.findViewById(R.id.hair_style_item_new_flag);
			convertView.setTag(viewHolder);
		}
		// Both branches are needed because a recycled view can still carry the selected state of
		// another position.
		if (selectedPosition == position) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}

		
		// The holder always comes from the tag, whether the row was just inflated or recycled.
		viewHolder = (HairStyleViewHolder)convertView.getTag();
		
		HairStyleItem item = items.get(position);
		if (item != null) {
			viewHolder.thumbView.setImageInfo(ImageInfo.createWithUrl(HairStyleManager.getInstance(context).getThumbUrl(item.getStyleId())));
			// Only the exact string "1" shows the badge; INVISIBLE keeps the badge's space in the
			// layout.
			if ("1".equals(item.getIsRecent())) {
				viewHolder.newFlagView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newFlagView.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

}
