// Stand-in for com.aviary.glimageview.GLImageView of the Aviary GL image view (a GLSurfaceView,
// obfuscated, served by no registry). A plain View: it sizes itself to show the whole photo in its
// parent (and tells the b listener the new size), draws the frame its program renders in software,
// runs queued events on the UI thread (its "GL thread") in order, and reads pixels back.
package com.aviary.glimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GLImageView extends View {
	private final Handler glHandler = new Handler(Looper.getMainLooper());
	private j program;
	private b layoutListener;
	private Bitmap image;
	private final View.OnLayoutChangeListener parentListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
			if (r - l != or - ol || b - t != ob - ot) {
				post(new FitRunnable());
			}
		}
	};

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupRendererWithProgram(j p) {
		program = p;
		if (image != null) {
			program.setImage(image);
		}
		program.setViewSize(getWidth(), getHeight());
	}

	public void setOnLayoutParamsChangeListener(b listener) {
		layoutListener = listener;
	}

	/** Shows the bitmap (not recycled here) and refits the view to it. */
	public void setImage(Bitmap bitmap) {
		image = bitmap;
		if (program != null) {
			program.setImage(bitmap);
		}
		post(new FitRunnable());
		invalidate();
	}

	public void queueEvent(Runnable r) {
		glHandler.post(r);
	}

	public void requestRender() {
		postInvalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Reads a width x height square at (x, y), origin bottom-left, of the current frame into callback. */
	public void a(final int x, final int y, final int width, final int height, final h callback) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				callback.a(program == null ? new int[width * height] : program.a(x, y, width, height));
			}
		});
	}

	/** Hands the composed picture, at the photo's size (or drawn into target), to callback. */
	public void a(final f callback, final Bitmap target) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				callback.a(program == null ? null : program.composeFull(target));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getParent() instanceof View) {
			((View) getParent()).addOnLayoutChangeListener(parentListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (getParent() instanceof View) {
			((View) getParent()).removeOnLayoutChangeListener(parentListener);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (program != null) {
			program.setViewSize(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (program != null && getWidth() > 0 && getHeight() > 0) {
			program.setViewSize(getWidth(), getHeight());
			program.render();
			canvas.drawBitmap(program.getFrame(), 0, 0, null);
		}
	}

	/** Sizes the view to the largest rectangle of the photo's shape inside the parent. */
	private class FitRunnable implements Runnable {
		@Override
		public void run() {
			if (!(getParent() instanceof View) || image == null || image.getWidth() <= 0) {
				return;
			}
			View parent = (View) getParent();
			int pw = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			int ph = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
			if (pw <= 0 || ph <= 0) {
				return;
			}
			float scale = Math.min((float) pw / image.getWidth(), (float) ph / image.getHeight());
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = Math.max(1, Math.round(image.getWidth() * scale));
			lp.height = Math.max(1, Math.round(image.getHeight() * scale));
			setLayoutParams(lp);
			if (layoutListener != null) {
				layoutListener.a(GLImageView.this, lp);
			}
		}
	}
}
