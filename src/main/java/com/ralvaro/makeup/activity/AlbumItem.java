/*
 * Holds one album for the photo picker: its display name, photo count and the URI used for its
 * thumbnail.
 */
package com.ralvaro.makeup.activity;

import android.net.Uri;

class AlbumItem{
	/**相册显示名称*/
	String name;
	
	int count;
	
	Uri uri;
	
	public AlbumItem(String name, int count, Uri uri) {
		this.name = name;
		this.count = count;
		this.uri = uri;
	}

	/**
	 * Equal when it is the same instance, or the same class with a non-null equal name; count and
	 * uri are ignored, and a null name never matches another object.
	 */
	@Override
	public boolean equals(Object another) {
		boolean result = false;
		if (this == another) {
			return true;
		} else if (another == null || this.getClass() != another.getClass()){
			return false;
		}
		
		AlbumItem anotherItem = (AlbumItem) another;
		if (name != null) {
			result = name.equals(anotherItem.name);
		}
		
		return result;
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	
}
