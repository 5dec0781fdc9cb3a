package com.ralvaro.hair.core.render;

import com.ralvaro.hair.core.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of hair points, convertible to and from interleaved x,y floats.
 */
public class RefPoints {
	private List<Point> hairContour = new ArrayList<Point>();

	public RefPoints() {
	}

	public List<Point> getHairContour() {
		return hairContour;
	}

	/**
	 * A null list is kept as an empty one.
	 */
	public void setHairContour(List<Point> points) {
		hairContour = points == null ? new ArrayList<Point>() : points;
	}

	/**
	 * n points give 2n floats: x0, y0, x1, y1, ...
	 */
	public float[] toFloatArray() {
		float[] xy = new float[hairContour.size() * 2];
		for (int i = 0; i < hairContour.size(); i++) {
			xy[2 * i] = hairContour.get(i).x;
			xy[2 * i + 1] = hairContour.get(i).y;
		}
		return xy;
	}

	/**
	 * Reads interleaved x,y floats; a null array gives no points.
	 */
	public static RefPoints parse(float[] xy) {
		RefPoints ref = new RefPoints();
		if (xy != null) {
			for (int i = 0; i + 1 < xy.length; i += 2) {
				ref.hairContour.add(new Point(xy[i], xy[i + 1]));
			}
		}
		return ref;
	}
}
