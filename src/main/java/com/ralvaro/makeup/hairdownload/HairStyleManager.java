/*
 * Process-wide singleton that builds remote asset URLs from a style id and wraps the DAOs for
 * style and package rows. It hands package downloads, progress, cancellation and listeners to a
 * StylePackageDownloader, and merges a source image with its mask through native code. The base
 * URL starts as a built-in default and is replaced in the constructor by the asset server address
 * from UserPrefs when that value is non-empty. Most DAO methods are synchronized on the instance
 * so background tasks do not interleave reads and writes; isPackageCached and fetchStyle are not.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvaro.hair.util.NativeImageUtil;
import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStyleItemDao;
import com.ralvaro.makeup.dao.HairStylePackageItem;
import com.ralvaro.makeup.dao.HairStylePackageItemDao;
import com.ralvaro.makeup.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class HairStyleManager {
	
	/**
	 * Volatile so the double-checked lock in getInstance sees a fully built instance.
	 */
	private static volatile HairStyleManager instance = null;
	
	/**
	 * Serves only as the monitor for creating the singleton.
	 */
	private static byte[] lock = new byte[] {};
	
	private Context context;
	
	private HairStyleItemDao styleDao = null;
	
	private HairStylePackageItemDao packageDao = null;
	
	private UserPrefs appSettings = null;
	
	private volatile String baseUrl = "https://hairdata.oss.aliyuncs.com/";
	
	private StylePackageDownloader downloader = null;
	
	public HairStyleManager(Context context) {
		this.context = context.getApplicationContext();
		this.styleDao = DaoManager.getInstance(this.context).getDao(HairStyleItemDao.class);
		this.packageDao = DaoManager.getInstance(this.context).getDao(HairStylePackageItemDao.class);
		this.appSettings = UserPrefs.getInstance();
		this.downloader = new StylePackageDownloader(this.context);
		
		String prefsUrl = appSettings.getAssetServerAddress();
		if (!TextUtils.isEmpty(prefsUrl)) {
			baseUrl = prefsUrl;
		}
	}
	
	/**
	 * Only the first caller's context is used; contexts passed by later calls are ignored.
	 */
	public static HairStyleManager getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null ) {
					instance = new HairStyleManager(context);
				}
			}
		}
		return instance;
	}

	
	private void log(String msg) {
		LogUtils.log("HairStyleManager", msg);
	}
	
	public Bitmap mergeImages(String sourcePath, String maskPath, int colorId, int mapId) {

		Bitmap ret = null;
		
		// JNIで直接ファイルを読み込む
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// Only dimensions are decoded; outWidth and outHeight come back as -1 when the file cannot
		// be decoded, and the same options object is reused for the mask.
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(sourcePath, options); 
		
		int src_width = options.outWidth;
		int src_height = options.outHeight;
		
		if ((src_width != -1)&&(src_height != -1)) {
			BitmapFactory.decodeFile(maskPath, options);
			
			int mask_width = options.outWidth;
			int mask_height = options.outHeight;
			
			if ((mask_width != -1)&&(mask_height != -1)) {
				
				// The smaller size is taken in each axis so both images cover the buffer; for
				// example, a 800x600 source and a 640x640 mask give 640x600, which is 384000
				// pixels.
				src_width = (src_width > mask_width) ? mask_width : src_width;
				src_height = (src_height > mask_height) ? mask_height : src_height;
				
				// The native call fills this ARGB buffer, and it is then wrapped as a bitmap; the
				// method returns null when either file's bounds cannot be read.
				int[] pixs = new int[ src_width * src_height ];
				
				long start = System.currentTimeMillis();
				NativeImageUtil.mergeImgs(context, pixs, sourcePath, maskPath, src_width, src_height, colorId, mapId);
				// Logs the native merge time in milliseconds.
				log("" + (System.currentTimeMillis() - start));
				ret = Bitmap.createBitmap(pixs, src_width, src_height, Bitmap.Config.ARGB_8888);	
				
			}
		}
	
		return ret;
	}
	
	public synchronized HairStylePackageItem getPackage(long packageId) {
		return packageDao.load(packageId);
	}
	
	/**
	 * Only updates a style row that already exists; an unknown id changes nothing but is still
	 * logged.
	 */
	synchronized void saveHairJsonInfo(long styleId, String hairContour, String hairPoint) {
		//データベースへ保存する。
		if( styleDao != null ){
			HairStyleItem item = styleDao.load(styleId);
			if (item != null) {
				item.setHairContour(hairContour);
				item.setHairPoint(hairPoint);
				styleDao.insertOrReplace(item);
			}
		}
		log("------------addHairJsonInfoToDB---------------");
	}

	public synchronized List<HairStylePackageItem> getAllPackages() {
		return packageDao.loadAll();
	}
	
	public void startPackageDownload(StylePackage style) {
		downloader.enqueue(style);
	}
	  
	synchronized void saveStyle(HairStyleItem hairStyleItem) {
		if (styleDao != null)
			styleDao.insertOrReplaceInTx(hairStyleItem);
	}
	
	public synchronized void savePackage(HairStylePackageItem hairPackage) {
		packageDao.insertOrReplaceInTx(hairPackage);
	}
	
	public void addDownloadListener(HairStyleDownloadListener l) {
		downloader.addListener(l);
	}
	
	/**
	 * Loads every style and filters them in memory by package id, skipping rows whose package id
	 * is null; the cost grows with the total number of styles.
	 */
	public synchronized List<HairStyleItem> getStylesByPackage(long packageId) {
		
		List<HairStyleItem> ret = new LinkedList<HairStyleItem>();
		
		List<HairStyleItem> items = styleDao.loadAll();
		
		if (items != null) {
			
			for( HairStyleItem item : items) {
				if (item != null && item.getPackageId() != null && item.getPackageId().longValue() == packageId) {
					ret.add(item);
				}
			}
			
		}
		
		return ret;

	}
	
	public void removeDownloadListener(HairStyleDownloadListener l) {
		downloader.removeListener(l);
	}
	
	/**
	 * Matching styles are deleted in one transaction and the package row is then deleted by key,
	 * even when no styles match; the removed style items are returned.
	 */
	public synchronized List<HairStyleItem> deletePackage(long packageId) {
		
		List<HairStyleItem> ret = new LinkedList<HairStyleItem>();
		
		List<HairStyleItem> items = styleDao.loadAll();
		
		if (items != null) {
			
			for( HairStyleItem item : items) {
				if (item != null && item.getPackageId() != null && item.getPackageId().longValue() == packageId) {
					ret.add(item);
				}
			}
			
		}
		
		styleDao.deleteInTx(ret);
		packageDao.deleteByKey(packageId);
		
		return ret;

	}
	
	public synchronized HairStyleItem getStyleById(long styleId) {
		
		log("[[[[[[[[[[[[[[[[[[[[[  getStyleById + (" + styleId +")  ]]]]]]]]]]]]]]]]]]]]]");
		
		return 	styleDao.load(styleId);
	}

	public String getMaskUrl(long styleId) {
		// The style id fills %d, so for id 42 the result is the base URL followed by
		// hairphotos/sourcemask/h_m_42.jpg.
		return String.format(baseUrl + "hairphotos/sourcemask/h_m_%d.jpg", styleId);
	}

	public String getSourceUrl(long styleId) {
		return String.format(baseUrl + "hairphotos/source/h_%d.jpg", styleId);
	}

	public String getJsonUrl(long styleId) {
		return String.format(baseUrl + "hairjsons/h_%d.json", styleId);
	}
	
	/**
	 * Loads the stored item or creates a new one, then runs the download task on the calling
	 * thread and waits for its item.
	 */
	HairStyleItem fetchStyle(long styleId) {
		HairStyleItem sourceItem = styleDao.load(styleId);
		if (null == sourceItem) {
			sourceItem = new HairStyleItem(styleId);
		}
		
		HairStyleDownloadTask task = new HairStyleDownloadTask(sourceItem);
		task.run();

		return task.awaitItem();
	}
	
	public String getThumbUrl(long styleId) {
		return String
				.format(baseUrl + "hairphotos/thumb/h_t_%d.jpg", styleId);
	}

	/**
	 * Returns false for a package id that has no stored row.
	 */
	public boolean isPackageCached(long packageId) {
		HairStylePackageItem item = packageDao.load(packageId);
		return item == null ? false : item.getCached();
	}	
	
	public int getDownloadProgress(long packageId) {
		return downloader.getProgress(packageId);
	}
	
	/**
	 * Cancel package download given a package id.
	 * 
	 * @param packageId to be canceled.
	 */
	public void cancelDownload(long packageId) {
		downloader.cancel(packageId);
	}
}
