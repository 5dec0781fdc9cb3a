/*
 * Pairs a bitmap with its region in the original image, plus blur settings that later steps read.
 */
package com.ralvaro.makeup.cv;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class RenderImage {
	
	public RenderImage(){
		img = null;
		region = new Rect();
		needBlur = false;
		blurFactor = 0;
	}

	/**
	 * needBlur and blurFactor keep the Java defaults, false and 0.
	 */
	public RenderImage(Bitmap theImg, Rect theRegion){
		img = theImg;
		region = theRegion;
	}

	public Bitmap  		img;	// image

	public Rect    		region;	// where is the image in original image.
	public boolean      needBlur;
	public int			blurFactor;
}
