package com.ralvaro.hair.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvaro.hair.core.render.TextureHelper;
import com.ralvaro.hair.core.render.TextureInfo;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.LogUtils;

/**
 * Information of hair texture, including:
 * <p>
 * HairMask, mask texture used for image warping
 * <p>
 * HairPoints, reference points used to calculator control points etc.
 * <p>
 * 
 */
public class HairTexture {
	/**
	 * contour points,
	 */
	private float[] contourPoints;
	/**
	 * reference points,
	 */
	private float[] hairPoints;

	/**
	 * texture info for image warping
	 */
	private TextureInfo hairMask;

	/**
	 * Construct the hair texture information
	 * 
	 * @param contour
	 *            ,SrcSmallPoints
	 * @param points
	 *            ,SrcAllPoints
	 * @param hairStyleItem
	 *            , The hair style providing the mask
	 */
	public HairTexture(float[] contour, float[] points, HairStyleItem hairStyleItem) {
		this.contourPoints = contour;
		this.hairPoints = points;
		this.loadTexture(hairStyleItem);
	}

	/**
	 * init mask texture from the hair style
	 * 
	 * @param hairStyleItem
	 */
	private void loadTexture(HairStyleItem hairStyleItem) {
		if (hairStyleItem == null)
			return;

		// Both a mask and an original path are required; missing either leaves hairMask null,
		// which blocks all transform updates.
		if (TextUtils.isEmpty(hairStyleItem.getMaskPath()) || TextUtils.isEmpty(hairStyleItem.getOrigPath()))
			return;

		Bitmap mask = null;
		LogUtils.log("initTextureFromUri: " + HairDataCache.REF_HAIR_URI.toString());
		LogUtils.log("initTextureFromUri: " + hairStyleItem.getMaskPath());

		// The built-in reference hair is loaded from the assets by its file name instead of being
		// merged.
		if (HairDataCache.REF_HAIR_URI.toString().equals(hairStyleItem.getMaskPath())) {
			// program default picture
			int pos = hairStyleItem.getMaskPath().lastIndexOf("/");
			// lastIndexOf is always below the length, so this branch always loads from assets and
			// returns.
			if (pos < hairStyleItem.getMaskPath().length()) {
				String name = hairStyleItem.getMaskPath().substring(pos + 1);
				mask = BitmapLoader.decodeAsset(MakeUpApp.getAppContext(), name);
				
				if (mask != null) {
					// The texture is created before the bitmap is recycled, so the bitmap must not
					// be used afterwards.
					hairMask = TextureHelper.createTextureInfo(mask, false);
					mask.recycle();
				}

				return;
			}
		}

		// picture built from original and mask
		if ((!TextUtils.isEmpty(hairStyleItem.getMaskPath())) && (!TextUtils.isEmpty(hairStyleItem.getOrigPath()))) {
			// Builds the mask by merging the original picture and mask with the chosen color and
			// map.
			mask = HairStyleManager.getInstance(MakeUpApp.getAppContext()).mergeImages(hairStyleItem.getOrigPath(),
					hairStyleItem.getMaskPath(), hairStyleItem.getColorId(), hairStyleItem.getMapId());
		}

		if (mask != null) {
			hairMask = TextureHelper.createTextureInfo(mask, false);
			mask.recycle();
		}

	}

	/**
	 * reference hairPoints
	 * 
	 * @return the hairPoints
	 */
	public float[] getHairPoints() {
		return hairPoints;
	}

	/**
	 * small reference points
	 * 
	 * @return the contourPoints
	 */
	public float[] getContourPoints() {
		return contourPoints;
	}

	/**
	 * mask texture for image warping
	 * 
	 * @return the hairMask
	 */
	public TextureInfo getHairMask() {
		return hairMask;
	}

}
