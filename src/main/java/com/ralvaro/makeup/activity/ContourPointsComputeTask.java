/*
 * Calls the renderer's a with startX, startY and size given twice, on whatever thread runs this
 * task. It then posts ContourPointsApplyTask to the editor's UI thread with the returned int
 * array. A null renderer makes the task do nothing, and no UI step is posted.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.view.ControlPointsView;

class ContourPointsComputeTask implements Runnable {

	final HairContourEditorActivity editor;
	final com.aviary.glimageview.k renderer;
	final ControlPointsView pointsView;
	final int startX;
	final int startY;
	final int size;

	ContourPointsComputeTask(HairContourEditorActivity editor,
			com.aviary.glimageview.k renderer, int startX, int startY, int size,
			ControlPointsView pointsView) {
		this.editor = editor;
		this.renderer = renderer;
		this.startX = startX;
		this.startY = startY;
		this.size = size;
		this.pointsView = pointsView;
	}

	@Override
	public void run() {
		if (renderer != null) {
			int[] result = renderer.a(startX, startY, size, size);
			editor.runOnUiThread(new ContourPointsApplyTask(this, result));
		}
	}
}
