package com.ralvaro.makeup.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that copies each page title reported by the web view into the detail activity's
 * title bar, after the default handling.
 */
class WebPageChromeClient extends WebChromeClient {
	
	final WebPageDetailActivity activity;
	
	WebPageChromeClient(WebPageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		
		this.activity.titleBar.setTitle(title);
	}
}
