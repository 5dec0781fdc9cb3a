/*
 * Handles a click in the filter list by posting a RenderPositionTask for that position to the
 * app's main handler, which applies the filter and moves the highlight.
 */
package com.ralvaro.makeup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralvaro.makeup.MakeUpApp;

class RenderItemClickListener implements AdapterView.OnItemClickListener {
	final HairStyleEditorActivity activity;

	RenderItemClickListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MakeUpApp.getMainHandler().post(new RenderPositionTask(this, position));
	}
}
