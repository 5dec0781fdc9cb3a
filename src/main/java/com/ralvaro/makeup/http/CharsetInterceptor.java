/*
 * Adds "Accept-Charset: UTF-8" to each request the shared client sends, unless the request already
 * has an Accept-Charset header.
 */
package com.ralvaro.makeup.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求头中加入Accept-Charset.
 */
class CharsetInterceptor implements HttpRequestInterceptor {

    final ApiClient client;

    CharsetInterceptor(ApiClient c) {
	this.client = c;
    }

    public void process(HttpRequest request, HttpContext context) {
	if (!request.containsHeader("Accept-Charset")) {
	    request.addHeader("Accept-Charset", "UTF-8");
	}
    }
}
