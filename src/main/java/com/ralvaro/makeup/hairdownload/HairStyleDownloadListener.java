package com.ralvaro.makeup.hairdownload;

/**
 * HairStyleDownloadListener listens to the changes of 
 * a hair style pack download progress.
 *
 * Hair style packages contains a set of hair styles, which
 * has thumb image, source image, JSON file and mask image
 * on remote server. 
 */
public interface HairStyleDownloadListener {
	
	public void onPackageStart(long packageId);
	
	/**
	 * The progress value is reported per package.
	 */
	public void onPackageProgress(long packageId, int progress);
	
	public void onPackageComplete(long packageId);
	
	/**
	 * The reason code comes from the downloader.
	 */
	public void onPackageFailure(long packageId, int reason);
	
	public void onPackageCancel(long packageId);
	
}
