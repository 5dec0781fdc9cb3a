// Stand-in for the native library "dbn" behind com.ralvaro.hair.core.DBNTransformWrapper (not
// loadable on the host): a Robolectric shadow. calculateControlPoints fits the least-squares affine
// map from the style's contour points to the face's and carries the hair points with it;
// calculateVerticeAndTexCoords rebuilds the vertex grid of the mask (cell = min(w,h)/10) and warps
// it with a thin-plate spline taking the first point set onto the second, in the order the caller
// passes them (texture hair points, then control points).
package com.ralvaro.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.ralvaro.hair.core.DBNTransformWrapper", isInAndroidSdk = false)
public class ShadowDBNTransformWrapper {
	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Set<Long> live = ConcurrentHashMap.newKeySet();

	/**
	 * Robolectric calls this in place of the shadowed class's static initializer, so with this
	 * empty body none of that initializer's code runs on the host.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected long init(Context context) {
		long handle = nextHandle.getAndIncrement();
		live.add(handle);
		return handle;
	}

	@Implementation
	protected void release(long ref) {
		live.remove(ref);
	}

	private static void check(long ref) {
		if (!live.contains(ref)) {
			throw new IllegalStateException("DBN handle not initialised or released: " + ref);
		}
	}

	@Implementation
	protected void calculateControlPoints(long ref, float[] controlPoints, float[] srcContours,
			float[] dstContours, float[] srcPoints, int contoursNum, int numPoints) {
		check(ref);
		if (controlPoints == null || srcContours == null || dstContours == null || srcPoints == null) {
			return;
		}
		double[] m = fitAffine(srcContours, dstContours, contoursNum);
		for (int i = 0; i < numPoints; i++) {
			double x = srcPoints[2 * i], y = srcPoints[2 * i + 1];
			controlPoints[2 * i] = (float) (m[0] * x + m[1] * y + m[2]);
			controlPoints[2 * i + 1] = (float) (m[3] * x + m[4] * y + m[5]);
		}
	}

	@Implementation
	protected void calculateVerticeAndTexCoords(long ref, float[] vertice, float[] texCoords,
			float[] fromPoints, float[] toPoints, int pointNum, int width, int height) {
		check(ref);
		int g = Math.min(width, height) / 10;
		if (vertice == null || texCoords == null || fromPoints == null || toPoints == null || g <= 0) {
			return;
		}
		int cols = width / g + (width % g != 0 ? 1 : 0);
		int rows = height / g + (height % g != 0 ? 1 : 0);
		int count = (cols + 1) * (rows + 1);
		if (vertice.length < 2 * count || texCoords.length < 2 * count) {
			return;
		}
		Tps tps = new Tps(fromPoints, toPoints, pointNum, Math.max(width, height));
		int i = 0;
		for (int r = 0; r <= rows; r++) {
			for (int c = 0; c <= cols; c++) {
				float x = Math.min(c * g, width);
				float y = Math.min(r * g, height);
				texCoords[2 * i] = x / width;
				texCoords[2 * i + 1] = y / height;
				double[] p = tps.map(x, y);
				vertice[2 * i] = (float) p[0];
				vertice[2 * i + 1] = (float) p[1];
				i++;
			}
		}
	}

	/** Least-squares affine map src -> dst: {a, b, c, d, e, f} with x' = ax+by+c, y' = dx+ey+f. */
	static double[] fitAffine(float[] src, float[] dst, int n) {
		double[][] ata = new double[3][3];
		double[] atu = new double[3], atv = new double[3];
		for (int i = 0; i < n; i++) {
			double[] row = { src[2 * i], src[2 * i + 1], 1 };
			for (int a = 0; a < 3; a++) {
				for (int b = 0; b < 3; b++) {
					ata[a][b] += row[a] * row[b];
				}
				atu[a] += row[a] * dst[2 * i];
				atv[a] += row[a] * dst[2 * i + 1];
			}
		}
		double[] u = solve(copy(ata), atu);
		double[] v = solve(copy(ata), atv);
		if (u == null || v == null) {
			// Degenerate contour: move by the difference of the centres.
			double dx = 0, dy = 0;
			for (int i = 0; i < n; i++) {
				dx += dst[2 * i] - src[2 * i];
				dy += dst[2 * i + 1] - src[2 * i + 1];
			}
			return new double[] { 1, 0, n == 0 ? 0 : dx / n, 0, 1, n == 0 ? 0 : dy / n };
		}
		return new double[] { u[0], u[1], u[2], v[0], v[1], v[2] };
	}

	private static double[][] copy(double[][] m) {
		double[][] c = new double[m.length][];
		for (int i = 0; i < m.length; i++) {
			c[i] = m[i].clone();
		}
		return c;
	}

	/** Gaussian elimination with partial pivoting; null when singular. */
	static double[] solve(double[][] a, double[] b) {
		int n = b.length;
		b = b.clone();
		for (int col = 0; col < n; col++) {
			int piv = col;
			for (int r = col + 1; r < n; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[piv][col])) {
					piv = r;
				}
			}
			if (Math.abs(a[piv][col]) < 1e-12) {
				return null;
			}
			double[] t = a[col]; a[col] = a[piv]; a[piv] = t;
			double tb = b[col]; b[col] = b[piv]; b[piv] = tb;
			for (int r = col + 1; r < n; r++) {
				double f = a[r][col] / a[col][col];
				for (int c = col; c < n; c++) {
					a[r][c] -= f * a[col][c];
				}
				b[r] -= f * b[col];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = b[r];
			for (int c = r + 1; c < n; c++) {
				s -= a[r][c] * x[c];
			}
			x[r] = s / a[r][r];
		}
		return x;
	}

	/** Thin-plate spline through n point pairs (coordinates scaled by 1/scale while solving). */
	static final class Tps {
		private final int n;
		private final double scale;
		private final double[] px, py;
		private double[] wx, wy;
		private double[] affine;

		Tps(float[] from, float[] to, int n, double scale) {
			this.n = n;
			this.scale = scale <= 0 ? 1 : scale;
			px = new double[n];
			py = new double[n];
			for (int i = 0; i < n; i++) {
				px[i] = from[2 * i] / this.scale;
				py[i] = from[2 * i + 1] / this.scale;
			}
			if (n >= 3) {
				int m = n + 3;
				double[][] a = new double[m][m];
				double[] bx = new double[m], by = new double[m];
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < n; j++) {
						a[i][j] = u(px[i] - px[j], py[i] - py[j]);
					}
					a[i][i] += 1e-6;
					a[i][n] = 1; a[i][n + 1] = px[i]; a[i][n + 2] = py[i];
					a[n][i] = 1; a[n + 1][i] = px[i]; a[n + 2][i] = py[i];
					bx[i] = to[2 * i] / this.scale;
					by[i] = to[2 * i + 1] / this.scale;
				}
				wx = solve(copy(a), bx);
				wy = solve(copy(a), by);
			}
			if (wx == null || wy == null) {
				wx = wy = null;
				affine = fitAffine(from, to, n);
			}
		}

		private static double u(double dx, double dy) {
			double r2 = dx * dx + dy * dy;
			return r2 < 1e-20 ? 0 : r2 * Math.log(r2);
		}

		double[] map(double x, double y) {
			if (wx == null) {
				return new double[] { affine[0] * x + affine[1] * y + affine[2],
						affine[3] * x + affine[4] * y + affine[5] };
			}
			double sx = x / scale, sy = y / scale;
			double rx = wx[n] + wx[n + 1] * sx + wx[n + 2] * sy;
			double ry = wy[n] + wy[n + 1] * sx + wy[n + 2] * sy;
			for (int i = 0; i < n; i++) {
				double k = u(sx - px[i], sy - py[i]);
				rx += wx[i] * k;
				ry += wy[i] * k;
			}
			return new double[] { rx * scale, ry * scale };
		}
	}
}
