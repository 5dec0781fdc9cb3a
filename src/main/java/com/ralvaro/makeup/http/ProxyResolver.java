/*
 * Chooses a proxy for the shared client from the active network. There is none for Wi-Fi, for no
 * active network or for a null context. Any other network uses the system default proxy host and
 * port, and gets no proxy when no default host is set.
 */
package com.ralvaro.makeup.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

final class ProxyResolver {
    
    public static HttpHost resolveProxy(Context context) {
	HttpHost proxy = null;       
	if (context == null) {
	    return proxy;
	}
	ConnectivityManager manager = (ConnectivityManager) context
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
	    proxy = new HttpHost(proxyHost, defport);
	}

	return proxy;
    }

}
