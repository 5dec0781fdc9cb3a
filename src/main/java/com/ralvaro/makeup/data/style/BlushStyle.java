package com.ralvaro.makeup.data.style;

/**
 * Only the base style fields; default amount 0.4.
 */
public class BlushStyle extends Style {
	public BlushStyle() {
		amount = 0.4f;
	}
}
