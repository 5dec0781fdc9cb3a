/*
 * Stacks the six makeup overlays in one FrameLayout and binds each to the shared face model and
 * its own style entry. The constructor creates and adds the overlays. bind must follow before any
 * model change reaches them, since the overlays dereference their bound models.
 */
package com.ralvaro.makeup.overlay;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.style.StyleSet;

public class FaceMakeupGroup extends FrameLayout {
	public EyeShadowOverlay leftEyeShadow = null;
	public EyeShadowOverlay rightEyeShadow = null;
	public EyelashOverlay leftEyelash = null;
	public EyelashOverlay rightEyelash = null;
	public LipstickOverlay lipstick = null;
	public FoundationOverlay foundation = null;

	public FaceModel faceModel = null;

	public FaceMakeupGroup(Context context) {
		super(context);
		this.createOverlays();
	}

	private void createOverlays() {
		this.lipstick = new LipstickOverlay(getContext());
		this.leftEyeShadow = new EyeShadowOverlay(getContext());
		this.rightEyeShadow = new EyeShadowOverlay(getContext());
		this.leftEyelash = new EyelashOverlay(getContext());
		this.rightEyelash = new EyelashOverlay(getContext());
		this.foundation = new FoundationOverlay(getContext());

		// Children added later draw on top, so foundation sits lowest, eye shadow lies under
		// eyelashes, and lipstick is topmost.
		addView(this.foundation);
		addView(this.leftEyeShadow);
		addView(this.rightEyeShadow);
		addView(this.leftEyelash);
		addView(this.rightEyelash);
		addView(this.lipstick);
	}

	/**
	 * The boolean passed to each eye overlay selects whether it follows the left or the right eye
	 * model.
	 */
	public void bind(FaceModel faceModel, StyleSet styleSet) {
		this.faceModel = faceModel;

		this.foundation.bind(faceModel, styleSet.skinMask);
		// Each eye shadow has its own style entry.
		this.leftEyeShadow.bind(faceModel, styleSet.eyeShadowLeft, true);
		this.rightEyeShadow.bind(faceModel, styleSet.eyeShadowRight, false);
		this.leftEyelash.bind(faceModel, styleSet.eyeLashLeft, true);
		this.rightEyelash.bind(faceModel, styleSet.eyeLashRight, false);
		this.lipstick.bind(this.faceModel, styleSet.lipstick);
	}
}
