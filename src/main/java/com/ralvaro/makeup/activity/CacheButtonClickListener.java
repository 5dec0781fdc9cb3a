package com.ralvaro.makeup.activity;

import android.view.View;

import com.diu.makeup.R;

/**
 * Opens the style centre to pick another package; the choice comes back to the editor as
 * REQUEST_CODE_HAIR_STYLES with the extra "packageId".
 */
class CacheButtonClickListener implements View.OnClickListener {
	final HairStyleEditorActivity activity;

	CacheButtonClickListener(HairStyleEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StyleCenterActivity.start(activity, HairStyleEditorActivity.REQUEST_CODE_HAIR_STYLES);
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
