package com.ralvaro.makeup.activity;

/**
 * Marks the style package state as 3, downloaded, and refreshes the list.
 */
class MarkDownloadedRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long styleId;
	
	MarkDownloadedRunnable(StyleCenterActivity atvty, long id) {
		activity = atvty;
		styleId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates != null) {
			activity.packageStates.put(styleId, 3);
		}
		if (activity.packageAdapter != null) {
			activity.packageAdapter.notifyDataSetChanged();
		}
	}

}
