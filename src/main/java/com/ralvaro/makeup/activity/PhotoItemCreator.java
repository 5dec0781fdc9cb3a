/*
 * Parcelable creator that rebuilds PhotoItem objects from a Parcel and makes PhotoItem arrays,
 * through typed helpers that sit behind the raw Creator methods.
 */
package com.ralvaro.makeup.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvaro.makeup.activity.PickPhotoActivity.PhotoItem;

final class PhotoItemCreator implements Parcelable.Creator {
	public PhotoItem createItem(Parcel p) {
		return new PhotoItem(p);
	}
	
	public PhotoItem[] newItemArray(int size) {
		return new PhotoItem[size];
	}

	@Override
	public Object createFromParcel(Parcel p) {
		return createItem(p);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
}
