/*
 * Reads the hairColors.json asset, turns each hair colour entry into a ColorItem and writes them
 * all in one database transaction. It runs on whatever thread executes it; an IOException is
 * printed and nothing is written.
 */
package com.ralvaro.makeup.activity;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.ralvaro.makeup.color.HairColorItem;
import com.ralvaro.makeup.dao.ColorItem;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class HairColorLoader implements Runnable {
	
	final SplashActivity activity;
	
	final ColorItemDao dao;
	
	HairColorLoader(SplashActivity activity, ColorItemDao colorItemDao) {
		this.activity = activity;
		dao = colorItemDao;
	}
	
	@Override
	public void run() {
		InputStream is = null;
		try {
			is = activity.getAssets().open("hairColors.json", AssetManager.ACCESS_STREAMING);
			String content = StreamUtils2.readString(is);
			List<HairColorItem> colors = JSON.parseArray(content, HairColorItem.class);
			List<ColorItem> items = new ArrayList<ColorItem>();
			// A null or empty list writes nothing, and the finally block still closes the stream.
			if(colors == null || colors.size() == 0) {
				return;
			} else {
				for (HairColorItem color : colors) {
					ColorItem colorItem = new ColorItem(Long.parseLong(color.getColorId() + ""));
					colorItem.setMapId(color.getMapId());
					colorItem.setThumbnail(color.getThumbnail());
					colorItem.setName(color.getName());
					float[] colorValue = color.getColor();
					// Joins the colour floats with commas, e.g. {0.5, 0.2, 0.1} gives 0.5,0.2,0.1.
					StringBuilder sb = new StringBuilder();
					sb.append(colorValue[0]);
					for (int i = 1; i < colorValue.length; i++) {
						sb.append("," + colorValue[i]);
					}
					colorItem.setColor(sb.toString());
					items.add(colorItem);
				}
				//存入数据库
				dao.insertOrReplaceInTx(items);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
		}
	}

}
