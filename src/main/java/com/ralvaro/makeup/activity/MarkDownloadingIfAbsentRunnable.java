/*
 * Moves a package already in packageStates to state 2, the downloading code, and refreshes the
 * list.
 */
package com.ralvaro.makeup.activity;

class MarkDownloadingIfAbsentRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long packageId;
	
	MarkDownloadingIfAbsentRunnable(StyleCenterActivity activity, long id) {
		this.activity = activity;
		packageId = id;
	}
	
	@Override
	public void run() {
		// Nothing happens for a null map, an id not in the map, or a package already at 2.
		if (activity.packageStates == null || !activity.packageStates.containsKey(packageId) ||
				activity.packageStates.get(packageId) == 2) {
			return;
		} else {
			activity.packageStates.put(packageId, 2);
			if (activity.packageAdapter != null) {
				activity.packageAdapter.notifyDataSetChanged();
			}
		}
	}

}
