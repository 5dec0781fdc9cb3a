/*
 * Runnable that calls requestRender on the editor's GL view. It keeps no state beyond the editor.
 */
package com.ralvaro.makeup.activity;

class HairContourRenderTask implements Runnable {
	
	final HairContourEditorActivity editor;
	
	HairContourRenderTask(HairContourEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		this.editor.glView.requestRender();
	}
}
