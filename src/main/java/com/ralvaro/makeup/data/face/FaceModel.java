/*
 * Aggregates one face's parts. The constructor creates both eyes (only the left one flagged), the
 * mouth, teeth, nose, and the face and hair contours, each holding its own feature points. The two
 * measurement methods read points straight from those parts, so those points must be set first.
 * Only setHasTeeth fires a change notification; replacing a part through its setter does not.
 */
package com.ralvaro.makeup.data.face;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.data.FaceMakeupData;

import java.util.ArrayList;
import java.util.List;

public class FaceModel extends FacialModel {
	// Back link to the photo's makeup data; transient keeps it out of the face JSON.
	public transient FaceMakeupData makeupData = null;

	public EyeModel leftEye = null;
	public EyeModel rightEye = null;
	public MouthModel mouth = null;
	public TeethModel teeth = null;
	public NoseModel nose = null;

	public FacialModel faceContour = null;
	public FacialModel hairContour = null;
	private boolean hasTeeth = false;


	public FaceModel() {
		leftEye = new EyeModel();
		leftEye.setIsLeft(true);
		rightEye = new EyeModel();
		rightEye.setIsLeft(false);

		mouth = new MouthModel();
		teeth = new TeethModel();
		nose = new NoseModel();
		faceContour = new FacialModel();
		hairContour = new FacialModel();
	}
	
	public FacialModel getFaceContour() {
		return faceContour;
	}

	public FacialModel getHairContour() {
		return hairContour;
	}

	public boolean getHasTeeth() {
		return hasTeeth;
	}

	public EyeModel getLeftEye() {
		return leftEye;
	}

	public MouthModel getMouth() {
		return mouth;
	}

	public NoseModel getNose() {
		return nose;
	}


	public EyeModel getRightEye() {
		return rightEye;
	}

	public TeethModel getTeeth() {
		return teeth;
	}

	public void setFaceContour(FacialModel faceContour) {
		this.faceContour = faceContour;
	}


	public void setHairContour(FacialModel hairContour) {
		this.hairContour = hairContour;
	}

	public void setHasTeeth(boolean hasTeeth) {
		// Notifies only on a real change, so setting the same value twice sends a single
		// featureChanged.
		if (this.hasTeeth != hasTeeth) {
			this.hasTeeth = hasTeeth;
			notifyChanged("featureChanged");
		}
	}

	public void setLeftEye(EyeModel leftEye) {
		this.leftEye = leftEye;
	}


	public void setMouth(MouthModel mouth) {
		this.mouth = mouth;
	}

	public void setNose(NoseModel nose) {
		this.nose = nose;
	}

	public void setRightEye(EyeModel rightEye) {
		this.rightEye = rightEye;
	}

	public void setTeeth(TeethModel teeth) {
		this.teeth = teeth;
	}

	/**
	 * Length of PointMath.subtract applied to the left eye's point 0 and the right eye's point 2.
	 * It needs at least one point in the left eye and three in the right.
	 */
	public float getEyeDistance() {
		List<PointF> ptsLeftEye = this.getLeftEye().getFeaturePts();
		List<PointF> ptsRightEye = this.getRightEye().getFeaturePts();
		return PointMath.subtract(ptsLeftEye.get(0), ptsRightEye.get(2)).length(); 
	}

	/**
	 * Returns a new list of three points in fixed order: left eye point 0, right eye point 2, then
	 * face contour point 1. The PointF objects are the parts' own, not copies.
	 */
	public List<PointF> getSkinTransformPts() {
		List<PointF> ptsLeftEye = this.getLeftEye().getFeaturePts();
		List<PointF> ptsRightEye = this.getRightEye().getFeaturePts();
		List<PointF> ptsFaceContour = this.getFaceContour().getFeaturePts();
		List<PointF> dstPts = new ArrayList<PointF>();
        dstPts.add(ptsLeftEye.get(0));
        dstPts.add(ptsRightEye.get(2));
        dstPts.add(ptsFaceContour.get(1));
        return dstPts;
	}
}
