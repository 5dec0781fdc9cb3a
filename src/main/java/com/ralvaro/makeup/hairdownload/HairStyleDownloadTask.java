/*
 * Gathers one hair style's json, mask and original image by launching three parallel steps on the
 * background executor, each of which sets its done flag and calls checkReady. A caller runs the
 * task, then calls awaitItem, which blocks until all three flags are set or a timeout passes,
 * copies any non-empty results onto the item and saves it.
 */
package com.ralvaro.makeup.hairdownload;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.util.LogUtils;

public class HairStyleDownloadTask implements Runnable {


	/**
	 * Starts closed and is opened only by checkReady once all three steps report done; nothing
	 * here closes it again.
	 */
	private ConditionVariable condition = new ConditionVariable(false);


	volatile String hairPoint = null;
	volatile String hairContour = null;

	volatile String maskPath = null;
	volatile String origPath = null;
	volatile boolean jsonOk = false;
	volatile boolean maskDone = false;
	volatile boolean origDone = false;
	volatile boolean jsonDone = false;


	HairStyleItem item = null;
	long styleId = 0;
	HairStyleManager store = null;
	private BackgroundExecutor executor = null;


	public HairStyleDownloadTask(HairStyleItem item) {
		this.item = item;
		this.styleId = item.getStyleId();
		this.store = HairStyleManager.getInstance(MakeUpApp.getAppContext());
		this.executor = BackgroundExecutor.getInstance();;
	}

	final void log(String msg) {
		LogUtils.log("DownloadHairStyleResTask", msg);
	}

	final void checkReady() {
		log("JsonDownloaded: " + jsonDone + "; MaskDownloaded: " + maskDone + "; OrigImgDownloaded: " + origDone);
		if (jsonDone && maskDone && origDone) {
			log("<<<<<<<<<<<<<<<<<open the condition>>>>>>>>>>>>>>>>>");
			condition.open();
		}
	}

	public HairStyleItem awaitItem() {
		// Waits at most 60,000 ms; on timeout the method carries on with whatever the steps have
		// set so far.
		condition.block(60 * 1000);
		log("<<<<<<<<<<<<<<<<< condition opened >>>>>>>>>>>>>>>>>");

		if (!TextUtils.isEmpty(hairContour)) {
			item.setHairContour(hairContour);
		}
		if (!TextUtils.isEmpty(hairPoint)) {
			item.setHairPoint(hairPoint);
		}
		if (!TextUtils.isEmpty(maskPath)) {
			item.setMaskPath(maskPath);
		}
		if (!TextUtils.isEmpty(origPath)) {
			item.setOrigPath(origPath);
		}

		store.saveStyle(item);

		// The item has already been saved above, even when this returns null.
		if (jsonOk && maskDone && origDone) {
			return item;
		} else {
			return null;
		}
	}

	@Override
	public void run() {
		executor.execute(new FetchJsonTask(this));
		executor.execute(new DownloadMaskTask(this));
		executor.execute(new DownloadOrigTask(this));
	}

}
