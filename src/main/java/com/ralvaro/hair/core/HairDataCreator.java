/*
 * Rebuilds HairDataCache objects from a Parcel for Android's Parcelable system; both overrides
 * simply forward to createInstance and newInstanceArray.
 */
package com.ralvaro.hair.core;

import android.os.Parcel;
import android.os.Parcelable;

final class HairDataCreator implements Parcelable.Creator<HairDataCache> {

	public HairDataCache createInstance(Parcel src) {
		// A null parcel yields a cache with default fields and no Context.
		return new HairDataCache(src);
	}

	@SuppressWarnings("unused")
	public HairDataCache[] newInstanceArray(int size) {
		return new HairDataCache[size];
	}

	@Override
	public HairDataCache createFromParcel(Parcel source) {
		return createInstance(source);
	}

	@Override
	public HairDataCache[] newArray(int size) {
		return newInstanceArray(size);
	}
}
