/*
 * Dialog button handler that only closes the dialog; onClick does not use the stored
 * SettingsActivity.
 */
package com.ralvaro.makeup.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	
	DismissClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	

}
