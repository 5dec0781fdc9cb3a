/*
 * Sets a package's state to 2, PackageListTask's downloading code, whether or not the id was
 * already in the map, and refreshes the list; null targets are skipped.
 */
package com.ralvaro.makeup.activity;

class MarkDownloadingRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long packageId;
	
	MarkDownloadingRunnable(StyleCenterActivity activity, long id) {
		this.activity = activity;
		packageId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates != null) {
			activity.packageStates.put(packageId, 2);
		}
		if (activity.packageAdapter != null) {
			activity.packageAdapter.notifyDataSetChanged();
		}
	}
}
