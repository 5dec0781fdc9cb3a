/*
 * Wraps each request in a Runnable and hands it to the shared BackgroundExecutor, with results
 * going back through the caller's Handler. When the handler is null, nothing is queued. The stored
 * context is the application context, so queued tasks do not hold on to an Activity.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.os.Handler;

import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.api.ListHairPackRequest;
import com.ralvaro.makeup.executor.BackgroundExecutor;

/**
 * This class defines a simple facade for package downloading and loading.
 *
 */
public class HairStyleLoader {

	private Context context = null;
	private UserPrefs appSettings = null;
	
	public HairStyleLoader(Context context) {
		this.context = context.getApplicationContext();
		this.appSettings = UserPrefs.getInstance();
	}
	
	/**
	 * Page is raised to at least 1, and pre below 0 becomes 20; for example, (0, -1, 0, h) asks
	 * for page 1 with 20 items, while a pre of 0 passes through. A mark of 0 makes
	 * ListHairPackTask send cached packages first.
	 */
	public void loadPackages(int page , int pre , long mark , Handler handler) {
		if (page < 1) {
			page = 1;
		}
		
		if (pre < 0) {
			pre = 20;
		}
		
		if (null != handler) {
			ListHairPackRequest.Builder builder = new ListHairPackRequest.Builder();
			builder.setPage(page);
			builder.setPre(pre);
			builder.setMark(mark);
			Runnable task = new ListHairPackTask(context, handler, builder.create());
			BackgroundExecutor.getInstance().execute(task);
		}
	}
	
	public void loadStyleDetail(long styleId ,int colorId ,int mapId , Handler handler) {
		if (handler != null) {
			Runnable task = new StyleDetailLoader(context, handler, styleId ,colorId, mapId);
			BackgroundExecutor.getInstance().execute(task);
		}
	}
	
	public void loadPackageDetail(Handler handler , long packageId) {
		if (null != handler) {
			Runnable task = new WorkListLoader(context, handler, packageId);
			BackgroundExecutor.getInstance().execute(task);
		}
	}
	
}
