/*
 * Runnable run on the background executor that reports hair packs to a Handler. When the request's
 * mark is 0, it first sends the packages stored locally as cached, as a success message. It then
 * always queries the server and sends a second success or a failure message, so one run can
 * deliver two successes. The handler is held weakly and is re-read before each send.
 */
package com.ralvaro.makeup.hairdownload;

import android.content.Context;
import android.os.Handler;

import com.ralvaro.makeup.api.ListHairPackRequest;
import com.ralvaro.makeup.api.ListHairPackResponse;
import com.ralvaro.makeup.api.PicResponse;
import com.ralvaro.makeup.api.StyleItem;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.dao.HairStyleItem;
import com.ralvaro.makeup.dao.HairStylePackageItem;
import com.ralvaro.makeup.http.ApiClient;
import com.ralvaro.makeup.http.NetworkException;
import com.ralvaro.makeup.util.HandlerMessenger;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class defines ListHairPackTask that lists hair pack 
 * from server side. If error happens, failure message will 
 * be send to a handler. Otherwise, success message will be
 * delivered to a handler. 
 * 
 * If everything goes ok, {@link ListHairPackResponse} will be
 * returned for detail information about hair pack, like hair
 * styles in hair pack, cover photos and so on.
 *
 * @see Runnable
 * @see WeakReference
 * @see ApiClient
 * @see HairStyleManager
 * @see ListHairPackRequest
 * @see ListHairPackResponse
 */
public class ListHairPackTask implements Runnable {
	
	/**
	 * Weak so a queued or running task does not keep the handler or its owner alive.
	 */
	private WeakReference<Handler> handlerRef = null;
	
	/* network storage */
	private ApiClient httpClient = null;
	
	private ListHairPackRequest request = null;

	/* local storage */
	private HairStyleManager manager = null;
	
	public ListHairPackTask(Context context, Handler handler, ListHairPackRequest request) {
		super();
		
		this.handlerRef = new WeakReference<Handler>(handler);
		this.httpClient = ApiClient.getInstance(context);
		this.manager = HairStyleManager.getInstance(context);
		this.request = request;
	}	
	
	/**
	 * Turns each cached package row into a StylePackage and uses the stored picture URL for all
	 * three picture fields. Styles carry only their ids, and are left unset when the package has
	 * no style rows.
	 */
	private List<StylePackage> loadCachedPackages() {
		List<StylePackage> cachedPackageList = new LinkedList<StylePackage>();
		
		List<HairStylePackageItem> packageList = manager.getAllPackages();		
		if (null != packageList && packageList.size()>0) {
			for (HairStylePackageItem packageItem : packageList) {
				// Rows not flagged as cached are skipped, so only fully stored packages are shown
				// before the server replies.
				if (packageItem.getCached()) {
					StylePackage pkg = new StylePackage();
					pkg.setName(packageItem.getName());
					pkg.setPackageId(packageItem.getPackageId());
					pkg.setPackageSize(packageItem.getPackageSize());
					pkg.setZipDownloadURL(packageItem.getZipUrl());
					ArrayList<PicResponse> pics = new ArrayList<PicResponse>();
					PicResponse pic = new PicResponse();
					pic.setLargeThumb(packageItem.getPicUrl());
					pic.setSmallThumb(packageItem.getPicUrl());
					pic.setOrgImg(packageItem.getPicUrl());
					pics.add(pic);
					pkg.setPics(pics);
					ArrayList<StyleItem> styles = new ArrayList<StyleItem>();
					List<HairStyleItem> styleList = manager.getStylesByPackage(packageItem.getPackageId());
					if (null != styleList && styleList.size()>0) {
						for(HairStyleItem hairItem : styleList) {
							StyleItem style = new StyleItem();
							style.setStyleId(hairItem.getStyleId());
							styles.add(style);
						}
						pkg.setStyles(styles);
					}
					
					cachedPackageList.add(pkg);
				}
			}
		}
		
		return cachedPackageList;
	}
	
	@Override
	public void run() {
		// Return store packages firstly.
		if (0 == request.getMark()) {
			// The cached list goes out with error 0, mark 0 and the request's page and pre;
			// nothing is sent when no package is cached.
			List<StylePackage> cachedPackages = loadCachedPackages();
			if (cachedPackages.size() > 0) {
				ListHairPackResponse listHairResp = new ListHairPackResponse();
				listHairResp.setError(0);
				listHairResp.setPage(request.getPage());
				listHairResp.setPre(request.getPre());
				listHairResp.setMark(0L);
				listHairResp.setPackageList(cachedPackages);
				HandlerMessenger.send(handlerRef.get(), R.id.msg_list_style_packages_success, 0, 0, listHairResp);			
			}
		}
		
		// Retrieve information from remote server.
		try {					
			ListHairPackResponse newResp = httpClient.request(request, ListHairPackResponse.class);
			// A null response or a non-zero error code sends failure with a null object; a
			// NetworkException sends failure with the exception as the object.
			if (null != newResp && newResp.getError() == 0) {
				Handler handler = handlerRef.get();
				if (null != handler) {
					HandlerMessenger.send(handler, R.id.msg_list_style_packages_success, 0, 0, newResp);					
				}
			} else {
				Handler handler = handlerRef.get();
				if (null != handler) {
					HandlerMessenger.send(handler, R.id.msg_list_style_packages_failure, 0, 0, null);					
				}
			}
		} catch (NetworkException networkEx) {
			Handler handler = handlerRef.get();
			if (null != handler) {
				HandlerMessenger.send(handler, R.id.msg_list_style_packages_failure, 0, 0, networkEx);					
			}
		}		 
	}

}
