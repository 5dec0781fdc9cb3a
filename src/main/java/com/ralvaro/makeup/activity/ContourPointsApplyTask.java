/*
 * UI-thread step posted by ContourPointsComputeTask. When a points view was given, it passes the
 * int array to the editor's control points as a size-by-size texture.
 */
package com.ralvaro.makeup.activity;

class ContourPointsApplyTask implements Runnable {

	final ContourPointsComputeTask parent;
	final int[] points;

	ContourPointsApplyTask(ContourPointsComputeTask parent, int[] points) {
		this.parent = parent;
		this.points = points;
	}

	@Override
	public void run() {
		if (parent.pointsView != null) {
			parent.editor.controlPoints.setTexture(points, parent.size,
					parent.size);
		}
	}
}
