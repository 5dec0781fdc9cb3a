/*
 * Feeds a list of ColorItem swatches to an adapter-backed list or grid and tracks one selected
 * entry. setItems copies the list and clears the selected position. setSelectedItem marks a given
 * view as selected and remembers its position. getView re-applies that state to whichever view it
 * binds, so a recycled view does not keep a stale highlight.
 */
package com.ralvaro.makeup.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

public class ColorItemAdapter extends BaseAdapter{
    private Context context=null;
    private List<ColorItem> items = new ArrayList<ColorItem>();
    private int selectedPosition = -1;//色彩数组的索引
    private View selectedView = null;//布局对象
    public ColorItemAdapter(Context context) {
        this.context = context;
    }
    /**
     * The previously selected view is deselected first; the new selectedView must be non-null,
     * since it is marked selected at once.
     */
    public void setSelectedItem(int position,View selectedView) {
        selectedPosition=position;

        if(this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        this.selectedView=selectedView;
        this.selectedView.setSelected(true);
    }
    public void setItems(List<ColorItem> items) {
        selectedPosition=-1;
        this.items.clear();
        // Copies the caller's elements into the adapter's own list, so later changes to the
        // caller's list are not seen until setItems runs again.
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
        // Positions double as ids, so an item's id changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder=null;
        // Only a new view is inflated and gets a holder; a recycled view reuses the holder stored
        // in its tag, which skips the findViewById lookup.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.color_item_makeup, null);
            holder = new ColorViewHolder();
            holder.colorImage = convertView.findViewById(R.id.color_item_bg);
            convertView.setTag(holder);
        }else{
            holder = (ColorViewHolder) convertView.getTag();
        }
 
        // Selection is decided by position on every bind, because the view being bound may earlier
        // have shown another position.
        if(selectedPosition== position){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }

        ColorItem item = items.get(position);
        if(item != null) {
			GradientDrawable bgD = new GradientDrawable();
			// The top byte is forced to 0xff so the swatch is opaque whatever alpha the item
			// holds, e.g. 0x00ff8080 draws as 0xffff8080.
			bgD.setColor(0xff000000 | item.color);
			holder.colorImage.setImageDrawable(bgD);
        }
        return convertView;
    }

}
