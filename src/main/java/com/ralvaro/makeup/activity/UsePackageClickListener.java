/*
 * Sets RESULT_OK with the chosen package id in the "packageId" extra, then finishes the style
 * centre with a left-slide transition.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvaro.makeup.api.StylePackage;
import com.diu.makeup.R;

class UsePackageClickListener implements View.OnClickListener {
	
	final StylePackage stylePackage;
	final StylePackageAdapter adapter;
	
	UsePackageClickListener(StylePackageAdapter adapter, StylePackage sp) {
		this.adapter = adapter;
		this.stylePackage = sp;
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		result.putExtra("packageId", this.stylePackage.getPackageId());
		
		// The result is set before finish so that the calling activity receives it.
		this.adapter.activity.setResult(Activity.RESULT_OK, result);
		this.adapter.activity.finish();
		this.adapter.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
