package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.CurveSampler;
import com.ralvaro.makeup.cv.FaceRegionMask;
import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.cv.RenderImage;

import java.util.ArrayList;
import java.util.List;

public class TeethModel extends FacialModel{
	/**
	 * Uncached: the mask is rebuilt on every call. Needs at least two feature points.
	 */
	public RenderImage renderTeeth(PointF leftPt, PointF rightPt, int width, int height) {
		float distTeeth = PointMath.subtract(leftPt, rightPt).length();

		List<PointF> ptsMouth = getFeaturePts();
		PointF p1 = PointMath.midpoint(ptsMouth.get(0), ptsMouth.get(1));
		// Each corner moves by a tenth of the corner distance. Corners 50 apart move 5 each.
		leftPt = PointMath.add(leftPt, PointMath.scale(PointMath.normalize(leftPt, p1), distTeeth / 10));
		rightPt = PointMath.add(rightPt,PointMath.scale(PointMath.normalize(rightPt, p1), distTeeth / 10));
		
		List<CurveSampler> curves = new ArrayList<CurveSampler>();
		
		List<PointF> ptUpTeetch = new ArrayList<PointF>();
		
		ptUpTeetch.add(leftPt);
		ptUpTeetch.add(ptsMouth.get(0));
		ptUpTeetch.add(rightPt);
		// Upper curve runs left to right through point 0, and the lower runs back through point 1,
		// closing the loop.
		curves.add(new CurveSampler(ptUpTeetch));
		
		List<PointF> ptDownTeetch = new ArrayList<PointF>();
		ptDownTeetch.add(rightPt);
		ptDownTeetch.add(ptsMouth.get(1));
		ptDownTeetch.add(leftPt);
		curves.add(new CurveSampler(ptDownTeetch));

		FaceRegionMask warper = new FaceRegionMask(curves);
		
        return warper.createMask(width, height);
    }
   
}
