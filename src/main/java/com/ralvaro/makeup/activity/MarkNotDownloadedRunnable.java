/*
 * Puts a package back to state 1, the not-downloaded code in PackageListTask, then redraws the
 * package list if the adapter exists.
 */
package com.ralvaro.makeup.activity;

class MarkNotDownloadedRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long packageId;
	
	MarkNotDownloadedRunnable(StyleCenterActivity activity, long id) {
		this.activity = activity;
		packageId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates != null) {
			activity.packageStates.put(packageId, 1);
		}
		if (activity.packageAdapter != null) {
			activity.packageAdapter.notifyDataSetChanged();
		}
	}
}
