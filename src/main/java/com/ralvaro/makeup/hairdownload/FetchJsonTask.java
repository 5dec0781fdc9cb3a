/*
 * Downloads a style's json description, pulls out its hair contour and point strings, saves them
 * through the style store and copies them onto the owning HairStyleDownloadTask. Every exit marks
 * the json step done and calls checkReady, so the owner's wait can open whether or not parsing
 * worked.
 */
package com.ralvaro.makeup.hairdownload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.makeup.cache.ImageDownloader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.InputStream;

/**
 * Fetches the style json from its url and stores the hair contour and points.
 * */
class FetchJsonTask implements Runnable {

	final HairStyleDownloadTask owner;

	FetchJsonTask(HairStyleDownloadTask task) {
		owner = task;
	}

	@Override
	public void run() {
		String jsonUrl = owner.store.getJsonUrl(owner.styleId);
		owner.log("start download jsons======" + jsonUrl);
		InputStream is = ImageDownloader.openStream(jsonUrl);
		String strJson = StreamUtils2.readString(is);

		// Empty, unreadable or malformed json marks the step done without setting jsonOk, which
		// makes awaitItem return null.
		if (TextUtils.isEmpty(strJson)) {
			IoUtils.close(is);
			owner.jsonDone = true;
			owner.checkReady();
		} else {
			owner.log("======strJson:===" + strJson);
			String strHairContour = "";
			String strHairPoint = "";
			try {
				JSONObject jObject = JSON.parseObject(strJson);
				if (jObject != null) {
					strHairContour = jObject.getString("hairContour");
					owner.log("======hairContour:===" + strHairContour);
					// The point key is capitalised "HairPoint", unlike "hairContour";
					// parseStyleJson in StylePackageDownloader reads the same two keys.
					strHairPoint = jObject.getString("HairPoint");
					owner.log("======hairPoint:===" + strHairPoint);
					
				}

			} catch (JSONException e) {
				IoUtils.close(is);
				owner.jsonDone = true;
				owner.checkReady();
				return;
			}

			// A parsed object lacking both keys still reaches here, so null strings are saved and
			// the step is flagged as jsonOk.
			owner.store.saveHairJsonInfo(owner.styleId, strHairContour, strHairPoint);
			IoUtils.close(is);
			
			owner.hairContour = strHairContour;
			owner.hairPoint = strHairPoint;
			owner.jsonDone = true;
			owner.jsonOk = true;
			owner.checkReady();
		}
	}

}
