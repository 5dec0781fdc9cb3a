// Stands in for the phone's display compositor behind a SurfaceView (only in the phone runner,
// through Phone's @Config): the holder's lockCanvas draws into a frame of the view's size that
// the runner's shots show, and the runner tells the app's callbacks when the surface is made and
// sized, as the system does once the view is laid out.
package com.ralvaro.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class PhoneSurfaceView extends ShadowSurfaceView {

	@RealObject
	SurfaceView view;

	final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted, or null. */
	Bitmap frame() {
		return holder.posted;
	}

	class Holder extends FakeSurfaceHolder {
		Bitmap drawing;
		Bitmap posted;
		int width;
		int height;
		boolean created;

		/** Tells the callbacks the surface exists and has the view's size, when that is new. */
		boolean update() {
			int w = view.getWidth(), h = view.getHeight();
			if (w <= 0 || h <= 0 || (created && w == width && h == height)) {
				return false;
			}
			width = w;
			height = h;
			if (!created) {
				created = true;
				for (SurfaceHolder.Callback cb : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
					cb.surfaceCreated(this);
				}
			}
			emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, w, h);
			return true;
		}

		@Override
		public Canvas lockCanvas() {
			if (!created || width <= 0 || height <= 0) {
				return null;
			}
			drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (posted != null) {
				new Canvas(drawing).drawBitmap(posted, 0, 0, null);
			}
			return new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = drawing;
			view.postInvalidate();
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, width, height);
		}
	}
}
