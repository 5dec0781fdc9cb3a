/*
 * Draws foundation over the skin. The mask is built natively from rendered mouth and eye masks,
 * three skin-to-reference point pairs, two nose points and three contour points. The mask is then
 * colored with a smoothing value scaled by eye distance. Like the eye overlays, it marks itself
 * dirty on changes and renders on a RenderTask worker. onRenderFinished applies alpha and
 * placement.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.cv.RenderImage;
import com.ralvaro.makeup.data.ChangeListener;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.style.SkinMaskStyle;

import java.util.List;

public class FoundationOverlay extends BaseOverlay implements ChangeListener {
	private SkinMaskStyle foundationModel = null;

	private RenderImage maskImage = null;
	private boolean needsRender = true;
	private boolean needsMask = true;

	public FoundationOverlay(Context context) {
		super(context);
	}

	private void refresh() {
		if (!foundationModel.isShow()) {
			clearImage();
		} else {
			if (!needsRender && !needsMask) {
				onRenderFinished();
			} else {
				new RenderTask(this, this).execute();
			}
		}
	}

	private void computeMask() {
		// All sizes scale with eye distance, so the mask keeps its proportions across image
		// resolutions.
		float eyeDistance = face.getEyeDistance();
		
		float shrinkScale = 1;
		// Eye distances above 100 give a shrink factor below 1, for example 250 gives 0.4.
		// Anything up to 100 keeps 1.
		if (eyeDistance > 100) {
			shrinkScale = 100 / eyeDistance;
		}
		
		// With an eye distance of 80, the radii are 2 and 4. The mouth and eye blurs then come
		// out at their floors of 3 and 5.
		float radius1 = eyeDistance / 40;
		float radius2 = eyeDistance / 20;
		
		// With an eye distance of 200, radius1 is 5 and radius2 is 10. The mouth blur is 3, since
		// 2.5 is raised to the floor, and the eye blur is 5.
		float mouthBlur = Math.max(radius1 / 2, 3);
		float eyeBlur = Math.max(radius2 / 2, 5);
		
		RenderImage mouthMask = face.mouth.render(Math.round(radius1), Math.round(mouthBlur));
		RenderImage leftEyeMask = face.leftEye.render(Math.round(radius2), Math.round(eyeBlur));
		RenderImage rightEyeMask = face.rightEye.render(Math.round(radius2), Math.round(eyeBlur));
		
		maskImage = new RenderImage();
		
		// Needs at least three skin and reference points, two nose points and three contour
		// points, which fill the fixed-size arrays below.
		List<PointF> skinPoints = face.getSkinTransformPts();
		List<PointF> refPoints = foundationModel.getRefPoints();
		List<PointF> hl1Points = face.nose.getFeaturePts();
		List<PointF> hl2Points = face.faceContour.getFeaturePts();
		
		float[] skinFrom = new float[6];
		float[] skinTo = new float[6];
		float[] hl1 = new float[4];
		float[] hl2 = new float[6];
		
		for (int i = 0; i < 3; ++i) {
			skinFrom[2 * i] = skinPoints.get(i).x;
			skinFrom[2 * i + 1] = skinPoints.get(i).y;
			skinTo[2 * i] = refPoints.get(i).x;
			skinTo[2 * i + 1] = refPoints.get(i).y;
		}
		
		for (int i = 0; i < 2; ++i) {
			hl1[2 * i] = hl1Points.get(i).x;
			hl1[2 * i + 1] = hl1Points.get(i).y;
		}
		
		for (int i = 0; i < 3; ++i) {
			hl2[2 * i] = hl2Points.get(i).x;
			hl2[2 * i + 1] = hl2Points.get(i).y;
		}
		
		// The 2 and 3 are point counts matching the sizes of hl1 and hl2.
		NativeFaceDetector.calculateSkinMask(mouthMask, leftEyeMask, rightEyeMask, 
				shrinkScale, skinFrom, skinTo, hl1, 2, hl2, 3, maskImage);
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
			float eyeDistance = face.getEyeDistance();
			
			Bitmap bitmap = Bitmap.createBitmap(
					maskImage.img.getWidth(), 
					maskImage.img.getHeight(), 
					Bitmap.Config.ARGB_8888
			);
			
			int skinColor = foundationModel.getColor();
			// The last numeric argument is eye distance divided by 10, for example 8 for an eye
			// distance of 80.
			NativeFaceDetector.renderFoundation(maskImage, skinColor, eyeDistance / 10, bitmap);
			this.region = maskImage.region;
			this.bitmap = bitmap;
		}		
	}

	/**
	 * Sets face directly instead of through setFace. Among face parts, it listens only to the
	 * mouth and both eyes, whose feature changes rebuild the mask.
	 */
	public void bind(FaceModel faceModel, SkinMaskStyle model) {
		this.face = faceModel;
		foundationModel = model;
		this.foundationModel.addListener(this);
		
		this.face.mouth.addListener(this);	
        this.face.leftEye.addListener(this);
        this.face.rightEye.addListener(this);
	}

	@Override
	public void onChanged(String property, Object data) {
		if (property.equals("amount")) {
			setAlpha(foundationModel.getAmount());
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
		setAlpha(foundationModel.getAmount());
		showBitmap();
	}
}
