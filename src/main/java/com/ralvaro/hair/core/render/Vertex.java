package com.ralvaro.hair.core.render;

/**
 * One mesh vertex: its position (x, y) in photo pixels and its texture coordinate (u, v) in the
 * hair mask, 0..1.
 */
public class Vertex {
	public final float x;
	public final float y;
	public final float u;
	public final float v;

	public Vertex(float x, float y, float u, float v) {
		this.x = x;
		this.y = y;
		this.u = u;
		this.v = v;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getU() {
		return u;
	}

	public float getV() {
		return v;
	}
}
