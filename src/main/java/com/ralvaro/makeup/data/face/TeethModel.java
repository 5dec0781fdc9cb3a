/*
 * Builds a fresh teeth mask on every call from two given corner points and the first two teeth
 * feature points; nothing is cached.
 */
package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.CurveSampler;
import com.ralvaro.makeup.cv.FaceRegionMask;
import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.cv.RenderImage;

import java.util.ArrayList;
import java.util.List;

public class TeethModel extends FacialModel{
	public RenderImage renderTeeth(PointF leftPt, PointF rightPt, int expandSize, int blurExpand) {
		float distTeeth = PointMath.subtract(leftPt, rightPt).length();

		List<PointF> ptsTeeth = getFeaturePts();
		PointF p1 = PointMath.midpoint(ptsTeeth.get(0), ptsTeeth.get(1));
		// Each corner moves by a tenth of the corner distance along PointMath.normalize(corner,
		// p1), where p1 is the midpoint of teeth points 0 and 1. Corners 100 apart move 10 each.
		leftPt = PointMath.add(leftPt, PointMath.scale(PointMath.normalize(leftPt, p1), distTeeth / 10));
		rightPt = PointMath.add(rightPt,PointMath.scale(PointMath.normalize(rightPt, p1), distTeeth / 10));
		
		List<CurveSampler> curves = new ArrayList<CurveSampler>();
		
		List<PointF> ptUpTeeth = new ArrayList<PointF>();
		
		// The upper curve goes left corner, point 0, right corner, and the lower curve goes right
		// corner, point 1, left corner, which closes the outline.
		ptUpTeeth.add(leftPt);
		ptUpTeeth.add(ptsTeeth.get(0));
		ptUpTeeth.add(rightPt);
		curves.add(new CurveSampler(ptUpTeeth));
		
		List<PointF> ptDownTeeth = new ArrayList<PointF>();
		ptDownTeeth.add(rightPt);
		ptDownTeeth.add(ptsTeeth.get(1));
		ptDownTeeth.add(leftPt);
		curves.add(new CurveSampler(ptDownTeeth));

		FaceRegionMask mask = new FaceRegionMask(curves);
		
        return mask.createMask(expandSize, blurExpand);
    }
   
}
