/*
 * Static helpers for PointF vector math, integer bounding boxes and deep copies of point lists;
 * each returns new objects and leaves its inputs unchanged.
 */
package com.ralvaro.makeup.cv;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class PointMath {
	public static PointF add(PointF v1, PointF v2){
		return new PointF(v1.x + v2.x, v1.y + v2.y);
	}

	public static PointF scale(PointF v1, float v2){
		return new PointF(v1.x * v2, v1.y * v2);
	}

	
	public static PointF subtract(PointF v1, PointF v2) {
		return new PointF(v1.x - v2.x, v1.y - v2.y);
	}

	/**
	 * Returns the unit vector from v1 toward v2; equal points give 0/0, so both components are
	 * NaN.
	 */
	public static PointF normalize(PointF v1, PointF v2) {
		final float length = subtract(v1, v2).length();
		return new PointF((v2.x - v1.x) / length, (v2.y - v1.y) / length);
	}
	
	public static PointF midpoint( PointF a, PointF b )
	{
		return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
	}
	
	public static Rect boundingRect(List<PointF> points)
	{
		// All four sides start at the first point.
		Rect rect = new Rect(0, 0, 0, 0);
		
		if ( points.size() == 0 )
		{
			return rect;
		}
		
		// Corners are rounded: points (1.4,2.6) and (3.5,-1) give left 1, right 4, top -1, bottom
		// 3. An empty list returns Rect(0,0,0,0).
		rect.left = rect.right = Math.round(points.get(0).x);
		rect.top = rect.bottom = Math.round(points.get(0).y);

		for ( int i = 1; i < points.size(); i++ )
		{
			if ( Math.round(points.get(i).x) < rect.left )
				rect.left = Math.round(points.get(i).x);
			
			if ( Math.round(points.get(i).x) > rect.right )
				rect.right = Math.round(points.get(i).x);
			
			if ( Math.round(points.get(i).y) < rect.top )
				rect.top = Math.round(points.get(i).y);
			
			if ( Math.round(points.get(i).y) > rect.bottom )
				rect.bottom = Math.round(points.get(i).y);
		}
		
		return rect;
	}
	
	public static List<PointF> copyPoints(List<PointF> points)
	{
		List<PointF> newPoints = new ArrayList<PointF>();
		for(int i = 0; i < points.size(); ++i)
		{
			// Builds new PointF objects, so edits to the copy don't touch the input.
			PointF point = new PointF(points.get(i).x, points.get(i).y);
			newPoints.add(point);
		}
		
		return newPoints;
	}
}
