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

public class EyeLashStyle extends Style {
	private List<PointF> texturePoints;
	private boolean lowQuality = false;

	public EyeLashStyle() {
		amount = 0.4f;
	}

	@Override
	public void setStyleId(int id) {
		if (styleId == id) return;
		// Old points are cleared before loading, and the id with them, so a failed load leaves
		// no style and a later call with the same id loads again.
		if (texturePoints != null) texturePoints.clear();
		styleId = -1;
		// Integer.MAX_VALUE only clears points.
		if (id == Integer.MAX_VALUE) return;

		//Load json for a style id from asset.
		InputStream is = null;
		try {
			// Low quality picks the "_low" variant of the asset.
			String filename = lowQuality ? ("eyeLashStyle_" + id + "_low" + ".json") : ("eyeLashStyle_" + id + ".json");

			is = MakeUpApp.getAppContext().getAssets().open(filename);
			JSONObject wholeJson = JSON.parseObject(StreamUtils2.readString(is));
			texturePoints = JSON.parseArray(wholeJson.getJSONArray("texturePoints").toString(), PointF.class);
			// The id is recorded, and listeners told, only after the points load.
			super.setStyleId(id);
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		} finally {
			IoUtils.close(is);
		}
	}

	//Changing quality drops the loaded texture points.
	public void setLowQuality(boolean v) {
		lowQuality = v;
		// The stored id is dropped too, so a later call with the same id reloads.
		setStyleId(Integer.MAX_VALUE);
	}

	public boolean isLowQuality() {
		return lowQuality;
	}

	public List<PointF> getTexturePoints() {
		return texturePoints;
	}
	
	
}
