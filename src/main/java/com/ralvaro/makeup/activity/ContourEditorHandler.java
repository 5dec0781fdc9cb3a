/*
 * Main-thread handler for the hair contour editor that holds the editor through a weak reference.
 * It acts only while the editor exists and is not destroyed. A hair item update dismisses the
 * loading dialog and requests a render. A failed base image load dismisses the dialog. A
 * successful load normalizes the control points by the image size and queues SaveHairStyleTask on
 * the GL view.
 */
package com.ralvaro.makeup.activity;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.makeup.LoadingDialogManager;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ContourEditorHandler extends Handler {
	
	private WeakReference<HairContourEditorActivity> editorRef = null;
    
    public ContourEditorHandler(HairContourEditorActivity editor) {
    	editorRef = new WeakReference<HairContourEditorActivity>(editor);
    }

	@Override
	public void handleMessage(Message msg) {
		
		HairContourEditorActivity editor = editorRef.get();
		
		switch (msg.what) {
		case R.id.msg_hair_item_updated:
			if (editor != null && !editor.destroyed) {
				
				LoadingDialogManager.getInstance().dismiss();
				editor.glView.requestRender();
			}
			break;
			
		case R.id.msg_base_image_load_success:
			if (editor != null && !editor.destroyed) {
				
				LoadingDialogManager.getInstance().dismiss();
	
				HairDataCache hairData = editor.hairData;
				int width = msg.arg1;
				int height = msg.arg2;
				
				editor.scaleX = msg.arg1;
				editor.scaleY = msg.arg2;
				
				if (hairData != null) {

					float[] controlPts = hairData.getControlPoints();
					HairContourEditorActivity.log("ControlPts<<<<<<<<<<>>>>>>>>>>" + Arrays.toString(controlPts));
					
					// Control points are flat x,y pairs. For example, [100, 50, 300, 150] with
					// width 400 and height 300 gives (0.25, 0.17) and (0.75, 0.5). An odd trailing
					// value is dropped.
					int pointCount = controlPts.length / 2;
					List<PointF> pointFs = new ArrayList<PointF>();
					for (int i = 0; i < pointCount; i++) {
						pointFs.add(new PointF(controlPts[2 * i] / width, controlPts[2 * i + 1] / height));
					}

					editor.controlPoints.setPoints(pointFs);
				}
					
				// The dialog dismissed above is shown again with the style detail text. The
				// attached flag gates only the dialog; the conversion below is queued either way.
				if (editor.attached) {
					LoadingDialogManager.getInstance().show(editor, 
							R.drawable.tips_loading, editor.getString(R.string.loading_style_detail), true);
				}
				
				// 开始转换数据
				// Runs on the GL thread through queueEvent, so the hair data is changed where the
				// renderer uses it.
				editor.glView.queueEvent(new SaveHairStyleTask(this, editor, editor.hairData));
			}
			break;
		case R.id.msg_base_image_load_failure:
			if (editor != null && !editor.destroyed) {
				
				LoadingDialogManager.getInstance().dismiss();
			}
			break;
		}
	}
}
