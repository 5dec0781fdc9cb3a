package com.ralvaro.makeup.activity;

/**
 * Puts the read pixels on the style editor's mask view on the UI thread.
 */
class StyleEditorPointsApplyTask implements Runnable {

	final StyleEditorPointsComputeTask parent;
	final int[] points;

	StyleEditorPointsApplyTask(StyleEditorPointsComputeTask parent,
			int[] points) {
		this.parent = parent;
		this.points = points;
	}

	@Override
	public void run() {
		// This checks the pointsView passed in, yet draws on editor.controlPointsView.
		if (parent.pointsView != null) {
			parent.editor.controlPointsView.setTexture(points, parent.size, parent.size);
		}
	}
}
