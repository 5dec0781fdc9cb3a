package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.view.ControlPointsView;

/**
 * Receives an int array and posts a ContourPointsUpdateTask to the editor's UI thread. That task
 * sets the array as a size-by-size texture on this callback's points view.
 */
class ContourPointsCallback implements com.aviary.glimageview.h {

	final HairContourEditorActivity editor;
	final ControlPointsView pointsView;
	final int size;

	ContourPointsCallback(HairContourEditorActivity editor,
			ControlPointsView pointsView, int size) {
		this.editor = editor;
		this.pointsView = pointsView;
		this.size = size;
	}

	@Override
	public void a(int[] pixels) {
		editor.runOnUiThread(new ContourPointsUpdateTask(this, pixels));
	}
}
