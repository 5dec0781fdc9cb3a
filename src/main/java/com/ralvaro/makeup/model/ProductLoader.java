/*
 * Loads the color list for a product type from a JSON asset and parses it into ColorItem objects.
 * Types 1 to 4 each map to their own file. The stream is passed to IoUtils.close in finally, and a
 * missing file or read error yields null, which callers must handle.
 */
package com.ralvaro.makeup.model;

import com.alibaba.fastjson.JSON;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProductLoader {
	
	public static List<ColorItem> loadProducts(int type) {
		String file = "";
		switch(type) {
		case 1:
			file = "foundationProducts.json";
			break;		
		case 2:
			file = "eyeShadowProducts.json";
			break;		
		case 3:
			file = "eyeLashProducts.json";
			break;						
		case 4:
			file = "lipstickProducts.json";
			break;			
		default:
			break;
		}
		
		InputStream in = null;
		try {
			in = MakeUpApp.getAppContext().getAssets().open(file);
			return JSON.parseArray(StreamUtils2.readString(in), ColorItem.class);
		} catch(FileNotFoundException e) {

		} catch(IOException ieo) {
			
		} finally {
			IoUtils.close(in);
		}
		
		return null;
	}
}
