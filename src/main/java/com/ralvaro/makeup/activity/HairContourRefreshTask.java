/*
 * Runnable that calls render on the editor's render program. It keeps no state beyond the editor.
 */
package com.ralvaro.makeup.activity;

class HairContourRefreshTask implements Runnable {

	final HairContourEditorActivity editor;
	
	HairContourRefreshTask(HairContourEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		this.editor.renderProgram.render();
	}
}
