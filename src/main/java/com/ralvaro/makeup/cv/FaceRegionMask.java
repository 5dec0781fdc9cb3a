/*
 * Builds a white mask bitmap for a region outlined by one or more CurveSamplers. setParts stores
 * the curves and takes the union of their bounds. createMask then joins the samples into one
 * closed path, draws it grown or shrunk by EXPAND_SIZE, and pads the bitmap for a later blur. The
 * no-argument constructor leaves bounds null, so setParts must run before createMask.
 */
package com.ralvaro.makeup.cv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

// Mask for a face region built from one or more sampled curves
public class FaceRegionMask {
	
	public FaceRegionMask(){		
	}
	
	public FaceRegionMask(List<CurveSampler> parts_) {
		setParts(parts_);
	}

	private List<CurveSampler>	parts = new ArrayList<CurveSampler>();
	private Rect				bounds;

	// Union of the bounds of all parts
	private void computeBounds() {

		// Needs at least one part; an empty list makes get(0) throw.
		bounds = new Rect(parts.get(0).getBounds());
		
		for (int i = 1; i < parts.size(); ++i) {
			Rect r = parts.get(i).getBounds();

			int FL = Math.min(bounds.left, r.left);
			int FT = Math.min(bounds.top, r.top);
			int FR = Math.max(bounds.right, r.right);
			int FB = Math.max(bounds.bottom, r.bottom);
			bounds.left = FL;
			bounds.top = FT;
			bounds.right = FR;
			bounds.bottom = FB;
		}
	}
	
	public RenderImage createMask(int EXPAND_SIZE, int BLUR_EXPAND)
	{
		RenderImage result = new RenderImage();

		// Pads bounds by EXPAND_SIZE + BLUR_EXPAND on each side: bounds (10,20,50,60) with 3 and 5
		// give region (2,12,58,68) and a 56x56 bitmap.
		Rect imageRegion = new Rect(bounds.left - BLUR_EXPAND - EXPAND_SIZE, bounds.top - BLUR_EXPAND - EXPAND_SIZE, 
				bounds.right + BLUR_EXPAND + EXPAND_SIZE, bounds.bottom + BLUR_EXPAND + EXPAND_SIZE);
		
		result.region = imageRegion;
		
		Bitmap maskBmp = Bitmap.createBitmap(imageRegion.right - imageRegion.left, 
				imageRegion.bottom - imageRegion.top, 
				Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(maskBmp);
		Paint p = new Paint();
	    // for EXPAND
	    p.setColor(Color.WHITE);
	    p.setAntiAlias(true);
	    if (EXPAND_SIZE > 0) {
	    	p.setStrokeJoin(Paint.Join.ROUND);
	    	p.setStrokeCap(Paint.Cap.ROUND);
	    	// A stroke of width 2E+1 reaches about E pixels out from the outline, so E = 3 grows
	    	// the filled shape by about 3 px.
	    	p.setStrokeWidth(EXPAND_SIZE * 2 + 1);
	    	p.setStyle(Paint.Style.FILL_AND_STROKE);
	    }
	    
	    // Moves points into bitmap space; in the example above, (10,20) lands at (8,8).
	    float offsetX = bounds.left - BLUR_EXPAND - EXPAND_SIZE;
	    float offsetY = bounds.top - BLUR_EXPAND - EXPAND_SIZE;
	    
		List<PointF> curvePoints = this.getPoints();
	    
	    Path path = new Path();
	    path.moveTo(curvePoints.get(0).x - offsetX, curvePoints.get(0).y - offsetY);
	    for (int i=1; i<curvePoints.size(); i++)
	      path.lineTo(curvePoints.get(i).x - offsetX, curvePoints.get(i).y - offsetY);
	    path.lineTo(curvePoints.get(0).x - offsetX, curvePoints.get(0).y - offsetY);
	    
	    c.drawPath(path, p);
	    
	    // A negative E shrinks the shape: it is filled white first, then a black stroke of width
	    // 2|E|+1 paints over about |E| px inside the edge.
	    if (EXPAND_SIZE < 0){
	    	// now for shrink.
	    	p.setColor(Color.BLACK);
	    	p.setStrokeJoin(Paint.Join.ROUND);
	    	p.setStrokeCap(Paint.Cap.ROUND);
        	p.setStrokeWidth(Math.abs(EXPAND_SIZE) * 2 + 1);
        	p.setStyle(Paint.Style.STROKE);

        	c.drawPath(path, p);
	    }
	    
	    result.img = maskBmp;
	    result.needBlur = true;
	    result.blurFactor = BLUR_EXPAND;
	    
	    return result;
	}
	
	public List<PointF> getPoints() {  //move all sampling points in parts to a list
		List<PointF> maskPoints = new ArrayList<PointF>();
		for (int i = 0; i < parts.size(); i++){
			List<PointF> oneCurvePoints = parts.get(i).getCurvePoints();
			// Skips the last sample of each curve, so a curve with one sample adds nothing.
			for (int k = 0; k < oneCurvePoints.size() - 1; k++){
				maskPoints.add(oneCurvePoints.get(k));
			}
		}
		return maskPoints;
	}

	public void setParts(List<CurveSampler> parts_) {
		parts = parts_;
		computeBounds();
	}

}
