// Stand-in for com.aviary.glimageview.j of the Aviary GL image view (obfuscated, served by no
// registry): a render program. This one draws in software: the photo, the program's own layers
// (drawLayers) and, when set, a colour filter given as a fragment program.
package com.aviary.glimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class j {
	private static final Pattern MAT3 = Pattern.compile("mat3\\s*\\(([^)]*)\\)");
	private static final Pattern VEC3 = Pattern.compile("const\\s+vec3\\s+\\w+\\s*=\\s*vec3\\s*\\(([^)]*)\\)");

	protected volatile Bitmap image;
	private volatile ColorMatrix filter;
	private volatile Bitmap frame;
	private volatile int viewWidth, viewHeight;

	void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	void setViewSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Sets the filter from a fragment program of the form the filter library gives: a colour
	 * matrix "const mat3 m = mat3(...)" (column-major) and an offset "const vec3 o = vec3(...)"
	 * applied to the rgb of each pixel. A null program, or one without a matrix, removes the
	 * filter.
	 */
	public void setFilter(String program) {
		filter = program == null ? null : parseFilter(program);
	}

	private static ColorMatrix parseFilter(String program) {
		Matcher m = MAT3.matcher(program);
		if (!m.find()) {
			return null;
		}
		float[] mat = floats(m.group(1), 9);
		float[] off = new float[3];
		Matcher v = VEC3.matcher(program);
		if (v.find()) {
			off = floats(v.group(1), 3);
		}
		if (mat == null || off == null) {
			return null;
		}
		float[] cm = new float[20];
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				cm[r * 5 + c] = mat[c * 3 + r];
			}
			cm[r * 5 + 4] = off[r] * 255f;
		}
		cm[18] = 1f;
		return new ColorMatrix(cm);
	}

	private static float[] floats(String list, int n) {
		String[] parts = list.split(",");
		if (parts.length != n) {
			return null;
		}
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			out[i] = Float.parseFloat(parts[i].trim());
		}
		return out;
	}

	/** Draws this program's layers over the photo; sx, sy turn photo pixels into canvas pixels. */
	protected abstract void drawLayers(Canvas canvas, float sx, float sy);

	/**
	 * Composes the photo, the layers and the filter into a new w x h bitmap (transparent when
	 * there is no photo).
	 */
	Bitmap compose(int w, int h) {
		Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Bitmap photo = image;
		if (photo == null || photo.isRecycled() || w <= 0 || h <= 0) {
			return out;
		}
		ColorMatrix cm = filter;
		Bitmap layer = cm == null ? out : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(layer);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(photo, null, new Rect(0, 0, w, h), paint);
		drawLayers(canvas, (float) w / photo.getWidth(), (float) h / photo.getHeight());
		if (cm != null) {
			Paint fp = new Paint();
			fp.setColorFilter(new ColorMatrixColorFilter(cm));
			new Canvas(out).drawBitmap(layer, 0, 0, fp);
			layer.recycle();
		}
		return out;
	}

	/** The composed picture at the photo's own size, or drawn into target when given. */
	Bitmap composeFull(Bitmap target) {
		Bitmap photo = image;
		if (photo == null || photo.isRecycled()) {
			return null;
		}
		Bitmap out = compose(photo.getWidth(), photo.getHeight());
		if (target == null) {
			return out;
		}
		new Canvas(target).drawBitmap(out, null, new Rect(0, 0, target.getWidth(), target.getHeight()),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		out.recycle();
		return target;
	}

	/** Renders one frame at the view's size; the frame is kept for read-backs and drawing. */
	public void render() {
		Bitmap old = frame;
		frame = compose(viewWidth, viewHeight);
		if (old != null) {
			old.recycle();
		}
	}

	Bitmap getFrame() {
		if (frame == null) {
			render();
		}
		return frame;
	}

	/**
	 * Reads back a w x h square of a freshly rendered frame at (x, y) in view pixels, origin
	 * bottom-left as in GL; rows come out top first, outside pixels are 0.
	 */
	public int[] a(int x, int y, int w, int h) {
		render();
		Bitmap f = frame;
		int[] out = new int[w * h];
		int top = viewHeight - y - h;
		for (int r = 0; r < h; r++) {
			int fy = top + r;
			if (fy < 0 || fy >= f.getHeight()) {
				continue;
			}
			for (int c = 0; c < w; c++) {
				int fx = x + c;
				if (fx >= 0 && fx < f.getWidth()) {
					out[r * w + c] = f.getPixel(fx, fy);
				}
			}
		}
		return out;
	}
}
