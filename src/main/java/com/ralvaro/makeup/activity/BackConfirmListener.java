/*
 * Runnable that closes the hair style editor and replaces its exit with the right-in, right-out
 * slide animation.
 */
package com.ralvaro.makeup.activity;

import com.diu.makeup.R;

class BackConfirmListener implements Runnable {
	final HairStyleEditorActivity activity;

	BackConfirmListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run () {
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
