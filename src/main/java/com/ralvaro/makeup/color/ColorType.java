package com.ralvaro.makeup.color;

/**
 * Hair colour kinds. The id of COLOR0..COLOR9 is the colorId of the matching hairColors.json entry
 * (the ColorItem key); DEFAULT (no colour) and INVALID use ids that match no entry.
 */
public enum ColorType {
	DEFAULT(-1), INVALID(-2), COLOR0(0), COLOR1(1), COLOR2(2), COLOR3(3), COLOR4(4), COLOR5(5),
	COLOR6(6), COLOR7(7), COLOR8(8), COLOR9(9);

	public final int id;

	ColorType(int id) {
		this.id = id;
	}
}
