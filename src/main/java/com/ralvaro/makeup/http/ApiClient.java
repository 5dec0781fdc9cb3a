/*
 * Sends API requests built from BaseRequest subclasses and turns their JSON replies into typed
 * objects, using one shared Apache HttpClient. request() is the entry point. It checks
 * connectivity, joins the base address with the request's API name, and lets buildRequest pick GET
 * or POST and add the session header. It then runs the call through StringResponseHandler and
 * parses the body with fastjson, checking first for a server error when the target class asks for
 * that. Each request build resets the proxy parameter on the shared client from ProxyResolver, so
 * a call runs with whatever proxy the most recent build chose.
 */
package com.ralvaro.makeup.http;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.annotation.Cacheable;
import com.ralvaro.makeup.annotation.Entity;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.annotation.RequestMethod;
import com.ralvaro.makeup.api.ErrorResponse;
import com.ralvaro.makeup.util.LogUtils;
import com.diu.makeup.R;

import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApiClient {

    private Context context;
    private HttpClient httpClient;
    private static byte[] LOCK = new byte[0];
    /**
     * volatile so that a thread which skips the lock still sees a fully built instance.
     */
    private static volatile ApiClient instance = null;

    private ApiClient(Context context) {
	this.context = context;
	initClient();
    }

    /**
     * The first caller's context decides the instance, and contexts passed later are ignored. Only
     * the application context is kept, so the singleton does not hold the caller's own context.
     */
    public static ApiClient getInstance(Context context) {
	if (instance == null) {
	    synchronized (LOCK) {
		if (instance == null) {
		    instance = new ApiClient(context.getApplicationContext());
		}
	    }
	}
	return instance;
    }
    
    /**
     * Calls req.getParams() again and appends the result as a query string. For example,
     * device=Android and version=12 give url?device=Android&version=12, with the pairs in the
     * Bundle's key order. Values are encoded with Uri.encode, so "a b&c" becomes a%20b%26c.
     */
    private HttpRequestBase buildGetRequest(String url, BaseRequest req) {
	validateRequest(url, "GET");
	// Append parameters.
	StringBuilder urlBuilder = new StringBuilder();
	urlBuilder.append(url);
	try {
	    Bundle params = req.getParams();
	    if (!params.isEmpty()) {
		urlBuilder.append("?");
		Set<String> keys = params.keySet();
		int size = keys.size();
		int i = 0;
		for (String key : keys) {
		    // Values are URL-encoded so that spaces or '&' keep the query valid
		    urlBuilder.append(key).append("=").append(Uri.encode(params.get(key).toString()));
		    if (i < size - 1) {
			urlBuilder.append("&");
		    }
		    i++;
		}
	    }
	    url = urlBuilder.toString();
	} catch (ParameterException e) {
	}
	// Hide the session key in the log
	String sessionKey = UserPrefs.getInstance().getSessionKey();
	// The key is masked in its encoded form, because that is how it appears in the query.
	String loggedUrl = TextUtils.isEmpty(sessionKey) ? url
		: url.replace(Uri.encode(sessionKey), "***");
	logMessage("Send GET REQUEST ====> " + loggedUrl);
	HttpGet get = new HttpGet(url);

	// The proxy is stored on the shared client, not on this request. It must be removed when none
	// applies, or an earlier proxy would stay in effect for later calls.
	HttpHost proxy = ProxyResolver.resolveProxy(context);
	if (proxy != null) {
	    httpClient.getParams().setParameter("http.route.default-proxy",
		    proxy);
	} else {
	    httpClient.getParams().removeParameter("http.route.default-proxy");
	}
	return get;
    }
    
    /**
     * Rejects an empty url, or a method other than GET or POST in any letter case, with
     * IllegalArgumentException before any request object is made.
     */
    private void validateRequest(String url, String httpMethod) {
	if (TextUtils.isEmpty(url)) {
	    throw new IllegalArgumentException("Request url MUST NOT be null");
	}

	if (TextUtils.isEmpty(httpMethod)) {
	    throw new IllegalArgumentException(
		    "Request method MUST NOT be null");
	}

	if (!httpMethod.equalsIgnoreCase("GET")
		&& !httpMethod.equalsIgnoreCase("POST")) {
	    throw new IllegalArgumentException("Only support GET and POST");
	}
    }
    
    private void abortRequest(HttpRequestBase request) {
	request.abort();
    }
    
    /**
     * Closes expired pooled connections before each call. Any failure, timeouts included, aborts
     * the request so that its connection is released, and is rethrown as NetworkException with
     * code -1 and the exception text. A status other than 200 is not treated as a failure here:
     * the handler returns null.
     */
    private String getStringResponse(HttpRequestBase request) throws NetworkException {
	String result = null;
	try {
	    cleanupConnections();
	    ResponseHandler<String> responseHandler = new StringResponseHandler();
	    result = httpClient.execute(request, responseHandler);
	} catch (Exception e) {
	    LogUtils.log("=============getStringResponse e:" + e.getMessage());
	    abortRequest(request);
	    throw new NetworkException(-1, e.toString());
	}
	return result;
    }
    
    /**
     * The body is the form entity from req.getEntity(), which rebuilds the parameters on every
     * call. The proxy is handled as in buildGetRequest.
     */
    private HttpRequestBase buildPostRequest(String url, BaseRequest req) {
	validateRequest(url, "POST");
	HttpRequestBase request = new HttpPost(url);
	if (req.getEntity() != null) {
	    ((HttpPost) request).setEntity(req.getEntity());
	}
	HttpHost proxy = ProxyResolver.resolveProxy(context);
	if (proxy != null) {
	    httpClient.getParams().setParameter("http.route.default-proxy",
		    proxy);
	} else {
	    httpClient.getParams().removeParameter("http.route.default-proxy");
	}
	return request;
    }
    
    private void initClient() {
	httpClient = createHttpClient();
    }
    
    private static final void logMessage(String message) {
	LogUtils.log(message);
    }
    
    /**
     * True as soon as any network known to ConnectivityManager is in the CONNECTED state. A null
     * context or a missing service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
	boolean isAvailable = false;
	if (context == null) {
	    logMessage("[[checkNetworkAvailable]] check context null");
	} else {
	    ConnectivityManager cm = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm == null) {
		logMessage("[[checkNetworkAvailable]] connectivity null");
	    } else {
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		if (networkInfos != null) {
		    for (int i = 0; i < networkInfos.length; i++) {
			// Avilable network is that connected, not connecting
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
			    isAvailable = true;
			    break;
			}
		    }
		}
	    }
	}
	return isAvailable;
    }
    
    /**
     * An address saved in UserPrefs takes precedence, and an empty one falls back to the built-in
     * default. API names are appended to it directly, so it is expected to end with a slash, as
     * the default does.
     */
    private String getBaseUrl() {
	String baseUrl = UserPrefs.getInstance().getHttpServiceAddress();
	if (TextUtils.isEmpty(baseUrl)) {
	    baseUrl = "http://api.makeup-app.example/magichair/";
	}
	return baseUrl;
    }
    
    /**
     * Uses GET only when the class carries RequestMethod with method "GET", and POST in every
     * other case. The session key header is added only when a non-empty key is stored. The class
     * must also have Persistent with persistent() true or, if Persistent is absent, Entity. A
     * class marked Persistent(false) gets no header, even if it also has Entity.
     */
    private <T> HttpRequestBase buildRequest(String url, BaseRequest req) {
	HttpRequestBase request = null;
	Class<? extends BaseRequest> clazz = req.getClass();
	String method = "POST";
	if (clazz.isAnnotationPresent(RequestMethod.class)) {
	    RequestMethod rm = clazz
		    .getAnnotation(RequestMethod.class);
	    if ("GET".equalsIgnoreCase(rm.method())) {
		method = "GET";
	    }
	}
	if ("GET".equalsIgnoreCase(method)) {
	    request = buildGetRequest(url, req);
	} else {
	    request = buildPostRequest(url, req);
	}
	//Added session key in header
	if (clazz.isAnnotationPresent(Persistent.class)) {
	    Persistent p = clazz.getAnnotation(Persistent.class);
	    String sessionKey = UserPrefs.getInstance().getSessionKey();
	    if (p.persistent() && !TextUtils.isEmpty(sessionKey)) {
		request.addHeader(BaseRequest.PARAM_SESSION_KEY, sessionKey);
	    }
	} else if (clazz.isAnnotationPresent(Entity.class)) {
	    String sessionKey = UserPrefs.getInstance().getSessionKey();
	    if (!TextUtils.isEmpty(sessionKey)) {
		request.addHeader(BaseRequest.PARAM_SESSION_KEY, sessionKey);
	    }
	}
	return request;
    }
    
    /**
     * Create HttpClient.
     */
    private DefaultHttpClient createHttpClient() {
	// Create and initialize scheme registry
	SchemeRegistry schemeRegistry = new SchemeRegistry();
	schemeRegistry.register(new Scheme("http", PlainSocketFactory
		.getSocketFactory(), 80));
	schemeRegistry.register(new Scheme("https", SSLSocketFactory
		.getSocketFactory(), 443));

	HttpParams params = createHttpParams();
	// Create an HttpClient with the ThreadSafeClientConnManager.
	// This connection manager must be used if more than one thread will
	// be using the HttpClient.
	ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
		schemeRegistry);
	DefaultHttpClient client = new DefaultHttpClient(cm, params);
	// Retries a failed request up to 2 more times. Because the flag is true, it also retries
	// requests that were already sent, so a POST can reach the server more than once.
	client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2,
		true));
	client.addRequestInterceptor(new CharsetInterceptor(this));
	return client;
    }
    
    /**
     * Create the default HTTP protocol configuration.
     */
    private HttpParams createHttpParams() {
	// Add connection management params etc.
	final HttpParams params = new BasicHttpParams();
	// Connecting and each socket read both time out after 45 s, and retries add to the total wait.
	HttpConnectionParams.setStaleCheckingEnabled(params, true);
	HttpConnectionParams
		.setConnectionTimeout(params, 45000);
	HttpConnectionParams
		.setSoTimeout(params, 45000);
	HttpConnectionParams.setSocketBufferSize(params, 8192);
	HttpConnectionParams.setTcpNoDelay(params, true);
	// Set the protocol version, charset and user agent.
	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setUseExpectContinue(params, false);
	HttpProtocolParams.setContentCharset(params, "UTF-8");
	HttpProtocolParams.setUserAgent(params, String.format(
		"makeup-httpclient"));

	// Don't handle redirects.
	HttpClientParams.setRedirecting(params, false);

	// set max connections per host

	ConnManagerParams.setMaxTotalConnections(params, 10);
	// A caller waits up to 45 s for a free pooled connection. With a limit of 10 overall and 10
	// per route, a single API host can take the whole pool.
	ConnManagerParams.setTimeout(params, 45000L);
	ConnManagerParams.setMaxConnectionsPerRoute(params,
		new ConnPerRouteBean(10));

	params.setParameter("http.connection.max-status-line-garbage",
		Integer.MAX_VALUE);
	params.setParameter("http.protocol.allow-circular-redirects", false);

	return params;
    }
    
    private void cleanupConnections() {
	httpClient.getConnectionManager().closeExpiredConnections();
    }
    
    ContentResolver getContentResolver() {
	return (context != null) ? context.getContentResolver() : null;
    }

    /**
     * Malformed JSON produces an ErrorResponse with error -2 and the parser's message instead of
     * an exception, and request() then ends with a NetworkException coded -2.
     */
    public ErrorResponse parseErrorResponse(String data) {
	LogUtils.log(data);
	ErrorResponse res;
	try {
	    res = JSON.parseObject(data, ErrorResponse.class);
	} catch (JSONException e) {
	    res = new ErrorResponse();
	    res.setError(-2);
	    res.setErrorString(e.getMessage());
	}
	return res;
    }
    
    /**
     * Throws NetworkException with the same localized message before any HTTP work when req is
     * null, when getEntity returns null because the parameters failed, or when no network is
     * connected. After that, failures carry code -1 for transport errors, -2 for JSON that does
     * not fit clazz, or the server's own error code.
     */
    public <T> T request(BaseRequest req, Class<T> clazz)
	    throws NetworkException {
	if (req == null || req.getEntity() == null
		|| !isNetworkAvailable(context)) {
	    throw new NetworkException(-1,
		    context.getString(R.string.network_not_avilable));
	}
	String url = getBaseUrl();
	LogUtils.log("=====Start To Request == url=" + url
		+ req.getApiName());

	HttpRequestBase request = buildRequest(url + req.getApiName(), req);
	// execute request
	String responseBody = getStringResponse(request);
	LogUtils.log("//////////////////////");
	LogUtils.log(clazz.getName() + "=====Response is =====" + responseBody);
	LogUtils.log("\\\\\\\\\\\\\\\\\\\\\\");
	T response;
	// Only a class marked Cacheable with cached() true is read first as an ErrorResponse. Error
	// 9998 or 9999 clears the stored user info, and any nonzero error that has a message is thrown
	// with the server's code. Error 0, or an error without a message, goes on to normal parsing.
	if (clazz.isAnnotationPresent(Cacheable.class)) {
	    Cacheable c = clazz.getAnnotation(Cacheable.class);

	    if (c.cached()) {
		logMessage("Need to parse error resposne");
		ErrorResponse errRes = parseErrorResponse(responseBody);
		logMessage("After error resposne: " + errRes);
		if (errRes != null && ((errRes.getError() == 9998) || (errRes.getError() == 9999))) {
		    UserPrefs.getInstance().clearUserInfo();
		}
		if (errRes != null && errRes.getError() != 0
			&& errRes.getErrorString() != null) {
		    throw new NetworkException(
			    errRes.getError(), errRes.getErrorString());

		} else {
		    try {
			response = JSON.parseObject(responseBody, clazz);
		    } catch (JSONException e) {
			throw new NetworkException(-2, e.getMessage());
		    }
		}
	    } else {
		try {
		    response = JSON.parseObject(responseBody, clazz);
		} catch (JSONException e) {
		    throw new NetworkException(-2, e.getMessage());
		}
	    }
	} else {
	    // Not need to parse error
	    try {
		response = JSON.parseObject(responseBody, clazz);
	    } catch (JSONException e) {
		throw new NetworkException(-2, e.getMessage());
	    }
	}
	return response;
    }
}
