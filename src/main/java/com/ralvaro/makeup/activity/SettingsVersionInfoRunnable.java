/*
 * Closes the loading dialog and, when a version check response is present, passes it to
 * SettingsActivity.handleVersionResponse; a null response is only logged. The dialog is dismissed
 * in both cases.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.util.LogUtils;

class SettingsVersionInfoRunnable implements Runnable {
	final SettingsActivity activity;
	
	private CheckVersionResponse versionInfo;
	
	public SettingsVersionInfoRunnable(SettingsActivity activity, CheckVersionResponse info) {
		this.activity = activity;
		versionInfo = info;
	}
	
	@Override
	public void run() {
		LoadingDialogManager.getInstance().dismiss();
		if (versionInfo == null) {
			LogUtils.log("versionInfo 为null"); 
		} else {
			LogUtils.log("versionInfo 不为null"); 
			activity.handleVersionResponse(versionInfo);
		}
	}
}
