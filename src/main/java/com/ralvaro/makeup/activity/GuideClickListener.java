/*
 * Hides the editor's guide view on click; GONE also removes it from the layout.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

/**
 * Closes the first-run guide.
 */
class GuideClickListener implements View.OnClickListener {
	final HairStyleEditorActivity activity;

	GuideClickListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guideView.setVisibility(View.GONE);
	}
}
