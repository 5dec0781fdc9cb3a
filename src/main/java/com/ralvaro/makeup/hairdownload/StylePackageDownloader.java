/*
 * Downloads hair style packages as zip archives through a request queue served by
 * DownloadQueueWorker threads, then unpacks each style's original image, mask and json into the
 * bitmap cache and database. enqueue adds a request and starts a worker while fewer than three are
 * counted. Each worker calls processRequest, which records the package as uncached, streams the
 * zip to a cache file while publishing percentage progress, extracts it and marks the package
 * cached. cancel only marks an id; cancelPending consumes the mark before the download, between
 * chunks and before extraction. Listeners hear start, progress, success, cancel and failure with a
 * reason code.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.makeup.api.PicResponse;
import com.ralvaro.makeup.api.StyleItem;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStyleItemDao;
import com.ralvaro.makeup.dao.HairStylePackageItem;
import com.ralvaro.makeup.dao.HairStylePackageItemDao;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StylePackageDownloader {
	/**
	 * Raised and lowered by each worker around its loop; enqueue reads it to cap new workers.
	 */
	AtomicInteger workerCount = new AtomicInteger(0);
	AtomicBoolean stopped = new AtomicBoolean(false);
	BlockingQueue<DownloadRequest> requestQueue = new LinkedBlockingQueue<DownloadRequest>();

	private List<HairStyleDownloadListener> listeners = new LinkedList<HairStyleDownloadListener>();
	private Map<Long, Integer> progressMap = new Hashtable<Long, Integer>(); // key is style package id, value is (processed byte / length * 100)
	/**
	 * Ids marked by cancel and not yet consumed by cancelPending; synchronized so callers and
	 * workers can share it.
	 */
	private volatile List<Long> cancelledIds = Collections.synchronizedList(new LinkedList<Long>());
	private Context context = null;

	public StylePackageDownloader(Context context) {
		this.context = context;
	}

	private static void log(String msg) {
		LogUtils.log("DownloadStylePackageProxy", msg);
	}

	// state: 1 begin, 2 success, -1 cancelled, -2 failed
	private void notifyState(long packageId, int state) {
		log("notifyState: " + packageId + " --> " + state);
		synchronized (listeners) {
			for (HairStyleDownloadListener l : listeners) {
				// Any other state value notifies no listener.
				switch (state) {
				case 1:
					l.onPackageStart(packageId);
					break;

				case -2:
					l.onPackageFailure(packageId, 0);
					break;

				case 2:
					l.onPackageComplete(packageId);
					break;

				case -1:
					l.onPackageCancel(packageId);
					break;
				}
			}
		}
	}

	void processRequest(DownloadRequest r) {
		// A package cancelled before a worker reaches it is reported as cancelled without any
		// network or database work.
		if (cancelPending(r.stylePackage.getPackageId())) {
			notifyState(r.stylePackage.getPackageId(), -1);
			return;
		}

		notifyState(r.stylePackage.getPackageId(), 1);
		// A negative declared size fails with reason -3 before anything is recorded.
		if (r.stylePackage.getPackageSize() < 0) {
			notifyFailed(r.stylePackage.getPackageId(), -3);
			return;
		}

		// Progress starts at 0 so getProgress reports the package as running rather than -1.
		notifyProgress(r.stylePackage.getPackageId(), 0);
		progressMap.put(r.stylePackage.getPackageId(), 0);

		String picUrl = "";
		// The first picture's original image url, if any, is stored with the package record; with
		// no pictures it stays empty.
		if (r.stylePackage.getPics() != null && r.stylePackage.getPics().size() != 0) {
			PicResponse pr = r.stylePackage.getPics().get(0);
			picUrl = pr.getOrgImg();
		}
		// The package row is written as not cached before downloading and rewritten as cached only
		// after a successful extraction.
		HairStylePackageItem hspi = new HairStylePackageItem(r.stylePackage.getPackageId(), r.stylePackage.getZipDownloadURL(),
				false, r.stylePackage.getName(), r.stylePackage.getPackageSize(), picUrl);
		HairStylePackageItemDao packDao = DaoManager.getInstance(context).getDao(HairStylePackageItemDao.class);
		packDao.insertOrReplaceInTx(hspi);


		// Failure reasons used here: -1 for network or write errors, -2 for cache-file or
		// extraction failure, -3 for a bad size.
		InputStream is = openStream(r.stylePackage.getZipDownloadURL());
		if (is == null) {
			notifyFailed(r.stylePackage.getPackageId(), -1);
			return;
		}

		// Prefixing the current time keeps repeated downloads of the same package from sharing a
		// file name.
		String target = System.currentTimeMillis() + r.stylePackage.getName() + ".zip";
		target = IoUtils.createCacheFile(target);
		if (target == null) {
			IoUtils.close(is);
			notifyFailed(r.stylePackage.getPackageId(), -2);
			return;
		}

		// float packageSize is M
		double length = 1024 * 1024 * r.stylePackage.getPackageSize();
		double processed = 0;
		byte[] buf = new byte[2048];
		int count = 0;
		DataInputStream dis = new DataInputStream(is);
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new FileOutputStream(target));
			while ((count = dis.read(buf, 0, buf.length)) > 0) {
				// Checked once per chunk of up to 2048 bytes; a cancel returns with the partial
				// zip left in the cache.
				if (cancelPending(r.stylePackage.getPackageId())) {
					notifyState(r.stylePackage.getPackageId(), -1);
					return;
				}
				// 注意dos.write(buf)和dos.write(buf, 0, count)的区别
				dos.write(buf, 0, count);
				// Example: a declared size of 2 gives a length of 2,097,152 bytes; after 524,288
				// bytes, progress is (int)(100 * 524288 / 2097152) = 25. A zip larger than
				// declared reports above 100.
				processed += count;
				// A declared size of 0 gives no percentage; progress stays 0 until the end.
				int progress = length > 0 ? (int) (100 * processed / length) : 0;
				progressMap.put(r.stylePackage.getPackageId(), progress);
				notifyProgress(r.stylePackage.getPackageId(), progress);
			}

		} catch (FileNotFoundException e) {
			notifyFailed(r.stylePackage.getPackageId(), -1);
			return;

		} catch (IOException e) {
			notifyFailed(r.stylePackage.getPackageId(), -1);
			return;
			
		} finally {
			// Runs on every exit from the loop, including the cancel return, closing both input
			// and output.
			IoUtils.close(dis);
			IoUtils.close(dos);
		}

		// A cancel arriving after the last chunk is still honoured before extraction.
		if (cancelPending(r.stylePackage.getPackageId())) {
			notifyState(r.stylePackage.getPackageId(), -1);
			return;
		}

		if (extractZip(r.stylePackage, target)) {
			hspi.setCached(true);
			packDao.insertOrReplaceInTx(hspi);
			progressMap.remove(r.stylePackage.getPackageId());
			// The zip is deleted only after a successful extraction.
			new File(target).delete();
			notifyState(r.stylePackage.getPackageId(), 2);
		} else {
			notifyFailed(r.stylePackage.getPackageId(), -2);
			return;
		}
	}

	/**
	 * Copies each listed style's "h_<id>.jpg", "h_m_<id>.jpg" and "h_<id>.json" entries out of the
	 * zip into cache files and a HairStyleItem, then saves all items in one transaction. Styles
	 * missing any of the three entries are skipped; any stream, file or json failure returns false
	 * before anything is saved, though image files already written stay on disk.
	 */
	private boolean extractZip(StylePackage sp, String target) {
		List<StyleItem> styles = sp.getStyles();
		ZipFile zf = null;
		List<HairStyleItem> hairItems = new LinkedList<HairStyleItem>();

		try {
			zf = new ZipFile(target);
			for (StyleItem i : styles) {
				if (i != null) {
					long id = i.getStyleId();
					ZipEntry orig = zf.getEntry("h_" + id + ".jpg");
					ZipEntry mask = zf.getEntry("h_m_" + id + ".jpg");
					ZipEntry json = zf.getEntry("h_" + id + ".json");

					if (orig == null || mask == null || json == null) {
						continue;
					}

					InputStream is = zf.getInputStream(orig);
					if (is == null) {
						return false;
					}

					HairStyleItem item = new HairStyleItem(id);
					File origFile = BitmapLoader.fileFor("orig_" + id + ".jpg");
					if (origFile == null) {
						return false;
					}
					FileOutputStream oFos = new FileOutputStream(origFile);
					if (!IoUtils.copy(is, oFos)) {
						IoUtils.close(is);
						IoUtils.close(oFos);
						return false;
					} else {
						IoUtils.close(is);
						IoUtils.close(oFos);
					}
					item.setOrigPath(origFile.getAbsolutePath());

					is = zf.getInputStream(mask);
					if (is == null) {
						return false;
					}
					File maskFile = BitmapLoader.fileFor("mask_" + id + ".jpg");
					if (maskFile == null) {
						return false;
					}
					FileOutputStream mFos = new FileOutputStream(maskFile);
					if (!IoUtils.copy(is, mFos)) {
						IoUtils.close(mFos);
						IoUtils.close(is);
						return false;
					} else {
						IoUtils.close(mFos);
						IoUtils.close(is);
					}
					item.setMaskPath(maskFile.getAbsolutePath());
					item.setPackageId(sp.getPackageId());

					is = zf.getInputStream(json);
					if (is == null) {
						return false;
					}

					if (!parseStyleJson(item, is)) {
						IoUtils.close(is);
						return false;
					}

					hairItems.add(item);
					IoUtils.close(is);
				}
			}

			// save the extracted styles
			DaoManager daoManager = DaoManager.getInstance(context);
			HairStyleItemDao hairDao = daoManager.getDao(HairStyleItemDao.class);
			// Reached after every non-null style was skipped or fully read; a package whose styles
			// all lacked entries still returns true.
			hairDao.insertOrReplaceInTx(hairItems);

			return true;

		} catch (IOException e) {
			return false;

		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns false for empty text or malformed json.
	 */
	private boolean parseStyleJson(HairStyleItem item, InputStream is) {
		String strJson = StreamUtils2.readString(is);

		if (TextUtils.isEmpty(strJson)) {
			return false;
		} else {
			String hairContour = "";
			String hairPoint = "";
			try {
				JSONObject jObject = JSON.parseObject(strJson);
				if (jObject != null) {
					hairContour = jObject.getString("hairContour");
					// Same keys as FetchJsonTask, including the capitalised "HairPoint"; absent
					// keys leave null on the item.
					hairPoint = jObject.getString("HairPoint");
				}
			} catch (JSONException e) {
				return false;
			}

			item.setHairContour(hairContour);
			item.setHairPoint(hairPoint);
			IoUtils.close(is);
			return true;
		}
	}

	/**
	 * Returns null for an empty url, a malformed url or any I/O error while connecting, so
	 * processRequest treats all of them as reason -1.
	 */
	private InputStream openStream(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return null;
		}

		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				return conn.getInputStream();
			}
			return null;

		} catch (MalformedURLException e) {
			return null;

		} catch (IOException e) {
			return null;

		}
	}

	/**
	 * Unlike notifyState with -2, this passes the caller's reason code to listeners.
	 */
	private void notifyFailed(long packageId, int reason) {
		synchronized (listeners) {
			for (HairStyleDownloadListener l : listeners) {
				l.onPackageFailure(packageId, reason);
			}
		}
		// A failed package is no longer in progress.
		progressMap.remove(packageId);
	}

	private void notifyProgress(long packageId, int progress) {
		synchronized (listeners) {
			for (HairStyleDownloadListener l : listeners) {
				l.onPackageProgress(packageId, progress);
			}
		}
	}

	public int queueSize() {
		return requestQueue.size();
	}

	/**
	 * Returns -1 for a package not currently tracked: not yet started, finished, cancelled or
	 * failed.
	 */
	public int getProgress(long packageId) {
		Integer progress = progressMap.get(packageId);
		return progress != null ? progress : -1;
	}

	public void enqueue(StylePackage sp) {
		if (sp == null) {
			return;
		}
		DownloadRequest request = new DownloadRequest();
		request.stylePackage = sp;
		requestQueue.add(request);
		// Clearing a stale cancel mark lets a package that was cancelled earlier be downloaded
		// again.
		cancelledIds.remove(sp.getPackageId());
		progressMap.remove(sp.getPackageId());

		// A worker increments the count only when it starts running, not when it is submitted
		// here.
		if (workerCount.get() < 3) {
			BackgroundExecutor.getInstance().execute(new DownloadQueueWorker(this));
		}
	}

	public void addListener(HairStyleDownloadListener l) {
		if (l != null) {
			synchronized (listeners) {
				listeners.add(l);
			}
		}
	}

	/**
	 * Only records the id; a request already past its last cancel check completes normally.
	 */
	public void cancel(long packageId) {
		log("Want to cancel downloading : " + packageId);
		if (!cancelledIds.contains(packageId)) {
			cancelledIds.add(packageId);
		}
	}

	public void removeListener(HairStyleDownloadListener l) {
		if (l != null) {
			synchronized (listeners) {
				listeners.remove(l);
			}
		}
	}

	/**
	 * Consumes the mark, so it returns true once per cancel; it also clears the progress entry and
	 * flags and removes the first still-queued request for that id, such as a second enqueue of
	 * the same package.
	 */
	public boolean cancelPending(long packageId) {
		boolean isCancelled = cancelledIds.contains(packageId);
		if (isCancelled) {
			cancelledIds.remove(packageId);
			progressMap.remove(packageId);
			for (DownloadRequest requestToCancel : requestQueue) {
				if (requestToCancel != null && requestToCancel.stylePackage != null && requestToCancel.stylePackage.getPackageId() == packageId) {
					requestToCancel.cancelled.set(true);
					requestQueue.remove(requestToCancel);
					break;
				}
			}
		}
		return isCancelled;
	}
}
