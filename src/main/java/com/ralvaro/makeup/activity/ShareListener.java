/*
 * Share callback for the Tencent SDK's IUiListener. It shows a success toast on completion and a
 * failure toast on error, and cancelling shows nothing. The response JSON and error details are
 * not read.
 */
package com.ralvaro.makeup.activity;

import android.widget.Toast;

import com.diu.makeup.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ShareListener implements IUiListener {
	
	final SaveShareActivity activity;

	ShareListener(SaveShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(JSONObject response) {
		Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(activity, activity.getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
	}

}
