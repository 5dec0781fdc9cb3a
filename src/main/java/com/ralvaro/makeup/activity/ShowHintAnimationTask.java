/*
 * Slides the editor's tips panel in and makes it visible, hides the tips entry, and stores true
 * under saveKey in the given preferences.
 */
package com.ralvaro.makeup.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;

class ShowHintAnimationTask implements Runnable {
	
	final HairContourEditorActivity editor;
	final SharedPreferences preferences;
	final String saveKey;
	
	ShowHintAnimationTask(HairContourEditorActivity editor,
			SharedPreferences preferences, String saveKey) {
		this.editor = editor;
		this.preferences = preferences;
		this.saveKey = saveKey;
	}

	@Override
	public void run() {
		// 显示提示面板
		this.editor.tipsPanel.startAnimation(AnimationUtils.makeInAnimation(
				this.editor, true));
		this.editor.tipsPanel.setVisibility(View.VISIBLE);
		this.editor.tipsEntry.setVisibility(View.GONE);
		// commit writes the preference synchronously and returns only after the write finishes,
		// unlike apply.
		this.preferences.edit().putBoolean(this.saveKey, true).commit();
	}
}
