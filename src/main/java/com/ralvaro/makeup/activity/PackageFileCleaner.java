package com.ralvaro.makeup.activity;

import android.text.TextUtils;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.hairdownload.HairStyleManager;

import java.io.File;
import java.util.List;

/**
 * Deletes the original and mask image files of every style in one package, then its rows; empty
 * paths are skipped and delete failures are ignored.
 */
class PackageFileCleaner implements Runnable {

	final long packageId;
	final StylePackageAdapter adapter;
	
	PackageFileCleaner(StylePackageAdapter adapter,
			long packageId) {
		this.adapter = adapter;
		this.packageId = packageId;
	}

	@Override
	public void run() {
		
		HairStyleManager manager = HairStyleManager.getInstance(MakeUpApp.getAppContext());
		List<HairStyleItem> list = manager.getStylesByPackage(packageId);
		
		// The list is iterated without a null check, so getStylesByPackage must return a list,
		// empty when nothing is stored.
		for (HairStyleItem item : list) {
			
			if (!TextUtils.isEmpty(item.getOrigPath())) {
				new File(item.getOrigPath()).delete();
			}
			
			if (!TextUtils.isEmpty(item.getMaskPath())) {
				new File(item.getMaskPath()).delete();
			}
		}
		
		// The rows go after the files, which were found through them.
		manager.deletePackage(packageId);
	}
}
