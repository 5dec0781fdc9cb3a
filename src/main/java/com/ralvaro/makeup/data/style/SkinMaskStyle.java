/*
 * Skin mask style that reads its reference points from the skinMask.json asset when it is
 * constructed, with a default amount of 0.3.
 */
package com.ralvaro.makeup.data.style;

import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SkinMaskStyle extends Style {
	private List<PointF> refPoints;

	public SkinMaskStyle() {
		amount = 0.3f;
		//Load the reference points from asset.
		InputStream is = null;
		// On a missing asset or a read error, refPoints stays null, so callers of getRefPoints
		// must handle null.
		try {
			is = MakeUpApp.getAppContext().getAssets().open("skinMask.json");
			JSONObject wholeJson = JSON.parseObject(StreamUtils2.readString(is));
			refPoints = JSON.parseArray(wholeJson.getJSONArray("refPoints").toString(), PointF.class);
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			IoUtils.close(is);
		}
	}

	public List<PointF> getRefPoints() {
		return refPoints;
	}
}
