/*
 * Applies the render filter at a clicked list position: it stores the index on the editor, looks
 * up the FilterType in the catalogue and applies it, then marks that adapter row and redraws the
 * list.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.hair.core.render.FilterType;

class RenderPositionTask implements Runnable {
	final RenderItemClickListener listener;
	final int position;

	RenderPositionTask(RenderItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run () {
		listener.activity.selectedIndex = this.position;
		FilterType filter = listener.activity.filterCatalog.getRenderItem(position);
		listener.activity.applyFilter(filter);
		listener.activity.filterAdapter.setSelectedPosition(this.position);
		// Without this call the list keeps drawing the old highlighted row.
		listener.activity.filterAdapter.notifyDataSetChanged();
	}
}
