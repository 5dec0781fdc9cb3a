/*
 * Carries a single style id between components through a Parcel. writeToParcel writes the one
 * long, and the Parcel constructor, reached through CREATOR, reads it back. An item built with no
 * arguments has id 0.
 */
package com.ralvaro.makeup.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One style of a hair pack, known by its id.
 */
public class StyleItem implements Parcelable {

	private long styleId = 0;

	public StyleItem() {
	}

	public StyleItem(Parcel in) {
		styleId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getStyleId() {
		return styleId;
	}

	public void setStyleId(long styleId) {
		this.styleId = styleId;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(styleId);
	}

	public static final Parcelable.Creator<StyleItem> CREATOR = new Parcelable.Creator<StyleItem>() {
		public StyleItem createFromParcel(Parcel in) {
			return new StyleItem(in);
		}

		public StyleItem[] newArray(int size) {
			return new StyleItem[size];
		}
	};
}
