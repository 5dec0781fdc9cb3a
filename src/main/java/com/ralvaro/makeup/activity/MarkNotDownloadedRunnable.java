package com.ralvaro.makeup.activity;

/**
 * Marks the style package state as 1, not downloaded, and refreshes the list.
 */
class MarkNotDownloadedRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long styleId;
	
	MarkNotDownloadedRunnable(StyleCenterActivity atvty, long id) {
		activity = atvty;
		styleId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates != null) {
			activity.packageStates.put(styleId, 1);
		}
		if (activity.packageAdapter != null) {
			activity.packageAdapter.notifyDataSetChanged();
		}
	}
}
