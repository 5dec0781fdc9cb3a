/*
 * Draws eyelashes for one eye, following the same pipeline as the eye shadow overlay. onChanged
 * sets dirty flags, refresh starts a RenderTask, and renderBitmap rebuilds the mask and colored
 * bitmap on the worker. onRenderFinished applies alpha and placement. Here the native mask routine
 * receives a low-quality flag instead of a rendered eye border. bind sets that flag on small eyes.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.cv.RenderImage;
import com.ralvaro.makeup.data.ChangeListener;
import com.ralvaro.makeup.data.face.EyeModel;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.style.EyeLashStyle;

import java.util.List;

public class EyelashOverlay extends BaseOverlay implements ChangeListener {
	private EyeModel eyeModel = null;
	private EyeLashStyle eyelashModel = null;
	
	private boolean needsRender = true;
	private boolean needsMask = true;
	private RenderImage maskImage = null;

	public EyelashOverlay(Context context) {
		super(context);
	}

	private void refresh() {
		if (!eyelashModel.isShow()) {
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
	 * Pairs three eye feature points with three eyelash texture points as flat x,y arrays. Each
	 * list needs at least three entries. The native call builds the mask directly from these pairs
	 * and the style's lowQuality flag.
	 */
	private void computeMask() {
		float[] from = new float[6];
		float[] to = new float[6];

		List<PointF> featurePoints = eyeModel.getFeaturePts();
		List<PointF> eyeLashPoints = eyelashModel.getTexturePoints();

		// Walk the eye's feature points forwards or backwards depending on the eye side
		int startIdx = eyeModel.isLeft ? 0 : 2;
		// Left eye walks indices 0,1,2 and right eye walks 2,1,0, mirroring the texture mapping.
		int idxStep = eyeModel.isLeft ? 1 : -1;
		for (int i = 0; i < 3; ++i) {
			from[2 * i] = featurePoints.get(startIdx).x;
			from[2 * i + 1] = featurePoints.get(startIdx).y;
			to[2 * i] = eyeLashPoints.get(i).x;
			to[2 * i + 1] = eyeLashPoints.get(i).y;
			startIdx += idxStep;
		}
		
		maskImage = new RenderImage();
		boolean lowQuality = eyelashModel.isLowQuality();
		NativeFaceDetector.calculateEyeLashMask(1, from, to, lowQuality, maskImage);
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
			// The bitmap matches the mask image's size, and the mask region positions it.
			Bitmap bitmap = Bitmap.createBitmap(
					maskImage.img.getWidth(), 
					maskImage.img.getHeight(), 
					Bitmap.Config.ARGB_8888
			);
			int eyeLashColor = eyelashModel.getColor();
			NativeFaceDetector.renderEyeLash(maskImage, eyeLashColor, bitmap);
			this.region = maskImage.region;
			this.bitmap = bitmap;
		}		
	}

	/**
	 * Subscribes to the face, the chosen eye and the style, which refresh and computeMask then
	 * rely on.
	 */
	public void bind(FaceModel faceModel, EyeLashStyle eyelash, boolean isLeft) {
		super.setFace(faceModel);
		this.face.addListener(this);
		
		this.eyeModel = isLeft ? this.face.leftEye : this.face.rightEye;
		this.eyeModel.addListener(this);
		
		this.eyelashModel = eyelash;
		this.eyelashModel.addListener(this);
		
		// If the eye outline's bounding box is narrower than 50, for example 40 wide, the shared
		// style is switched to low quality. This code only ever sets the flag to true, never back
		// to false.
		if (PointMath.boundingRect(eyeModel.getFeaturePts()).width() < 50) {
			eyelash.setLowQuality(true);
		}
	}

	/**
	 * "amount" only updates alpha; "color" recolors; "featureChanged" rebuilds the mask too. Any
	 * other property reuses the cached bitmap if nothing is dirty.
	 */
	@Override
	public void onChanged(String property, Object data) {
		if (property.equals("amount")) {
			setAlpha(eyelashModel.getAmount());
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
		setAlpha(eyelashModel.getAmount());
		showBitmap();
	}
}
