package com.ralvaro.makeup.activity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo entry that can be sent through Bundles and Intents. Equality and hashing use only uri,
 * so two entries with the same URI and different ids count as one.
 */
class PickPhotoActivity$PhotoItem implements Parcelable {
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PickPhotoActivity$PhotoItem other = (PickPhotoActivity$PhotoItem) obj;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		return true;
	}

	public static final Parcelable.Creator<PickPhotoActivity$PhotoItem> CREATOR = new PhotoItemCreator();

	Uri uri;
	long id;

	public PickPhotoActivity$PhotoItem(Uri u, long i) {
		uri = u;
		id = i;
	}

	/**
	 * Fields are read back in the order writeToParcel writes them: uri, then id. A null parcel
	 * leaves uri null and id 0.
	 */
	public PickPhotoActivity$PhotoItem(Parcel source) {
		if (source != null) {
			uri = source.readParcelable(Uri.class
					.getClassLoader());
			id = source.readLong();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeParcelable(uri, flags);
			dest.writeLong(id);
		}
	}

}
