package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.api.StylePackage;
import com.diu.makeup.R;

/**
 * Starts downloading a package and marks its button as downloading at once, before any progress
 * reply arrives.
 */
class DownloadPackageClickListener implements View.OnClickListener {
	
	final StylePackage stylePackage;
	final PackageItemViewHolder holder;
	final StylePackageAdapter adapter;
	
	DownloadPackageClickListener(StylePackageAdapter adapter, StylePackage sp,
			PackageItemViewHolder ph) {
		this.adapter = adapter;
		this.stylePackage = sp;
		this.holder = ph;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.downloader.startPackageDownload(this.stylePackage);
		// Only the text changes here; the click listener remains until the row is bound again from
		// packageStates.
		holder.downloadButton.setText(R.string.style_center_item_downloading);
	}
}
