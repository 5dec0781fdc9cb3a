/*
 * Runs native face detection on the image path off the main thread and returns the points to
 * FaceDetectionActivity, which it holds weakly. On the main thread it dismisses the loading
 * dialog. With no points the activity places the point views itself. Otherwise a FaceMakeupData
 * built from the points becomes the edit session and slip mode turns on.
 */
package com.ralvaro.makeup.activity;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.data.FaceMakeupData;
import com.ralvaro.makeup.LoadingDialogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class FaceDetectTask extends AsyncTask<Void, Void, List<PointF>> {
	
	private WeakReference<FaceDetectionActivity> activityRef = null;
	
	private String imagePath;
	
	public FaceDetectTask(FaceDetectionActivity activity) {
		activityRef = new WeakReference<FaceDetectionActivity>(activity);
		imagePath = activity.imagePath;
	}
	
	protected List<PointF> detectFaces(Void... params) {
		// The native call fills up to these 100 slots and writes the point count into faceNum[0].
		float[] faceXCoord = new float[100];
		float[] faceYCoord = new float[100];
		int[] faceNum = new int[1];
		
		int result = NativeFaceDetector.detect(imagePath, faceXCoord, faceYCoord, faceNum);
		List<PointF> facePosition =  null;
		// A nonzero result or zero points gives null rather than an empty list, which sends the
		// callback down the placePointViews branch.
		if(result == 0 && faceNum[0] != 0){   
			facePosition = new ArrayList<PointF>();
			for(int i=0; i< faceNum[0]; i++){
				facePosition.add(new PointF(faceXCoord[i], faceYCoord[i]));
			}	 
		}
		return facePosition;
	}
	
	@Override
	protected List<PointF> doInBackground(Void... params) {
		return detectFaces(params);
	}

	protected void onFacesDetected(List<PointF> facePointList) {
		super.onPostExecute(facePointList);
		
		/**隐藏对话框*/
		LoadingDialogManager.getInstance().dismiss();
		
		FaceDetectionActivity activity = activityRef.get();
		// The screen may be gone by now; then there is nothing to show the result on.
		if (activity == null) {
			return;
		}
		//没探测到脸
		if (facePointList == null) {
			activity.placePointViews();	
		} else {
			//加载数据
			activity.editSession = new FaceMakeupData(
					activity.imageUri, activity.bitmap);
			activity.editSession.
				buildFaceModel(facePointList);
			
			activity.loadingOverlay.dismiss();

			activity.slipMode = true;
			
			// With detectionPending set, onRightClick runs now that editSession holds the face
			// model.
			if (activity.detectionPending) {
				activity.onRightClick();
			}
		}
	}

	@Override
	protected void onPostExecute(List<PointF> facePointList) {
		 onFacesDetected(facePointList);
	}
	
}
