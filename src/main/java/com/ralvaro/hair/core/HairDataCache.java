package com.ralvaro.hair.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.ralvaro.hair.core.render.RefPoints;
import com.ralvaro.hair.core.render.Vertex;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.util.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Cache data for all hair data, as control points, hair reference points,
 * warping mask texture,
 * vertices and texture coordinates, etc.
 * 
 */
@SuppressWarnings("unused")
@SuppressLint("UseValueOf")
public class HairDataCache implements Parcelable {
	/**
	 * Ten x,y pairs, so twenty floats; a standard reference set must match the contour array
	 * length or control points are not computed.
	 */
	public static final float[] DEFAULT_REF_POINTS = {
		160.0f, 126.0f,
		 77.0f, 188.0f,
		246.0f, 188.0f,
		 80.0f, 259.0f,
		239.0f, 259.0f,
		105.0f, 313.0f,
		212.0f, 313.0f,
		160.0f,  66.0f,
		 62.0f, 125.0f,
		259.0f, 125.0f};

	public static final Uri REF_HAIR_URI = Uri.parse("file:///android_asset/ref_hair.png");

	@SuppressWarnings("unused")
	public static final Creator<HairDataCache> CREATOR = new HairDataCreator();

	/**
	 * Used to reset Hair data like control points when Style not changed.
	 */
	private long mLastStyleId = 0;

	/**
	 * Reference points used for image warping
	 */
	private float[] mControlPoints;
	/**
	 * Standard reference points, used to calculate control points for current
	 * style picture
	 */
	private float[] mStdRefPoints;

	/**
	 * Hair texture info, including hair points and hair mask texture
	 */
	private HairTexture mHairTexture;
	/**
	 * Original picture width and height
	 */
	private int mOrigWidth;
	private int mOrigHeight;

	/**
	 * Vertice data for the warped mask texture
	 */
	private float[] mVertice;
	/**
	 * Texture coordinates for the warped mask texture
	 */
	private float[] mTexCoords;

	/**
	 * Vertice rows and columns
	 */
	private int mVertexRows = 0;
	private int mVertexColumns = 0;

	/**
	 * Observers for hair data changed
	 */
	private HairDataObserver mHairDataObserver = null;

	/**
	 * Hair mask transform class interface
	 */
	private Context mContext = null;
	private DBNTransformWrapper mDBNTransformWrapper = null;

	/**
	 * Construct a new Hair cache
	 * 
	 */
	public HairDataCache(Context context) {
		mHairTexture = null;
		mVertexColumns = mVertexRows = 0;
		mHairDataObserver = null;
		mContext = context;
		mDBNTransformWrapper = null;
	}

	/**
	 * Construct object from a parcel, basically used to restore data from
	 * saved instance.
	 * 
	 * @param srcParcel
	 */
	public HairDataCache(Parcel srcParcel) {
		if (srcParcel == null)
			return;
		mLastStyleId = srcParcel.readLong();

		// Each array is preceded by its length; a length of 0 means the field was null when
		// written and stays null here.
		int length = srcParcel.readInt();
		if (length > 0) {
			mControlPoints = new float[length];
			srcParcel.readFloatArray(mControlPoints);
		}

		length = srcParcel.readInt();
		if (length > 0) {
			mStdRefPoints = new float[length];
			srcParcel.readFloatArray(mStdRefPoints);
		}

		// mVertice and mTexCoords share one length prefix, so both must always be the same size
		// when written.
		length = srcParcel.readInt();
		if (length > 0) {
			mVertice = new float[length];
			srcParcel.readFloatArray(mVertice);

			mTexCoords = new float[length];
			srcParcel.readFloatArray(mTexCoords);
		}

		// Read order must match writeToParcel exactly or every later field is shifted.
		mOrigWidth = srcParcel.readInt();
		mOrigHeight = srcParcel.readInt();

		this.mVertexRows = srcParcel.readInt();
		this.mVertexColumns = srcParcel.readInt();
	}

	/**
	 * Calcuate vertex rows and columns
	 * 
	 * @param width
	 *            ,image width
	 * @param height
	 *            ,image height
	 * @param cellSize
	 *            , number of cells along the shorter side
	 * @return Vertex count
	 */
	private int computeVertexGrid(int width, int height, int cellSize) {
		// cellSize <= 0 means auto adjust
		if (cellSize <= 0) {
			cellSize = 10;
		}

		// adjust the gridsize follow the real image size
		int gridsize = Math.min(width, height) / cellSize;

		// divide the image to create vertexs
		int columns = width / gridsize;
		int rows = height / gridsize;

		// plus one if need more vertexs to cover the boundary
		if ((width % gridsize) != 0)
			columns++;
		if ((height % gridsize) != 0)
			rows++;

		// Rows and columns count cells; the vertex grid has one more vertex than cells along each
		// side.
		mVertexRows = rows;
		mVertexColumns = columns;

		columns += 1;
		rows += 1;

		// For 10x15 cells this is 11*16 = 176 vertices, and the arrays hold two floats each.
		int vertexCount = rows * columns;
		return vertexCount;
	}

	private void logDebug(String info) {
		LogUtils.log("HairData", info);
	}

	/**
	 * Notify observer data changed
	 */
	private void notifyObserver() {
		if (mHairDataObserver != null) {
			mHairDataObserver.onHairDataChanged(this);
		}
	}

	/**
	 * update the hair transform while data changed.
	 */
	private void updateTransform() {
		// Without a texture there is nothing to warp, so control point edits are kept but nothing
		// is recomputed or notified.
		if (this.mHairTexture == null)
			return;

		// Step 1, construct mDBNTransformWrapper is needed
		if (mDBNTransformWrapper == null) {
			mDBNTransformWrapper = new DBNTransformWrapper(mContext);
		}

		// Step 2, recompute control points
		// null == mControlPoints means clear the control points setting
		// default(reinit), do it automatictly
		if ((null == mControlPoints
				&& mHairTexture.getHairMask() != null && mHairTexture.getHairMask().getWidth() > 0 && mHairTexture.getHairMask().getHeight() > 0
				&& mStdRefPoints != null && mHairTexture.getContourPoints() != null)) {
			// Control points have one x,y pair per hair point, so they take the hair point array's
			// length.
			mControlPoints = new float[mHairTexture.getHairPoints().length];

			// On a length mismatch mControlPoints is left as an all-zero array, no vertices are
			// computed and observers are not notified.
			if (mStdRefPoints.length != mHairTexture.getContourPoints().length) {
				return;
			}

			mDBNTransformWrapper.computeControlPoints(mControlPoints,
					mHairTexture.getContourPoints(), mStdRefPoints,
					mHairTexture.getHairPoints(), mStdRefPoints.length / 2, mHairTexture.getHairPoints().length / 2);
		}

		// Step 3, recompute vertice and texCoords
		mDBNTransformWrapper.computeVerticesAndTexCoords(mVertice, mTexCoords,
				mHairTexture.getHairPoints(), mControlPoints, mHairTexture.getHairPoints().length / 2, mOrigWidth,
				mOrigHeight);

		// notify oberservers about the model changed
		this.notifyObserver();
	}

	/**
	 * get Center point from the control points data.
	 * 
	 * @return point
	 */
	private Point computeCenter() {
		Point centerPt = new Point(0, 0);
		if (mControlPoints == null || mControlPoints.length == 0)
			return centerPt;

		// The center is the plain average of all control points.
		int ptNum = mControlPoints.length / 2;
		for (int i = 0; i < ptNum; i++) {
			centerPt.x += mControlPoints[2 * i];
			centerPt.y += mControlPoints[2 * i + 1];
		}
		centerPt.x /= ptNum;
		centerPt.y /= ptNum;

		return centerPt;
	}

	/**
	 * Scale the control points around their center by scaleFactor
	 * 
	 * @param scaleFactor
	 */
	public synchronized void scaleControlPoints(float scaleFactor) {
		Point centerPt = computeCenter();
		if(null != mControlPoints){
			int ptNum = mControlPoints.length / 2;
			for (int i = 0; i < ptNum; i++) {
				// A factor of 1 leaves points unchanged; 0 collapses all of them onto the center.
				mControlPoints[2 * i] = centerPt.x + (mControlPoints[2 * i] - centerPt.x) * scaleFactor;
				mControlPoints[2 * i + 1] = centerPt.y + (mControlPoints[2 * i + 1] - centerPt.y) * scaleFactor;
			}
		}

		this.updateTransform();
	}

	/**
	 * set value for a control point
	 * 
	 * @param pos
	 *            , position
	 * @param x
	 *            , offset x
	 * @param y
	 *            , offset y
	 */
	public synchronized void setControlPoint(int pos, float x, float y) {
		// pos is a point index, not an array index; out-of-range positions are ignored but the
		// transform is still updated.
		if (mControlPoints != null && pos >= 0 && pos * 2 < mControlPoints.length) {
			mControlPoints[2 * pos] = x;
			mControlPoints[2 * pos + 1] = y;
		}
		this.updateTransform();
	}

	/**
	 * translate all control points to the values
	 * 
	 * @param x
	 *            , offset x
	 * @param y
	 *            , offset y
	 */
	public synchronized void translateControlPoints(int x, int y) {
		if (this.mControlPoints != null) {
			int ptNum = mControlPoints.length / 2;
			for (int i = 0; i < ptNum; i++) {
				mControlPoints[2 * i] += x;
				mControlPoints[2 * i + 1] += y;
			}
		}

		this.updateTransform();
	}

	/**
	 * Set hair data observer
	 * 
	 * @param observer
	 */
	public void setHairDataObserver(HairDataObserver observer) {
		this.mHairDataObserver = observer;
	}

	public void onReset() {
	}

	/**
	 * set hair style data
	 * 
	 * @param hairStyleItem
	 */
	public synchronized void updateHairStyle(HairStyleItem hairStyleItem) {
		this.logDebug("updateHairTexture: " + hairStyleItem.toString());

		// Contour and hair point strings are JSON arrays of points converted to interleaved x,y
		// floats.
		List<Point> srcContours = JSON.parseArray(hairStyleItem.getHairContour(), Point.class);
		List<Point> srcPoints = JSON.parseArray(hairStyleItem.getHairPoint(), Point.class);

		RefPoints refContours = new RefPoints();
		refContours.setHairContour(srcContours);
		RefPoints refPoints = new RefPoints();
		refPoints.setHairContour(srcPoints);

		this.mHairTexture = new HairTexture(refContours.toFloatArray(), refPoints.toFloatArray(), hairStyleItem);

		// Without a mask the previous size and vertex arrays are kept.
		if (this.mHairTexture.getHairMask() != null) {
			this.mOrigWidth = this.mHairTexture.getHairMask().getWidth();
			this.mOrigHeight = this.mHairTexture.getHairMask().getHeight();

			int vertexCount = this.computeVertexGrid(this.mOrigWidth, this.mOrigHeight, 10);
			this.mVertice = new float[vertexCount * 2];
			this.mTexCoords = new float[vertexCount * 2];
		}

		// reset mControlPoints if the style id changed
		if (mLastStyleId != hairStyleItem.getStyleId()) {
			if (mControlPoints != null) {
				mControlPoints = null;
			}
		}
		mLastStyleId = hairStyleItem.getStyleId();

		this.updateTransform();
	}

	/**
	 * Set standard hair reference points
	 * 
	 * @param points
	 */
	public void setStdRefPoints(float[] points) {
		this.mStdRefPoints = points;
		notifyObserver();
	}

	/**
	 * get the standard hair reference points as filled with setStdRefPoints()
	 * 
	 * @return points
	 */
	public float[] getStdRefPoints() {
		return this.mStdRefPoints;
	}

	/**
	 * get the rows of the vertexs
	 * 
	 * @return rows
	 */
	public int getVertexRows() {
		return this.mVertexRows;
	}

	/**
	 * rotate control point with specified angle.
	 * 
	 * @param angle
	 */
	public synchronized void rotateControlPoints(float angle) {
		if (mControlPoints != null) {
			// step 1: translate point to center
			Point centerPt = computeCenter();
			int ptNum = mControlPoints.length / 2;
			for (int i = 0; i < ptNum; i++) {
				mControlPoints[2 * i] -= centerPt.x;
				mControlPoints[2 * i + 1] -= centerPt.y;
			}

			// step 2, rotate angle

			// rotate points
			float cosAngle = (float) Math.cos(angle);
			float sinAngle = (float) Math.sin(angle);
			for (int i = 0; i < ptNum; i++) {
				float x = mControlPoints[2 * i];
				float y = mControlPoints[2 * i + 1];

				mControlPoints[2 * i] = (x) * cosAngle - y * sinAngle;
				mControlPoints[2 * i + 1] = (x) * sinAngle + y * cosAngle;
			}

			// step 3: translate point to old center
			for (int i = 0; i < ptNum; i++) {
				mControlPoints[2 * i] += centerPt.x;
				mControlPoints[2 * i + 1] += centerPt.y;
			}

			this.updateTransform();
		}
	}

	/**
	 * set control points to specified array
	 * 
	 * @param controlPonits
	 */
	public synchronized void setControlPoints(float[] controlPonits) {
		// The array is stored by reference, so later edits here change the caller's array too.
		this.mControlPoints = controlPonits;
		this.updateTransform();
	}

	/**
	 * Get columns of the vertexs
	 * 
	 * @return columns
	 */
	public int getVertexColumns() {
		return this.mVertexColumns;
	}

	/**
	 * Release resource used in the data cache.
	 */
	public void release() {
		// Setting the wrapper to null lets a later update create a new native instance instead of
		// using the released one.
		if (mDBNTransformWrapper != null) {
			mDBNTransformWrapper.dispose();
			mDBNTransformWrapper = null;
		}
	}
	
	/**
	 * get current control points
	 * 
	 * @return control points array
	 */
	public synchronized float[] getControlPoints() {
		return mControlPoints;
	}

	/**
	 * Get hair texture information
	 * 
	 * @return texture
	 */
	public synchronized HairTexture getHairTexture() {
		return this.mHairTexture;
	}

	/**
	 * Get reference point pairs for each vartex
	 * 
	 * @return point pairs
	 */
	public synchronized Vertex[] getPointPairs() {
		Vertex[] points = null;
		if (mVertice != null && mTexCoords != null) {
			int ptNum = mVertice.length / 2;
			points = new Vertex[ptNum];
			for (int i = 0; i < ptNum; i++) {
				// Each vertex pairs a warped position with its texture coordinate at the same
				// index.
				points[i] = new Vertex(mVertice[i * 2], mVertice[i * 2 + 1], mTexCoords[i * 2], mTexCoords[i * 2 + 1]);
			}

		}

		return points;
	}

	/**
	 * clear control points safely
	 */
	public synchronized void clearControlPoints() {
		 // The next update recomputes control points from the standard reference points.
		 mControlPoints = null;
	}

	@Override
	public String toString() {
		return "HairDataCache [mLastStyleId=" + mLastStyleId + ",\n mControlPoints=" + Arrays.toString(mControlPoints)
				+ ",\n mStdRefPoints=" + Arrays.toString(mStdRefPoints) + ",\n mHairTexture=" + mHairTexture
						+ ",\n mOrigWidth=" + mOrigWidth + ",\n mOrigHeight=" + mOrigHeight + ",\n mVertice="
						+ Arrays.toString(mVertice) + ",\n mTexCoords=" + Arrays.toString(mTexCoords) + ",\n mVertexRows="
						+ mVertexRows + ",\n mVertexColumns=" + mVertexColumns + ",\n mHairDataObserver="
						+ mHairDataObserver + ",\n mContext=" + mContext + ",\n mDBNTransformWrapper="
						+ mDBNTransformWrapper + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest == null)
			return;
		
		dest.writeLong(mLastStyleId);
		int length = 0;

		// step 1: write control points
		length = mControlPoints == null ? 0 : mControlPoints.length;
		dest.writeInt(length);
		if (length > 0) {
			dest.writeFloatArray(mControlPoints);
		}

		// setp 2: write reference points
		length = mStdRefPoints == null ? 0 : mStdRefPoints.length;
		dest.writeInt(length);
		if (length > 0) {
			dest.writeFloatArray(mStdRefPoints);
		}

		// Step 3: write vertice and texCoords
		length = mVertice == null ? 0 : mVertice.length;
		dest.writeInt(length);
		if (length > 0) {
			dest.writeFloatArray(mVertice);
			dest.writeFloatArray(mTexCoords);
		}

		dest.writeInt(mOrigWidth);
		dest.writeInt(mOrigHeight);

		// step 4: write rows and columns
		dest.writeInt(this.mVertexRows);
		dest.writeInt(this.mVertexColumns);
	}

}
