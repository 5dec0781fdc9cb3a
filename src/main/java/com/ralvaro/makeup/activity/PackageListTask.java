/*
 * Fetches every hair style package from the activity's downloader in the background. On the main
 * thread it records a state code per package in packageStates and refreshes the adapter. The code
 * is 3 for a cached item, otherwise 1 when getDownloadProgress returns -1 and 2 for any other
 * value.
 */
package com.ralvaro.makeup.activity;

import android.os.AsyncTask;

import com.ralvaro.makeup.dao.HairStylePackageItem;

import java.util.List;

class PackageListTask extends AsyncTask<Void, Void, List<HairStylePackageItem>> {
	
	final StyleCenterActivity activity;
	
	PackageListTask(StyleCenterActivity activity) {
		this.activity = activity;
	}
	
	protected List<HairStylePackageItem> loadPackages(Void... params) {
		return activity.downloader.getAllPackages();
	}
	
	protected void onPackagesLoaded(List<HairStylePackageItem> items) {
		super.onPostExecute(items);
		
		// A null state map drops the whole result.
		if (activity.packageStates == null) {
			return;
		} else {
			for (HairStylePackageItem item : items) {
				if (item.getCached()) {
					activity.packageStates.put(item.getPackageId(), 3);//已下载状态
				} else {
					// Any progress other than -1, such as 0, marks the package 2.
					if (activity.downloader.getDownloadProgress(item.getPackageId()) == -1) {
						activity.packageStates.put(item.getPackageId(), 1);//未下载状态
					} else {
						activity.packageStates.put(item.getPackageId(), 2);//正在下载状态
					}
				}
			}
			
			if (activity.packageAdapter != null) {
				activity.packageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected List<HairStylePackageItem> doInBackground(Void... params) {
		return loadPackages(params);
	}

	@Override
	protected void onPostExecute(List<HairStylePackageItem> items) {
		onPackagesLoaded(items);
	}
	
}
