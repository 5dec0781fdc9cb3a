/*
 * Maps fixed template point sets onto a detected face using an affine transform built from three
 * point pairs. Each public method packs a three-point template triangle and the three given points
 * into flat x,y arrays, asks the native detector for a six-entry matrix, and then applies that
 * matrix to every template point. alignFacePoints yields the 22 face feature points, and
 * alignTenPoints yields the ten points that FaceMakeupData uses for the hair contour.
 */
package com.ralvaro.makeup.data;

import android.graphics.PointF;

import com.ralvaro.makeup.cv.NativeFaceDetector;

import java.util.ArrayList;
import java.util.List;

public class FaceAligner {
	/**
	 * Source triangle for alignTenPoints; row i is paired with triPoints.get(i), so callers must
	 * pass their three points in this row order.
	 */
	private static float[][] templateTriangleA = {
		{101.9F, 215.8F},
		{217.0F, 217.0F},
		{160.0F, 295.0F}
	};

	/**
	 * Source triangle for alignFacePoints; its third row is the same as templateTriangleA's third
	 * row.
	 */
	private static float[][] templateTriangleB = {
		{119.0F, 217.0F},
		{201.0F, 217.0F},
		{160.0F, 295.0F}
	};

	private static float[][] templateTenPoints = {
		{160.0F, 126.0F},
		{77.0F, 188.0F},
		{246.0F, 188.0F},
		{80.0F, 259.0F},
		{239.0F, 259.0F},
		{105.0F, 313.0F},
		{212.0F, 313.0F},
		{160.0F, 66.0F},
		{62.0F, 125.0F},
		{259.0F, 125.0F},
	};

	private static float[][] templateFacePoints = {
		{99.85F,215.6F},
		{118.75F,209.2F},
		{138.55F,221.0F},
		{115.3F,221.45F},
		{182.5F,220.3F},
		{199.0F,211.35F},
		{218.95F,216.55F},
		{203.45F,222.5F},
		{160.2F,222.1F},
		{158.7F,266.05F},
		{131.25F,294.25F},
		{148.4F,288.35F},
		{159.85F,290.95F},
		{170.15F,288.7F},
		{187.15F,295.1F},
		{170.9F,308.15F},
		{149.95F,308.05F},
		{160.9F,295.7F},
		{160.65F,296.6F},
		{227.95F,289.05F},
		{160.8F,347.4F},
		{90.0F,287.15F}
	};
	//Align the ten template points to three reference points.
	public static List<PointF> alignTenPoints(List<PointF> triPoints) {
		// The arrays are packed as x0,y0,x1,y1,x2,y2; triPoints needs at least three entries, or
		// get throws IndexOutOfBoundsException.
		float[] srcTriPoints = new float[6];
		float[] dstTriPoints = new float[6];
		float[] affineMatrix = new float[6];
		for (int i = 0; i < 3; ++i) {
			srcTriPoints[i * 2 + 0] = templateTriangleA[i][0];
			srcTriPoints[i * 2 + 1] = templateTriangleA[i][1];
			dstTriPoints[i * 2 + 0] = triPoints.get(i).x;
			dstTriPoints[i * 2 + 1] = triPoints.get(i).y;
		}
		NativeFaceDetector.calcAffineTransform2(srcTriPoints, dstTriPoints, affineMatrix);
		List<PointF> resultPoints = new ArrayList<PointF>();
		for (int i = 0; i < 10; ++i) {
			PointF alignedPt = new PointF();
			// The matrix is read as rows [m0 m1 m2; m3 m4 m5]. With 1,0,5,0,1,-3, the first
			// template point (160,126) lands at (165,123).
			alignedPt.x = templateTenPoints[i][0] * affineMatrix[0] + templateTenPoints[i][1] * affineMatrix[1] + affineMatrix[2];
			alignedPt.y = templateTenPoints[i][0] * affineMatrix[3] + templateTenPoints[i][1] * affineMatrix[4] + affineMatrix[5];
			resultPoints.add(alignedPt);
		}
		return resultPoints;
	}

	public static List<PointF> alignFacePoints(List<PointF> triPoints) {
		float[] srcTriPoints = new float[6];
		float[] dstTriPoints = new float[6];
		float[] affineMatrix = new float[6];
		for (int i = 0; i < 3; ++i) {
			srcTriPoints[i * 2 + 0] = templateTriangleB[i][0];
			srcTriPoints[i * 2 + 1] = templateTriangleB[i][1];
			dstTriPoints[i * 2 + 0] = triPoints.get(i).x;
			dstTriPoints[i * 2 + 1] = triPoints.get(i).y;
		}

		NativeFaceDetector.calcAffineTransform(srcTriPoints, dstTriPoints, affineMatrix);

		List<PointF> resultPoints = new ArrayList<PointF>();
		// The loop count matches the 22 rows of templateFacePoints, and buildFaceModel relies on
		// getting exactly this many points in this order.
		for (int i = 0; i < 22; ++i) {
			PointF alignedPt = new PointF();
			alignedPt.x = templateFacePoints[i][0] * affineMatrix[0] + templateFacePoints[i][1] * affineMatrix[1] + affineMatrix[2];
			alignedPt.y = templateFacePoints[i][0] * affineMatrix[3] + templateFacePoints[i][1] * affineMatrix[4] + affineMatrix[5];
			resultPoints.add(alignedPt);
		}

		return resultPoints;
	}


}
