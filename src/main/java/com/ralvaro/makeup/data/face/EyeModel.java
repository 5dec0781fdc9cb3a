/*
 * Builds and caches a closed eye-outline mask from four feature points. The upper curve runs
 * through points 0, 1 and 2, and the lower curve runs back through 2, 3 and 0.
 */
package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.CurveSampler;
import com.ralvaro.makeup.cv.FaceRegionMask;
import com.ralvaro.makeup.cv.RenderImage;

import java.util.ArrayList;
import java.util.List;

public class EyeModel extends FacialModel {
	private FaceRegionMask mask;
	public Boolean isLeft = false;
	public Boolean getIsLeft() {
		return isLeft;
	}

	public void setIsLeft(Boolean isLeft) {
		this.isLeft = isLeft;
	}

	private boolean dirty;

	/**
	 * The mask is rebuilt only while dirty, so repeated renders reuse it. A render needs an
	 * earlier setFeaturePts call that changed the points, because mask stays null until the first
	 * rebuild.
	 */
	public RenderImage render(int expandSize, int blurExpand) {
		if (dirty) {
			List<CurveSampler> curves = new ArrayList<CurveSampler>();
			List<PointF> ptUpper = new ArrayList<PointF>();
			ptUpper.add(featurePts.get(0));
			ptUpper.add(featurePts.get(1));
			ptUpper.add(featurePts.get(2));
			curves.add(new CurveSampler(ptUpper));
			List<PointF> ptLower = new ArrayList<PointF>();
			ptLower.add(featurePts.get(2));
			ptLower.add(featurePts.get(3));
			ptLower.add(featurePts.get(0));
			curves.add(new CurveSampler(ptLower));

			mask = new FaceRegionMask(curves);
			dirty = false;
		}
		return mask.createMask(expandSize, blurExpand);
	}

	@Override
	public void setFeaturePts(List<PointF> pts) {
		if (!sameFeaturePts(pts)) {
			dirty = true;
			super.setFeaturePts(pts);
		}
	}
}
