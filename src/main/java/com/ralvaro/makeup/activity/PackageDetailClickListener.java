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
		// The detail screen's "use" result comes back to the style centre under this request code.
		HairStylePackageDetailActivity.start(this.adapter.activity, this.stylePackage, StyleCenterActivity.REQUEST_CODE_DETAIL);
	}
}
