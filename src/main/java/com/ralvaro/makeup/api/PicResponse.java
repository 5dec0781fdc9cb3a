/*
 * Holds the three image URLs of one pack picture and writes them to a Parcel, so it can travel in
 * intents and bundles. The Parcel constructor and writeToParcel must use the same field order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.ralvaro.makeup.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a hair pack: the original image and its two thumbnail URLs.
 */
public class PicResponse implements Parcelable {

	private String orgImg;
	private String largeThumb;
	private String smallThumb;

	public PicResponse() {
	}

	/**
	 * Read order must match writeToParcel: orgImg, largeThumb, smallThumb.
	 */
	public PicResponse(Parcel in) {
		orgImg = in.readString();
		largeThumb = in.readString();
		smallThumb = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLargeThumb() {
		return largeThumb;
	}

	public String getOrgImg() {
		return orgImg;
	}

	public String getSmallThumb() {
		return smallThumb;
	}

	public void setLargeThumb(String largeThumb) {
		this.largeThumb = largeThumb;
	}

	public void setOrgImg(String orgImg) {
		this.orgImg = orgImg;
	}

	public void setSmallThumb(String smallThumb) {
		this.smallThumb = smallThumb;
	}

	/**
	 * The order here is orgImg, largeThumb, smallThumb, the order the Parcel constructor reads
	 * them. A new field must go in the same place in both.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(orgImg);
		out.writeString(largeThumb);
		out.writeString(smallThumb);
	}

	public static final Parcelable.Creator<PicResponse> CREATOR = new Parcelable.Creator<PicResponse>() {
		public PicResponse createFromParcel(Parcel in) {
			return new PicResponse(in);
		}

		public PicResponse[] newArray(int size) {
			return new PicResponse[size];
		}
	};
}
