// Stand-in for the native library "img" behind com.ralvaro.hair.util.NativeImageUtil (not loadable
// on the host): a Robolectric shadow. mergeImgs is called as (context, out pixels, style photo path,
// mask path, width, height, colour id, map id): it fills out with the hair cut-out, colour from the
// style photo and alpha from the mask's grey level, both scaled to width x height; a colour id of 0
// or more tints the hair with that colour of the library's ten-colour table (the colours of
// hairColors.json); the map id is not used here.
package com.ralvaro.shadows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ralvaro.hair.util.NativeImageUtil", isInAndroidSdk = false)
public class ShadowNativeImageUtil {
	static final int[] PALETTE = { 0xFF1A1A1A, 0xFF3B2314, 0xFF6A3E1F, 0xFF8D5524, 0xFFE6CC80,
			0xFFB5651D, 0xFFC9A064, 0xFF8B1A1A, 0xFF5B2C6F, 0xFF9E9E9E };

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void mergeImgs(Context context, int[] out, String sourcePath, String maskPath,
			int width, int height, int colorId, int mapId) {
		Bitmap src = load(sourcePath, width, height);
		Bitmap mask = load(maskPath, width, height);
		if (src == null || mask == null || out == null || out.length < width * height) {
			return;
		}
		int tint = colorId >= 0 ? PALETTE[colorId % PALETTE.length] : 0;
		float strength = 0.7f;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int s = src.getPixel(x, y);
				int m = mask.getPixel(x, y);
				int alpha = (Color.red(m) * 30 + Color.green(m) * 59 + Color.blue(m) * 11) / 100;
				int r = Color.red(s), g = Color.green(s), b = Color.blue(s);
				if (colorId >= 0) {
					float lum = (r * 0.3f + g * 0.59f + b * 0.11f) / 255f;
					float shade = 0.5f + lum;
					r = mix(r, Color.red(tint) * shade, strength);
					g = mix(g, Color.green(tint) * shade, strength);
					b = mix(b, Color.blue(tint) * shade, strength);
				}
				out[y * width + x] = Color.argb(alpha, r, g, b);
			}
		}
	}

	private static int mix(int a, float b, float t) {
		return Math.max(0, Math.min(255, Math.round(a * (1 - t) + b * t)));
	}

	private static Bitmap load(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null || (bmp.getWidth() == width && bmp.getHeight() == height)) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
}
