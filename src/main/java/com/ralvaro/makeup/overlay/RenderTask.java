/*
 * Runs an overlay's renderBitmap on the AsyncTask worker and then its onRenderFinished on the UI
 * thread. The overlay is held through a WeakReference, and each step is skipped if that reference
 * has been cleared.
 */
package com.ralvaro.makeup.overlay;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class RenderTask extends AsyncTask<Void, Void, Void> {
	final BaseOverlay owner;
	WeakReference<BaseOverlay> overlayRef;

	
	public RenderTask(BaseOverlay owner, BaseOverlay overlay) {
		this.owner = owner;
		this.overlayRef = new WeakReference<BaseOverlay>(overlay);
	}

	/**
	 * Called on the worker thread. renderBitmap reads and clears the overlay's dirty flags there.
	 */
	protected Void renderInBackground(Void... args) {
		BaseOverlay overlay = overlayRef.get();
		if (overlay != null) {
			overlay.renderBitmap();
		}
		return null;
	}

	/**
	 * Called on the UI thread once the background step has returned, so showing the bitmap touches
	 * views on the right thread.
	 */
	protected void completeRender(Void result) {
		super.onPostExecute(result);
		BaseOverlay overlay = overlayRef.get();
		if (overlay != null) {
			overlay.onRenderFinished();
		}
	}

    @Override
    protected Void doInBackground(Void... args) {
        return renderInBackground(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        completeRender(result);
    }

}
