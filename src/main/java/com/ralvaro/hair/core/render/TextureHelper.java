package com.ralvaro.hair.core.render;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes textures from bitmaps.
 */
public class TextureHelper {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private TextureHelper() {
	}

	/**
	 * Copies the bitmap's pixels into a new texture; the bitmap is recycled afterwards when
	 * recycle is true. Returns null for a null or recycled bitmap.
	 */
	public static TextureInfo createTextureInfo(Bitmap bitmap, boolean recycle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		if (recycle) {
			bitmap.recycle();
		}
		return new TextureInfo(nextId.getAndIncrement(), w, h, pixels);
	}
}
