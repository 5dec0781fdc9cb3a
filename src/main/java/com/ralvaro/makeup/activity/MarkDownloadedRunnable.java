/*
 * Sets a package's state to 3, PackageListTask's code for cached, and refreshes the list; each
 * step skips a null target.
 */
package com.ralvaro.makeup.activity;

class MarkDownloadedRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long packageId;
	
	MarkDownloadedRunnable(StyleCenterActivity activity, long id) {
		this.activity = activity;
		packageId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates != null) {
			activity.packageStates.put(packageId, 3);
		}
		if (activity.packageAdapter != null) {
			activity.packageAdapter.notifyDataSetChanged();
		}
	}

}
