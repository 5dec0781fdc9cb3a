/*
 * UI-thread step from ContourPointsCallback. It sets the received int array as a size-by-size
 * texture on the callback's points view, if that view is not null.
 */
package com.ralvaro.makeup.activity;

class ContourPointsUpdateTask implements Runnable {

	final ContourPointsCallback parent;
	final int[] points;

	ContourPointsUpdateTask(ContourPointsCallback parent, int[] points) {
		this.parent = parent;
		this.points = points;
	}

	@Override
	public void run() {
		if (parent.pointsView != null) {
			parent.pointsView.setTexture(points, parent.size, parent.size);
		}
	}
}
