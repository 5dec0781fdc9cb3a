/*
 * An ImageView that shows one rendered bitmap at a rectangle of its parent, used as the base of
 * each makeup overlay. Subclasses fill bitmap and region in renderBitmap and then call showBitmap
 * from onRenderFinished; here both of those hooks do nothing.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvaro.makeup.data.face.FaceModel;

public class BaseOverlay extends ImageView {
	protected FaceModel face = null;
	protected Bitmap bitmap = null;
	protected Rect region = null;

	public BaseOverlay(Context context) {
		super(context);
	}

	protected void renderBitmap() {

	}

	protected void onRenderFinished() {

	}

	protected void clearImage() {
		setImageDrawable(null);
	}

	/**
	 * Moves the view to the region's top-left corner and resizes its current layout params to the
	 * region. The view must already have layout params from its parent, and region must be set
	 * whenever bitmap is. With a null bitmap nothing changes.
	 */
	public void showBitmap() {
		if (bitmap != null) {
			setImageBitmap(bitmap);
			setX(region.left);
			setY(region.top);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = region.right - region.left;
			params.height = region.bottom - region.top;
			setLayoutParams(params);
			invalidate();
		}
	}

	protected void setFace(FaceModel face) {
		this.face = face;
	}
}
