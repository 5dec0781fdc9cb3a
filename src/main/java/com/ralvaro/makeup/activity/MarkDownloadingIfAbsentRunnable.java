package com.ralvaro.makeup.activity;

/**
 * Marks a known package as downloading only when it is not already; unknown ids are ignored.
 */
class MarkDownloadingIfAbsentRunnable implements Runnable {
	
	final StyleCenterActivity activity;
	
	final long styleId;
	
	MarkDownloadingIfAbsentRunnable(StyleCenterActivity atvty, long id) {
		activity = atvty;
		styleId = id;
	}
	
	@Override
	public void run() {
		if (activity.packageStates == null || !activity.packageStates.containsKey(styleId) ||
				activity.packageStates.get(styleId) == 2) {
			return;
		} else {
			activity.packageStates.put(styleId, 2);
			if (activity.packageAdapter != null) {
				activity.packageAdapter.notifyDataSetChanged();
			}
		}
	}

}
