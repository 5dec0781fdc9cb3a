package com.ralvaro.makeup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralvaro.makeup.MakeUpApp;

/**
 * Defers a hair-colour pick to the main handler rather than handling it inside the click dispatch.
 */
class StyleItemClickListener implements AdapterView.OnItemClickListener {
	final HairStyleEditorActivity activity;

	StyleItemClickListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MakeUpApp.getMainHandler().post(new StyleSelectTask(this, position));
	}
}
