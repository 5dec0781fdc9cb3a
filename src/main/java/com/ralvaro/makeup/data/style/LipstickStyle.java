/*
 * Style with no assets of its own; it only sets the default amount to 0.4.
 */
package com.ralvaro.makeup.data.style;

public class LipstickStyle extends Style {
	public LipstickStyle() {
		amount = 0.4f;
	}
}
