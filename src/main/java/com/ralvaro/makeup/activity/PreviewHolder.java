package com.ralvaro.makeup.activity;

import com.ralvaro.hair.core.render.FilterType;
import com.ralvaro.makeup.MakeUpApp;

/**
 * Runs on the GL thread: sets the filter's program on the renderer, then asks the UI thread for a
 * new frame.
 */
class PreviewHolder implements Runnable {
	final HairStyleEditorActivity activity;
	final FilterType type;

	PreviewHolder(HairStyleEditorActivity activity, FilterType type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		if (activity.renderer != null) {
			activity.renderer.setFilter(type == null ? null : type.getProgram(activity));
		}
		MakeUpApp.getMainHandler().post(new RenderRequestRunnable(this));
	}
}
