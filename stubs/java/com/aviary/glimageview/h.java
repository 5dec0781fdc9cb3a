// Stand-in for com.aviary.glimageview.h of the Aviary GL image view (obfuscated, served by no
// registry): receives a square of rendered pixels (ARGB, top row first).
package com.aviary.glimageview;

public interface h {
	void a(int[] pixels);
}
