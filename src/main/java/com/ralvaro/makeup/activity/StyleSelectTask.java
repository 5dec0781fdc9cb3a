/*
 * Posts a StyleItemClickListener's work here: applies a hair colour picked from the colour list,
 * but only once a style is chosen (styleId non-zero); otherwise a toast asks for a style first.
 */
package com.ralvaro.makeup.activity;

import com.diu.makeup.R;

import com.ralvaro.makeup.color.ColorType;
import com.ralvaro.makeup.util.ToastUtils;

class StyleSelectTask implements Runnable {
	final StyleItemClickListener listener;
	final int position;

	StyleSelectTask(StyleItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run () {
		if (listener.activity.styleId != 0) {
			if (null != listener.activity.colorAdapter) {
				listener.activity.colorAdapter.setSelectedIndex(position);
				listener.activity.colorAdapter.notifyDataSetChanged();
			}
			listener.activity.selectedColor = listener.activity.colorProvider.getEntry(position);
			// An INVALID entry still becomes the selected colour and highlighted row, but it is
			// not applied to the render.
			if(!ColorType.INVALID.equals(listener.activity.selectedColor.getColorType()))
				listener.activity.applyHairColor(listener.activity.selectedColor);
            
		} else {
			ToastUtils.show(listener.activity, R.string.hair_style_select_style_hint);
		}
	}
}
