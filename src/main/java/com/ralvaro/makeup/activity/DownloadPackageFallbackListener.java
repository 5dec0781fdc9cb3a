/*
 * Calls the style centre downloader's startPackageDownload for this package and relabels the row's
 * button as downloading. StylePackageAdapter attaches it to rows whose package id has no
 * packageStates entry.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.api.StylePackage;
import com.diu.makeup.R;

/**
 * Download action for packages with no entry in packageStates; it behaves the same as
 * DownloadPackageClickListener.
 */
class DownloadPackageFallbackListener implements View.OnClickListener {
	
	final StylePackage stylePackage;
	final PackageItemViewHolder holder;
	final StylePackageAdapter adapter;
	
	DownloadPackageFallbackListener(StylePackageAdapter adapter, StylePackage sp,
			PackageItemViewHolder ph) {
		this.adapter = adapter;
		this.stylePackage = sp;
		this.holder = ph;
	}

	@Override
	public void onClick(View v) {

		this.adapter.activity.downloader.startPackageDownload(this.stylePackage);
		// Only the label changes here. The listener stays attached until the row is bound again,
		// so another tap calls startPackageDownload again.
		this.holder.downloadButton.setText(R.string.style_center_item_downloading);
	}
}
