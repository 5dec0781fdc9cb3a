/*
 * Holds one color value, filled from JSON and drawn as an opaque swatch.
 */
package com.ralvaro.makeup.model;

public class ColorItem {
	public int color;
}
