/*
 * Holds one queued package download and its cancel flag; two requests are equal only when both
 * have a package and the package ids match.
 */
package com.ralvaro.makeup.hairdownload;

import com.ralvaro.makeup.api.StylePackage;

import java.util.concurrent.atomic.AtomicBoolean;

final class DownloadRequest {
	volatile StylePackage stylePackage;
	AtomicBoolean cancelled = new AtomicBoolean(false);

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if ((object == null) || (object instanceof DownloadRequest) == false) {
			return result;
		}
		DownloadRequest otherRequest = (DownloadRequest) object;
		if (stylePackage == null
				|| otherRequest.stylePackage == null) {
			return result;
		}
		result = (stylePackage.getPackageId() == otherRequest.stylePackage
				.getPackageId());
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the boxed package id so it agrees with equals; a request without a package hashes
		// to 0.
		return (stylePackage == null) ? 0 : ((Long) stylePackage.getPackageId())
				.hashCode();
	}

}
