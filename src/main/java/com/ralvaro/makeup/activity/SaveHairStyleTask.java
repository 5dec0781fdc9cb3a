/*
 * Builds a hair style item from the editor's current control points, stores it in the hair data
 * cache, then sends msg_hair_item_updated to the editor's UI handler. ContourEditorHandler queues
 * this task on the GL view after the base image loads. ContourEditorHandler handles that message
 * by dismissing the loading dialog and requesting a render.
 */
package com.ralvaro.makeup.activity;

import com.alibaba.fastjson.JSON;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.RefPoints;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.diu.makeup.R;

class SaveHairStyleTask implements Runnable {
	
	final ContourEditorHandler handler;
	final HairContourEditorActivity editor;
	
	final HairDataCache cache;
	
	SaveHairStyleTask(ContourEditorHandler handler, HairContourEditorActivity editor,
			HairDataCache cache) {
		this.handler = handler;
		this.editor = editor;
		this.cache = cache;
	}

	@Override
	public void run() {
		
		float[] controlPoints = this.editor.hairData.getControlPoints();
		
		// Both image paths are the reference hair URI. The contour field is the hair contour
		// parsed from the control points, serialized with fastjson. The remaining fields are null,
		// zero or -1.
		HairStyleItem newItem = new HairStyleItem(
				0L, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				HairDataCache.REF_HAIR_URI.toString(), 
				HairDataCache.REF_HAIR_URI.toString(),
				JSON.toJSONString(RefPoints.parse(controlPoints).getHairContour()), 
				"[{\"x\":160,\"y\":126},{\"x\":77,\"y\":188},{\"x\":246,\"y\":188},{\"x\":80,\"y\":259},{\"x\":239,\"y\":259},{\"x\":105,\"y\":313},{\"x\":212,\"y\":313},{\"x\":160,\"y\":66},{\"x\":62,\"y\":125},{\"x\":259,\"y\":125}]",
				0, 
				-1, 
				-1, 
				0L);
		
		this.cache.updateHairStyle(newItem);
		// A null UI handler skips the notice, but the cache is still updated.
		if (this.editor.uiHandler != null)
			this.editor.uiHandler.sendEmptyMessage(R.id.msg_hair_item_updated);
	}
}
