/*
 * Eye shadow style whose texture points come from an asset chosen by style id, with a default
 * amount of 0.4.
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

public class EyeShadowStyle extends Style {
	private List<PointF> texturePoints;

	public EyeShadowStyle() {
		amount = 0.4f;
	}

	public List<PointF> getTexturePoints() {
		return texturePoints;
	}
	
	@Override
	public void setStyleId(int id) {
		// Id 3 opens eyeShadowStyle_3.json, and the id is stored, with listeners notified, only
		// after the points parse. A missing asset or a read error keeps the old points and id.
		if (styleId == id) return;
		//Load json for a style id from asset.
		InputStream is = null;
		try {
			String filename = "eyeShadowStyle_" + id + ".json";
			is = MakeUpApp.getAppContext().getAssets().open(filename);
			JSONObject wholeJson = JSON.parseObject(StreamUtils2.readString(is));
			texturePoints = JSON.parseArray(wholeJson.getJSONArray("texturePoints").toString(), PointF.class);
			super.setStyleId(id);
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			IoUtils.close(is);
		}
	}
	
	
}
