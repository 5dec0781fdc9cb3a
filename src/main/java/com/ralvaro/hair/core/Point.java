package com.ralvaro.hair.core;

/**
 * A point with float coordinates, as stored in the style JSON ({"x":160,"y":126}).
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
