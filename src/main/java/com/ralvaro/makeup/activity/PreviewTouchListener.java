package com.ralvaro.makeup.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the preview first closes any open panel; that whole gesture is used up. With no
 * panel open the touch goes on to the control points view.
 */
class PreviewTouchListener implements View.OnTouchListener {
	final HairStyleEditorActivity activity;
	private boolean consuming = false;

	PreviewTouchListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			consuming = activity.hidePanels();
		}
		return consuming;
	}
}
