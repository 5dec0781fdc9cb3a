/*
 * Animation listener for the hair contour editor that makes the editor's tips entry visible when
 * an animation ends. Start and repeat events are ignored.
 */
package com.ralvaro.makeup.activity;

import android.view.View;
import android.view.animation.Animation;

class ContourAnimationListener implements Animation.AnimationListener {
	
	final HairContourEditorActivity editor;

	ContourAnimationListener(HairContourEditorActivity editor) {
		this.editor = editor;
	}
	  
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
		this.editor.tipsEntry.setVisibility(View.VISIBLE);
    }	
}
