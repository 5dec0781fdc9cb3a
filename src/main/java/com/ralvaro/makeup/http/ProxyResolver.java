package com.ralvaro.makeup.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

final class ProxyResolver {
    
    public static HttpHost resolveProxy(Context mContext) {
	HttpHost mProxy = null;       
	if (mContext == null) {
	    return mProxy;
	}
	ConnectivityManager manager = (ConnectivityManager) mContext
		.getSystemService(Context.CONNECTIVITY_SERVICE);

	NetworkInfo info = manager.getActiveNetworkInfo();

	String proxyHost = null;

	int defport = 0;
	if (info != null) {
	    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		proxyHost = null;
		defport = 0;
	    } else {
		proxyHost = Proxy.getDefaultHost();
		defport = Proxy.getDefaultPort();
	    }
	}
	if (proxyHost != null) {
	    mProxy = new HttpHost(proxyHost, defport);
	}

	return mProxy;
    }

}
