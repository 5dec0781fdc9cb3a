// Stand-in for the native library "filters" behind com.ralvaro.hair.filter.NativeFilters (not
// loadable on the host): a Robolectric shadow. getRS gives the fragment program of filter
// `filterIndex` (0 original, 1 mono, 2 sepia, 3 warm, 4 cool, 5 bright): a colour matrix and offset
// applied to the rgb of each pixel; null for an index it does not have.
package com.ralvaro.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(className = "com.ralvaro.hair.filter.NativeFilters", isInAndroidSdk = false)
public class ShadowNativeFilters {
	// Row-major 3x3 matrices (out = M * rgb + offset).
	private static final float[][] MATRICES = {
			{ 1, 0, 0, 0, 1, 0, 0, 0, 1 },
			{ .299f, .587f, .114f, .299f, .587f, .114f, .299f, .587f, .114f },
			{ .393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f },
			{ 1.1f, 0, 0, 0, 1, 0, 0, 0, .85f },
			{ .85f, 0, 0, 0, 1, 0, 0, 0, 1.15f },
			{ 1, 0, 0, 0, 1, 0, 0, 0, 1 } };
	private static final float[][] OFFSETS = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ .04f, .02f, 0 }, { 0, .02f, .04f }, { .15f, .15f, .15f } };

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String getRS(Context context, int filterIndex) {
		if (filterIndex < 0 || filterIndex >= MATRICES.length) {
			return null;
		}
		float[] m = MATRICES[filterIndex];
		float[] o = OFFSETS[filterIndex];
		// GLSL mat3 takes its values column by column.
		StringBuilder mat = new StringBuilder();
		for (int c = 0; c < 3; c++) {
			for (int r = 0; r < 3; r++) {
				mat.append(mat.length() == 0 ? "" : ", ").append(String.format(Locale.US, "%.4f", m[r * 3 + c]));
			}
		}
		return "precision mediump float;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "uniform sampler2D sTexture;\n"
				+ "const mat3 m = mat3(" + mat + ");\n"
				+ String.format(Locale.US, "const vec3 o = vec3(%.4f, %.4f, %.4f);\n", o[0], o[1], o[2])
				+ "void main() {\n"
				+ "  vec4 c = texture2D(sTexture, vTexCoord);\n"
				+ "  gl_FragColor = vec4(clamp(m * c.rgb + o, 0.0, 1.0), c.a);\n"
				+ "}\n";
	}
}
