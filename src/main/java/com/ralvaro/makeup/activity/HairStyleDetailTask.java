package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.color.ColorType;
import com.ralvaro.makeup.color.HairColorEntry;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.diu.makeup.R;

/**
 * Selects the clicked hair style, clears the renderer and starts loading that style's detail.
 */
class HairStyleDetailTask implements Runnable {
	final HairStyleItemClickListener listener;
	final int position;

	HairStyleDetailTask(HairStyleItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run () {
		// Grid highlight bookkeeping only happens when the style adapter is present.
		if (listener.activity.styleAdapter != null) {
			listener.activity.styleAdapter.setSelectedPosition(position);
			View selectedView = listener.activity.styleList.getSelectedView();
			if (selectedView != null) {
				selectedView.setSelected(true);
				listener.activity.styleAdapter.setSelectedView(selectedView);
			}
		}
		HairStyleItem entry = (HairStyleItem)listener.activity.styleList.getItemAtPosition(position);
		// styleId is overwritten and the renderer reset even when the new id is 0. A 0 entry
		// therefore clears the old style without loading anything.
		listener.activity.styleId = entry.getStyleId();
		listener.activity.renderer.reset();
		
		if (listener.activity.styleId != 0) {
			// Each new style starts from the default colour. Its ids of -1 ask loadStyleDetail for
			// the style's own colour, not the previous pick.
			listener.activity.selectedColor = new HairColorEntry(0, ColorType.DEFAULT, -1, -1);
			if (null != listener.activity.colorAdapter) {
				// -1 clears the colour highlight so no swatch looks chosen for the new style.
				listener.activity.colorAdapter.setSelectedIndex(-1);
				listener.activity.colorAdapter.notifyDataSetChanged();
			}

			HairStyleEditorActivity.log("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
			// The loading dialog goes up before the request. The editor's handler receives the
			// result.
			LoadingDialogManager.getInstance().show(listener.activity, R.drawable.tips_loading, "", true);
			listener.activity.styleLoader.loadStyleDetail(listener.activity.styleId, listener.activity.selectedColor.getColorId(), listener.activity.selectedColor.getMapId(), listener.activity.handler);
		}
	}
}
