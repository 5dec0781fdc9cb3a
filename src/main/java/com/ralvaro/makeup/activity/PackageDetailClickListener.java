package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.api.StylePackage;

/**
 * Opens the detail page for the tapped package cover.
 */
class PackageDetailClickListener implements View.OnClickListener {
	
	final StylePackage stylePackage;
	final StylePackageAdapter adapter;
	
	PackageDetailClickListener(StylePackageAdapter adapter, StylePackage sp) {
		this.adapter = adapter;
		this.stylePackage = sp;
	}

	@Override
	public void onClick(View v) {
		// The third argument is passed through unchanged to the detail activity's start method.
		HairStylePackageDetailActivity.start(this.adapter.activity, this.stylePackage, 1);
	}
}
