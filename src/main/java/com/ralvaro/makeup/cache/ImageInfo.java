/*
 * Holds the url and category that identify one image, and gives value equality on the pair so a
 * loaded result can be matched to the image a view currently wants. Instances come only from the
 * factory methods, which replace null or empty input with defaults, so both fields are always
 * non-null.
 */
package com.ralvaro.makeup.cache;

import android.text.TextUtils;

public final class ImageInfo {
	private ImageInfo() {
	}

	@Override
	public boolean equals(Object o) {
		// Any object that is not an ImageInfo goes to identity comparison and so compares unequal.
		if (o != null && o instanceof ImageInfo) {
			final ImageInfo src = (ImageInfo) o;
			return this.url.equals(src.url) && this.category.equals(src.category);
		} else {
			return super.equals(o);
		}
	}

	public static ImageInfo createWithUrl(final String url) {
		// The category falls back to "default".
		return create(null, url);
	}
	
	/**
	 * url 必须填写，category 可以为空
	 */
	public static ImageInfo create(String category, String url) {
		ImageInfo result = new ImageInfo();
		// Null and empty both map to the same default, so create(null, "x") equals create("",
		// "x").
		result.category = TextUtils.isEmpty(category) ? "default" : category;
		result.url = TextUtils.isEmpty(url) ? "default_image_url" : url;
		return result;
	}
	
	@Override
	public int hashCode() {
		// Sum of the two hashes, so instances equal under equals share a hash code.
		return this.url.hashCode() + this.category.hashCode();
	}
	
	private String category = "default";
	
	public String getCategory(){
		return category;
	}
	
	public String getUrl(){
		return url;
	}
	
	private String url = "default_image_url";

	@Override
	public String toString() {
		return "ImageInfo [category=" + category + ", url=" + url + "]";
	}
}
