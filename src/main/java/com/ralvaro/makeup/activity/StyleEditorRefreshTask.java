/*
 * Runnable that calls refresh on the style editor's renderer. It keeps no state beyond the editor.
 */
package com.ralvaro.makeup.activity;

class StyleEditorRefreshTask implements Runnable {

	final HairStyleEditorActivity editor;
	
	StyleEditorRefreshTask(HairStyleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		this.editor.renderer.refresh();
	}
}
