/*
 * Builds and caches a closed mouth-outline mask from seven feature points. It rebuilds the mask
 * only after setFeaturePts receives points that differ from the stored ones.
 */
package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.CurveSampler;
import com.ralvaro.makeup.cv.FaceRegionMask;
import com.ralvaro.makeup.cv.RenderImage;

import java.util.ArrayList;
import java.util.List;

public class MouthModel extends FacialModel {
	private FaceRegionMask mask;
	private boolean dirty;

	@Override
	public void setFeaturePts(List<PointF> pts) {
		// Identical points skip both the dirty flag and the base setter's featureChanged
		// notification.
		if (!sameFeaturePts(pts)) {
			dirty = true;
			super.setFeaturePts(pts);
		}
	}
	
    public RenderImage render(int expandSize, int blurExpand) {
    	// Three curves chain end to end: 0-1-2, then 2-3-4, then 4-5-6 back to 0. Each curve
    	// shares an end point with the next, so the outline closes; mask is null until the first
    	// rebuild.
    	if (dirty) {
	        List<CurveSampler> curves = new ArrayList<CurveSampler>();
	        List<PointF> ptUpperLeft = new ArrayList<PointF>();
	        ptUpperLeft.add(featurePts.get(0));
	        ptUpperLeft.add(featurePts.get(1));
	        ptUpperLeft.add(featurePts.get(2));
	        curves.add(new CurveSampler(ptUpperLeft));
	        List<PointF> ptUpperRight = new ArrayList<PointF>();
	        ptUpperRight.add(featurePts.get(2));
	        ptUpperRight.add(featurePts.get(3));
	        ptUpperRight.add(featurePts.get(4));
	        curves.add(new CurveSampler(ptUpperRight));
	        List<PointF> ptLower = new ArrayList<PointF>();
	        ptLower.add(featurePts.get(4));
	        ptLower.add(featurePts.get(5));
	        ptLower.add(featurePts.get(6));
	        ptLower.add(featurePts.get(0));
	        curves.add(new CurveSampler(ptLower));
	
	        mask = new FaceRegionMask(curves);
	        dirty = false;
    	}
        return mask.createMask(expandSize, blurExpand);
    }

}
