/*
 * Holds one pack's fields and moves them across a Parcel. writeToParcel writes nine values in a
 * fixed order, and CREATOR hands the Parcel to the constructor, which reads them back in that same
 * order. Both lists are written as typed lists, so each PicResponse and StyleItem element goes
 * through its own writeToParcel and CREATOR. The getters and setters only store and return fields.
 */
package com.ralvaro.makeup.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One hair pack as the server lists it: id, name, zip size in MB, zip URL, badges, pictures and
 * styles. Filled from JSON and passed between screens as a Parcelable.
 */
public class StylePackage implements Parcelable {

	private long packageId = 0;
	private String name;
	private float packageSize = 0;
	private String zipDownloadURL;
	/**
	 * Badge flags are stored as ints and default to 0. They are parcelled as three ints in the
	 * order new, hot, recommend, so swapping that order on one side only would swap the badges on
	 * the other.
	 */
	private int isNew = 0;
	private int isHot = 0;
	private int isRecommend = 0;
	private List<PicResponse> pics;
	private List<StyleItem> styles;

	public StylePackage() {
	}

	/**
	 * Read order must match writeToParcel exactly; a null list comes back null.
	 */
	public StylePackage(Parcel in) {
		packageId = in.readLong();
		name = in.readString();
		packageSize = in.readFloat();
		zipDownloadURL = in.readString();
		isNew = in.readInt();
		isHot = in.readInt();
		isRecommend = in.readInt();
		// Each list is rebuilt with its element type's CREATOR, so that type must read its own
		// fields in the order it writes them.
		pics = in.createTypedArrayList(PicResponse.CREATOR);
		styles = in.createTypedArrayList(StyleItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getIsHot() {
		return isHot;
	}

	public int getIsNew() {
		return isNew;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public String getName() {
		return name;
	}

	public long getPackageId() {
		return packageId;
	}

	public float getPackageSize() {
		return packageSize;
	}

	public List<PicResponse> getPics() {
		return pics;
	}

	public List<StyleItem> getStyles() {
		return styles;
	}

	public String getZipDownloadURL() {
		return zipDownloadURL;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public void setPackageSize(float packageSize) {
		this.packageSize = packageSize;
	}

	public void setPics(List<PicResponse> pics) {
		this.pics = pics;
	}

	public void setStyles(List<StyleItem> styles) {
		this.styles = styles;
	}

	public void setZipDownloadURL(String zipDownloadURL) {
		this.zipDownloadURL = zipDownloadURL;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(packageId);
		out.writeString(name);
		out.writeFloat(packageSize);
		out.writeString(zipDownloadURL);
		out.writeInt(isNew);
		out.writeInt(isHot);
		out.writeInt(isRecommend);
		// writeTypedList writes the element count and then each element. A field added to this
		// class needs a write here at the same position as its read in the constructor.
		out.writeTypedList(pics);
		out.writeTypedList(styles);
	}

	public static final Parcelable.Creator<StylePackage> CREATOR = new Parcelable.Creator<StylePackage>() {
		public StylePackage createFromParcel(Parcel in) {
			return new StylePackage(in);
		}

		public StylePackage[] newArray(int size) {
			return new StylePackage[size];
		}
	};
}
