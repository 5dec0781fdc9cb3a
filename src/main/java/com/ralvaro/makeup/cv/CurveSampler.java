package com.ralvaro.makeup.cv;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

// Samples the polynomial curve interpolating a list of control points and keeps its bounds
public class CurveSampler {

	private Rect				bounds = new Rect();
	private List<PointF>		curvePoints = new ArrayList<PointF>();
	
	public CurveSampler(List<PointF> controlPoints_) {
		controlPoints = controlPoints_;
		computeCurve();
	}

	private List<PointF>		controlPoints = new ArrayList<PointF>();
	
	// Converts a set of control points ( 1 to n ) to a sampled Lagrange polynomial (order (n - 1) )
	// Control points are placed at evenly spaced parameter values in [0, 1]
	// Naive implementation

	private void computeCurve() {

		// Each t[c] must differ from the others, or the division in the basis product divides by
		// zero.
		int m = controlPoints.size();
		
		int p = estimateSampleCount();
		float t[] = new float[m];
		// p samples run over t from 0 to 1; p is at least 2, so the step is finite.
		float tIncrement = 1.0f / (p - 1);
	
		for (int i = 0; i < m; ++i) {
			// For m = 3 the control points sit at t = 0, 0.5 and 1.
			t[i] = (m > 1) ? ((float) i / (m - 1)) : 0.0f; 
		}

		float coeffs[][] = new float[m][p];

		for (int i = 0; i < m; ++i) {
			
			// compute the basis values.
			float paramValue = 0.0f;
			for (int j = 0; j < p; ++j) {
				
				// for each sample, compute basis polynomial value for our x
				float fiCoeffsMulti = 1.0f;
								
				for (int c = 0; c < m; ++c) {
					if (c != i) {						
						// Lagrange basis: the product over c != i of (t - t_c) / (t_i - t_c); it
						// is 1 at t_i and 0 at the other control t values.
						fiCoeffsMulti *= (paramValue - t[c]) / (t[i] - t[c]);
					}
				}
				coeffs[i][j] = fiCoeffsMulti;
				// The parameter is summed step by step, so the last sample may land slightly off 1
				// through rounding.
				paramValue += tIncrement;
			}
		}
		
		float minx = Float.MAX_VALUE;
		float miny = Float.MAX_VALUE;
		
		float maxx = -Float.MAX_VALUE;
		float maxy = -Float.MAX_VALUE;
		
		curvePoints.clear();

		for (int j = 0; j < p; ++j) {
			
			float tx = 0;
			float ty = 0;
			for (int i = 0; i < m; ++i) {
			
				tx += (coeffs[i][j] * controlPoints.get(i).x);
				ty += (coeffs[i][j] * controlPoints.get(i).y);
			}
			
			curvePoints.add(new PointF(tx, ty));
			
			minx = (tx < minx) ? tx : minx;
			miny = (ty < miny) ? ty : miny;

			maxx = (tx > maxx) ? tx : maxx;
			maxy = (ty > maxy) ? ty : maxy;
		}
		
		// Floor and ceil make the integer bounds contain every sample.
		bounds.left = (int) Math.floor(minx);
		bounds.top = (int) Math.floor(miny);
		bounds.right = (int) Math.ceil(maxx);
		bounds.bottom = (int) Math.ceil(maxy);
	}
	
	//////////////////////////////////////////////////////////////////////
	// Sampling
	//////////////////////////////////////////////////////////////////////

	// One sample per unit of distance along the longer axis between consecutive control points
	private int estimateSampleCount() {
		float sum = 0;
	
		// For control x values 0, 10 and 4 on one row, the deltas sum to 16, so 16 samples are
		// taken. A vertical run counts its y distance; at least 2 samples keep both ends.
		for (int i = 0; i < (controlPoints.size() - 1); ++i) {
			float xDelta = Math.abs(controlPoints.get(i).x - controlPoints.get(i + 1).x);
			float yDelta = Math.abs(controlPoints.get(i).y - controlPoints.get(i + 1).y);

			sum += Math.max(xDelta, yDelta);
		}
		
		return Math.max(2, Math.round(sum));
	}
	
	//////////////////////////////////////////////////////////////////////
	// Getter convenience methods
	//////////////////////////////////////////////////////////////////////
	
	public Rect getBounds() {
		return bounds;
	}
	
	public List<PointF> getCurvePoints() {
		return curvePoints;
	}
}
