/*
 * Draws eye shadow for one eye as a bitmap placed over the face image. bind subscribes to the
 * face, the chosen eye and the style, and onChanged turns each change into dirty flags. refresh
 * then either reshows the cached bitmap or starts a RenderTask. On the worker, renderBitmap
 * rebuilds the mask from eye and texture points when needed and colors it natively. Back on the UI
 * thread, onRenderFinished applies the amount as alpha and positions the bitmap.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.cv.RenderImage;
import com.ralvaro.makeup.data.ChangeListener;
import com.ralvaro.makeup.data.face.EyeModel;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.style.EyeShadowStyle;

import java.util.List;

public class EyeShadowOverlay extends BaseOverlay implements ChangeListener {
	private EyeModel eyeModel = null;
	private EyeShadowStyle eyeShadowModel = null;
	
	/**
	 * Dirty flags written by onChanged on the UI thread and read and cleared by renderBitmap on
	 * the worker. Both start true, so the first visible refresh builds the mask and the bitmap.
	 */
	private boolean needsRender = true;
	private boolean needsMask = true;
	private RenderImage maskImage = null;

	public EyeShadowOverlay(Context context) {
		super(context);
	}

	private void refresh() {
		// Hiding only clears the drawable and keeps the flags and cached bitmap, so showing again
		// with nothing dirty reuses the old bitmap.
		if (!eyeShadowModel.isShow()) {
			clearImage();
		} else {
			if (!needsRender && !needsMask) {
				onRenderFinished();
			} else {
				new RenderTask(this, this).execute();
			}
		}
	}

	/**
	 * Builds three point pairs, as flat x,y arrays of six floats, that map eye feature points onto
	 * texture points. These go to the native mask routine together with the eye's border image
	 * from render(0, 5). Each list needs at least three points.
	 */
	private void computeMask() {
		float[] from = new float[6];
		float[] to = new float[6];

		List<PointF> featurePoints = eyeModel.getFeaturePts();
		List<PointF> eyeShadowPoints = eyeShadowModel.getTexturePoints();

		// Walk the eye's feature points forwards or backwards depending on the eye side
		int startIdx = eyeModel.isLeft ? 0 : 2;
		// The left eye uses feature points 0,1,2 and the right eye uses 2,1,0, so for the right
		// eye texture point 0 pairs with feature point 2.
		int idxStep = eyeModel.isLeft ? 1 : -1;
		for (int i = 0; i < 3; ++i) {
			from[2 * i] = featurePoints.get(startIdx).x;
			from[2 * i + 1] = featurePoints.get(startIdx).y;
			to[2 * i] = eyeShadowPoints.get(i).x;
			to[2 * i + 1] = eyeShadowPoints.get(i).y;
			startIdx += idxStep;
		}
		
		RenderImage borderImage = eyeModel.render(0, 5);
		maskImage = new RenderImage();
		
		NativeFaceDetector.calculateEyeShadowMask(1, from, to, borderImage, maskImage);
	}

	@Override
	protected void renderBitmap() {
		// Each flag is cleared before its work, so a change made while this runs on the worker
		// renders again; a new mask always needs a new bitmap.
		if (needsMask) {
			needsMask = false;
			computeMask();
			needsRender = true;
		}
		if (needsRender) {
			this.needsRender = false;
			// The bitmap takes the mask image's size, and the mask's region later gives its
			// position and size in the parent.
			Bitmap bitmap = Bitmap.createBitmap(
					maskImage.img.getWidth(), 
					maskImage.img.getHeight(), 
					Bitmap.Config.ARGB_8888
			);
			int eyeShadowColor = eyeShadowModel.getColor();

			NativeFaceDetector.renderEyeShadow(maskImage, eyeShadowColor, bitmap);
			this.region = maskImage.region;
			this.bitmap = bitmap;
		}
	}

	/**
	 * Must run before any change arrives, because refresh and computeMask dereference the eye and
	 * style fields set here.
	 */
	public void bind(FaceModel faceModel, EyeShadowStyle eyeShadow, boolean isLeft) {
		super.setFace(faceModel);
		this.face.addListener(this);
		
		this.eyeModel = isLeft ? this.face.leftEye : this.face.rightEye;
		this.eyeModel.addListener(this);
		
		this.eyeShadowModel = eyeShadow;
		this.eyeShadowModel.addListener(this);
	}

	/**
	 * "amount" only changes the view alpha, with no rendering. "color" recolors the existing mask,
	 * and "featureChanged" rebuilds both mask and bitmap. Any other property just refreshes, which
	 * reuses the cached bitmap when nothing is dirty.
	 */
	@Override
	public void onChanged(String property, Object data) {
		if (property.equals("amount")) {
			setAlpha(eyeShadowModel.getAmount());
			invalidate();
			return;
		}

		if (property.equals("color")) {
			needsRender = true;
		} else if (property.equals("featureChanged")) {
			needsRender = true;
			needsMask = true;
		}

		refresh();
	}

	@Override
	protected void onRenderFinished() {
		setAlpha(eyeShadowModel.getAmount());
		showBitmap();
	}
}
