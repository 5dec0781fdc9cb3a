/*
 * Shows the photo at its own pixel size, with a FaceMakeupGroup bound to the same data layered on
 * top. Each call to setImageModel discards the previous children and builds both layers again.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvaro.makeup.data.FaceMakeupData;

public class MakeupView extends FrameLayout {
	private FaceMakeupData imageModel = null;
 	public FaceMakeupGroup faceGroup = null;
    
	public MakeupView(Context context) {
		super(context);
	}
	
	/**
	 * hide and show need an earlier setImageModel with a non-null model, since faceGroup is only
	 * created there.
	 */
	public void hide() {
		this.faceGroup.setVisibility(INVISIBLE);
	}
	
	public void show() {
		this.faceGroup.setVisibility(VISIBLE);
	}
	
	public void setImageModel(FaceMakeupData model) {
	    this.imageModel = model;
	    // Removes the old image and group first, so a null model leaves the view empty.
	    this.removeAllViews();
	    if (this.imageModel == null) {
	    	return;
	    }
	    
	    ImageView imageView = new ImageView(getContext());
	    Bitmap bitmap = this.imageModel.getBitmap();
	    imageView.setImageBitmap(bitmap);
	    
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

	    // Both the image and the makeup group share these params, sized to the bitmap, so overlay
	    // regions line up with image pixels.
	    LayoutParams params = new LayoutParams(width, height);
	    addView(imageView, params);
	    
	    this.faceGroup = new FaceMakeupGroup(this.getContext());
	    this.faceGroup.bind(this.imageModel.face, this.imageModel.styles);
	    addView(faceGroup, params);
	    
	    LayoutParams bglayout = new LayoutParams(width, height);
	    params.width = width;
	    params.height = height;

	    setLayoutParams(bglayout);
	}
}
