package com.ralvaro.hair.core;

import android.content.Context;

import com.ralvaro.makeup.util.LogUtils;

/**
 * Used to calculate control points, vertices and texCoords data from the native
 * library.
 * 
 */
public class DBNTransformWrapper {
	static {
		// The native library must be loaded before any native method of this class runs, so it is
		// done once when the class is initialised.
		System.loadLibrary("dbn");
		LogUtils.log("1876543214987654321987654321`");
	}

	/**
	 * reference to the instance in native space
	 */
	private long nativeHandle;

	/**
	 * native interface function
	 * @param context
	 */
	private native long init(Context context);

	/**
	 * native interface function
	 * @param ref
	 */
	private native void release(long ref);

	/**
	 * native interface function
	 * @param ref
	 * @param controlPoints
	 * @param srcContours
	 * @param dstContours
	 * @param srcPoints
	 * @param contoursNum
	 * @param numPoints
	 */
	private native void calculateControlPoints(long ref, float[] controlPoints,
			float[] srcContours, float[] dstContours, float[] srcPoints,
			int contoursNum, int numPoints);

	/**
	 * native interface function
	 * @param ref
	 * @param vertice
	 * @param texCoords
	 * @param controlPoints
	 * @param hairPoints
	 * @param pointNum
	 * @param width
	 * @param height
	 */
	private native void calculateVerticeAndTexCoords(long ref, float[] vertice,
			float[] texCoords, float[] controlPoints, float[] hairPoints,
			int pointNum, int width, int height);

	/**
	 * @param context
	 */
	public DBNTransformWrapper(Context context) {
		// The returned handle is passed back to every native call; dispose() must be called once
		// to free it, and no compute call may follow dispose().
		nativeHandle = init(context);
		LogUtils.log("DBN", "Pointer Address: " + nativeHandle);
	}

	public void dispose() {
		release(nativeHandle);
	}

	/**
	 * Calculate control points for current image, controlPoints parameter will
	 * be filled with the calculated data
	 * 
	 * @param controlPoints
	 * @param srcContours
	 * @param dstContours
	 * @param srcPoints
	 * @param contoursNum
	 * @param numPoints
	 */
	public void computeControlPoints(float[] controlPoints, float[] srcContours,
			float[] dstContours, float[] srcPoints, int contoursNum,
			int numPoints) {
		// Arrays are interleaved x,y pairs; contoursNum and numPoints count points, so each is
		// half the matching array length.
		calculateControlPoints(nativeHandle, controlPoints, srcContours,
				dstContours, srcPoints, contoursNum, numPoints);
	}

	/**
	 * Calculate vertice and texture coordinates for the warped mask texture,
	 * parameter will be filled with new data.
	 * 
	 * @param vertice
	 * @param texCoords
	 * @param controlPoints
	 * @param hairPoints
	 * @param pointNum
	 * @param width
	 * @param height
	 */
	public void computeVerticesAndTexCoords(float[] vertice, float[] texCoords,
			float[] controlPoints, float[] hairPoints, int pointNum, int width,
			int height) {
		// vertice and texCoords are filled in place and must be sized for the whole vertex grid by
		// the caller.
		calculateVerticeAndTexCoords(nativeHandle, vertice, texCoords,
				controlPoints, hairPoints, pointNum, width, height);
	}
}
