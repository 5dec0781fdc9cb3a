/*
 * Colors the lips from a mask built out of the mouth outline and, when the face has teeth, a teeth
 * mask. Unlike the other overlays, refresh calls renderBitmap and onRenderFinished directly on the
 * calling thread. An empty lip region leaves bitmap null, so showBitmap then changes nothing.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.cv.RenderImage;
import com.ralvaro.makeup.data.ChangeListener;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.face.MouthModel;
import com.ralvaro.makeup.data.face.TeethModel;
import com.ralvaro.makeup.data.style.LipstickStyle;

import java.util.List;

public class LipstickOverlay extends BaseOverlay implements ChangeListener {
	private MouthModel mouthModel = null;
	private TeethModel teethModel = null;
	private LipstickStyle lipstickModel = null;
	
	private boolean needsRender = true;
	private boolean needsMask = true;
	private RenderImage lipMaskImage = null;
	private RenderImage teethMaskImage = null;

	public LipstickOverlay(Context context) {
		super(context);
	}

	/**
	 * Runs the render steps in order on the calling thread, so the flags are never touched by a
	 * worker here.
	 */
	private void refresh() {
		if (!lipstickModel.isShow()) {
			clearImage();
		} else {
			if (!needsRender && !needsMask) {
				onRenderFinished();
			} else {
				// Rendered synchronously on the calling thread
				renderBitmap();
				onRenderFinished();
			}
		}
	}

	private void computeMask() {
		List<PointF> featurePoints = mouthModel.getFeaturePts();
		PointF leftPoint = featurePoints.get(0);
		PointF rightPoint = featurePoints.get(4);
		
		// The mouth width between feature points 0 and 4 is divided by 40, with a floor of 3. A
		// width of 200 gives 5, and a width of 80 gives 2, which becomes 3. intValue truncates, so
		// 130 gives 3.25 and then 3.
		Float mouthRadius = PointMath.subtract(leftPoint, rightPoint).length();
		mouthRadius = Math.max(3, mouthRadius / 40);
		RenderImage mouthMask = mouthModel.render(1, mouthRadius.intValue());
		
		// The teeth mask is only rebuilt when the face has teeth. Otherwise the field keeps its
		// earlier value, and the native call receives hasTeeth as false.
		if (face.getHasTeeth()) {
			this.teethMaskImage = teethModel.renderTeeth(leftPoint, rightPoint, 0, mouthRadius.intValue());
		}
		
		this.lipMaskImage = new RenderImage();
		
		NativeFaceDetector.calculateLipMask(mouthMask, face.getHasTeeth(), 
				this.teethMaskImage, this.lipMaskImage);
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
			// A lip region with zero width or zero height produces no bitmap.
			if (lipMaskImage.region.width() > 0 && lipMaskImage.region.height() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(
						lipMaskImage.img.getWidth(), 
						lipMaskImage.img.getHeight(), 
						Bitmap.Config.ARGB_8888
				);
				
				int lipstickColor = lipstickModel.getColor();
				NativeFaceDetector.renderLipstick(lipMaskImage, lipstickColor, bitmap);
				this.region = lipMaskImage.region;
				this.bitmap = bitmap;
			} else {
				this.bitmap = null;
			}
		}		
	}

	/**
	 * Listens to the face, mouth, teeth and style; refresh and computeMask need all of these
	 * fields set.
	 */
	public void bind(FaceModel faceModel, LipstickStyle lipstick) {
		super.setFace(faceModel);
		
		this.face.addListener(this);
		
		this.mouthModel = this.face.mouth;
		this.mouthModel.addListener(this);
		
		this.teethModel = this.face.teeth;
		this.teethModel.addListener(this);
		
		this.lipstickModel = lipstick;
		this.lipstickModel.addListener(this);
	}

	@Override
	public void onChanged(String property, Object data) {
		if (property.equals("amount")) {
			setAlpha(lipstickModel.getAmount());
			invalidate();
			return;
		}

		if (property.equals("color")) {
			needsRender = true;
		} else if (property.equals("featureChanged")) {
			// A teeth change is dropped when the face has no teeth, because teeth do not enter the
			// mask then.
			if (data == this.teethModel && !this.face.getHasTeeth()) {
				return;
			}
			
			needsRender = true;
			needsMask = true;
		}

		refresh();
	}

	@Override
	protected void onRenderFinished() {
		setAlpha(lipstickModel.getAmount());
		showBitmap();
	}
}
