/*
 * Ties one picture's URI and bitmap to a face model and its makeup styles, with the face kept in a
 * JSON file beside the picture. The constructor tries loadFromJson first; if that fails, a caller
 * can build the face from detected points through applyFaceTransform, which aligns the template
 * points and passes them to buildFaceModel. The loaded flag gates saveToJson, which writes only
 * the face, so styles are recreated with defaults on every load or build.
 */
package com.ralvaro.makeup.data;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.data.face.FaceModel;
import com.ralvaro.makeup.data.style.StyleSet;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds makeup information for a single picture. Synced to JSON file.
 */
public class FaceMakeupData {
	public FaceModel face = null;
	public StyleSet styles = null;
	public boolean loaded = false;
	public Uri uri = null;
	private Bitmap bitmap = null;
	public FaceMakeupData(Uri uri, Bitmap bitmap) {
		this.uri = uri;
		// loadFromJson runs before bitmap is assigned, so it must not rely on getBitmap.
		loaded = loadFromJson();
		this.bitmap = bitmap;
	}
	private String getJsonPath() {
		if (uri == null) return null;
		String path = uri.getPath();
		// Swaps the last extension for .json: /sdcard/pics/face.jpg gives /sdcard/pics/face.json,
		// and /sdcard/pics/face also gives /sdcard/pics/face.json.
		int lastDot = path.lastIndexOf(".");
		if (lastDot != -1) {
			return path.substring(0, lastDot) + ".json";
		} else {
			return path + ".json";
		}
	}
	/**
	 * The three points must follow templateTriangleB's row order, and the return value is always
	 * 0.
	 */
	public int applyFaceTransform(List<PointF> points) {
		buildFaceModel(FaceAligner.alignFacePoints(points));
		return 0;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * face must already exist from a load or a build; otherwise this throws a
	 * NullPointerException.
	 */
	public void setHasTeeth(boolean hasTeeth) {
		face.setHasTeeth(hasTeeth);
	}

	//Create a new face from the detected points.
	public void buildFaceModel(List<PointF> theFullPoints) {
		// Replaces any previous face and styles, so earlier style choices are lost. It expects at
		// least 22 points, and the slice sizes 4,4,2,7,2,3 cover indices 0 to 21 in order.
		face = new FaceModel();
		styles = new StyleSet();

		//Distribute the points to the face feature.
		face.leftEye.setFeaturePts(theFullPoints.subList(0, 4 ));
		face.rightEye.setFeaturePts(theFullPoints.subList(4, 8));
		face.nose.setFeaturePts(theFullPoints.subList(8, 10));
		face.mouth.setFeaturePts(theFullPoints.subList(10, 17));
		face.teeth.setFeaturePts(theFullPoints.subList(17, 19));
		face.faceContour.setFeaturePts(theFullPoints.subList(19, 22));
		loaded = true;

		//Calculate hair points.
		//Extract three face points and align the ten template points to them.
		List<PointF> alignPointRef = new ArrayList<PointF>();
		alignPointRef.add(face.leftEye.getFeaturePts().get(0));
		alignPointRef.add(face.rightEye.getFeaturePts().get(2));
		PointF mouthCenter = new PointF();
		// Takes the midpoint of mouth points 0 and 4: x values 100 and 140 give 120. This midpoint
		// is the third reference point, matching the last row of templateTriangleA.
		mouthCenter.x = (face.mouth.getFeaturePts().get(0).x + face.mouth.getFeaturePts().get(4).x) / 2;
		mouthCenter.y = (face.mouth.getFeaturePts().get(0).y + face.mouth.getFeaturePts().get(4).y) / 2;
		alignPointRef.add(mouthCenter);
		List<PointF> hairPoints = FaceAligner.alignTenPoints(alignPointRef);
		face.hairContour.setFeaturePts(hairPoints);

	}
	//Load face makeup info from a JSON.
	public boolean loadFromJson() {
		if (uri == null) return false;
		InputStream is = null;
		String jsonPath = getJsonPath();
		try {
			// An asset path such as /android_asset/demo/a.json opens the asset a.json from the
			// asset root; the demo directory part is not used.
			if (jsonPath.contains("android_asset")) {
				//For assets, open the json by its file name from the app's assets.
				int lastSlash = jsonPath.lastIndexOf("/");
				if (lastSlash == -1) return false;

				String assetFilename = jsonPath.substring(lastSlash + 1);
				is = MakeUpApp.getAppContext().getAssets().open(assetFilename);
			}
			else {
				is = new FileInputStream(new File(jsonPath));
			}
			JSONObject wholeJson = JSON.parseObject(StreamUtils2.readString(is));
			// A JSON without a "face" object loads nothing.
			if (wholeJson == null || wholeJson.getJSONObject("face") == null) return false;
			// The face object is serialized back to text and bound to FaceModel, then linked back
			// to this object and given a new StyleSet.
			face = JSON.parseObject(wholeJson.getJSONObject("face").toString(), FaceModel.class);
			face.makeupData = this;
			styles = new StyleSet();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		} finally {
			IoUtils.close(is);
		}
		
		return true;
	}
	//Save makeup info to JSON if bitmap is a file.
	public boolean saveToJson() {
		// Nothing is written until a face exists, either loaded or built.
		if ((loaded == false) || (uri == null)) return false;
		if (uri.toString().startsWith("file:///android_asset")) return false; //can't save on assets
		String jsonPath = getJsonPath();
		OutputStream os = null;
		try {
			JSONObject wholeJson = new JSONObject();
			wholeJson.put("face", face);
			String jsonText = wholeJson.toJSONString();
			os = new FileOutputStream(new File(jsonPath));
			// Writes only {"face": ...}, overwriting any existing file; getBytes uses the platform
			// default charset.
			os.write(jsonText.getBytes());
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtils.close(os);
		}
		return true;
	}
}
