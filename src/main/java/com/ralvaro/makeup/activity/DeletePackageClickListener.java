package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.api.StylePackage;

/**
 * Removes a package from both lists and its download state, refreshes the grid, then deletes its
 * files and rows in the background.
 */
class DeletePackageClickListener implements View.OnClickListener {
	
	final StylePackage stylePackage;
	final StylePackageAdapter adapter;	
	
	DeletePackageClickListener(StylePackageAdapter adapter, StylePackage sp) {
		this.adapter = adapter;
		this.stylePackage = sp;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.allPackages.remove(stylePackage);
		this.adapter.activity.displayPackages.remove(stylePackage);
		
		this.adapter.activity.packageStates.remove(stylePackage.getPackageId());
		// The grid is refreshed before the files are deleted, so the item disappears without
		// waiting for the disk work.
		this.adapter.activity.packageAdapter.notifyDataSetChanged();
		
		long packageId = this.stylePackage.getPackageId();
		this.adapter.deleteLocalFiles(packageId);
	}	
}
