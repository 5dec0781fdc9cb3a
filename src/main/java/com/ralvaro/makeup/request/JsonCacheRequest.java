/*
 * Volley request that POSTs form parameters gathered by reflection from the subclass's annotated
 * fields and parses the JSON reply into responseClass with fastjson. The URL is the stored service
 * address, or a built-in default, plus the path from the class's Description annotation. getParams
 * builds its map on the first call and reuses it. getCacheKey likewise builds a string once from
 * the URL and the same fields, serves it as Volley's cache key and passes it to the listener with
 * each response. parseCacheHeaders turns the response headers into Volley cache lifetimes.
 */
package com.ralvaro.makeup.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Entity;
import com.ralvaro.makeup.annotation.FieldBinding;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the type fastjson builds from the body. Subclasses add annotated fields and a Description
 * path.
 */
public class JsonCacheRequest<T> extends Request<T> {

    private final ResponseListener<T> listener;
    /**
     * Filled by the first getParams call, so later field changes are not posted.
     */
    private HashMap<String,String> params = null;
    private final Class<T> responseClass;
    /**
     * Set by the first getCacheKey call and never rebuilt, so later field changes do not alter the
     * key.
     */
    private String cachedUrl = null;

    public JsonCacheRequest(ResponseListener<T> listener, Class<T> cls, Response.ErrorListener errorListener) {
        // The empty URL is only a placeholder; getUrl and getOriginUrl are overridden to compute
        // the address.
        super(Method.POST,"",errorListener);
        this.listener = listener;
        this.responseClass = cls;
    }

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for this response, or null if the response must not be cached
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Times are local-clock milliseconds and max-age is in seconds. Example: max-age=60 at
        // now=T gives softTtl T+60000 and ttl Long.MAX_VALUE, so the entry never hard-expires and
        // only goes soft-stale after a minute.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // Either token returns at once, even if a max-age token came before it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed value such as max-age=abc is ignored, and maxAge keeps its
                        // previous value.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // A max-age token after this one in the same header sets maxAge again, so
                    // token order matters.
                    maxAge = 0;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // A Cache-Control header without max-age gives softExpire = now, so the entry is stale
            // at once.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // The server's Expires-minus-Date lifetime is applied to the local clock: Expires 300
            // s after Date gives now + 300000. With neither header, softExpire stays 0.
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = Long.MAX_VALUE;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * Decodes the body with the charset Volley's HttpHeaderParser reads from Content-Type, then
     * parses it into responseClass. Encoding and JSON errors become ParseError. When
     * parseCacheHeaders returns null, the response is delivered but has no cache entry to store.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        LogUtils.log("the request is:" + getCacheKey());
        Response<T> tObj;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            tObj = Response.success(JSON.parseObject(jsonString, this.responseClass),parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            tObj = Response.error(new ParseError(e));
        } catch (JSONException je) {
            tObj = Response.error(new ParseError(je));
        }
        return tObj ;

    }

    /**
     * The cache key goes in the url argument, so listeners receive the address with its appended
     * field pairs.
     */
    @Override
    protected void deliverResponse(T response) {
        if(listener != null) {
            listener.onResponse(response,getCacheKey());
        }
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
    }

    @Override
    public void deliverError(VolleyError error) {
        LogUtils.log("delivering error:"+error.getMessage());
        super.deliverError(error);
    }

    /**
     * The base is read from UserPrefs on every call and replaced by the built-in address when null
     * or empty. Without a Description annotation getApiPath is null, and concatenation appends the
     * text null.
     */
    @Override
    public String getUrl() {
        String base = UserPrefs.getInstance().getHttpServiceAddress();
        return (TextUtils.isEmpty(base) ? "https://api.beautyapp.example/magichair/" : base) + getApiPath();
    }

    @Override
    public String getOriginUrl() {
        return getUrl();
    }

    /**
     * Built once from getUrl, a "?" and name=value pairs for non-null Serialized, Column and
     * FieldBinding fields, with nothing between pairs. ListActivityRequest with type 9 gives the
     * URL followed by "?type=9". Unlike getParams, it skips the base parameters and the session
     * key, and it keeps FieldBinding values equal to their default.
     */
    @Override
    public String getCacheKey() {
        // isEmpty also covers the initial null.
        if(TextUtils.isEmpty(cachedUrl)) {
            StringBuffer strUrl = new StringBuffer(getUrl() + "?");
            Field[] fields = this.getClass().getDeclaredFields();
            try {
                for(Field field : fields) {
                    field.setAccessible(true);
                    if(field.isAnnotationPresent(Serialized.class)) {
                        Serialized serialized = field.getAnnotation(Serialized.class);
                        Object param  = field.get(this);
                        if(param != null){
                            String strParam = String.valueOf(param);
                            strUrl.append(serialized.value() + "=" + strParam);
                        }
                    }
                    else if(field.isAnnotationPresent(Column.class)) {
                        Column column = field.getAnnotation(Column.class);
                        Object param  = field.get(this);
                        if(param != null){
                            String strParam = String.valueOf(param);
                            strUrl.append(column.name() + "=" + strParam);
                        }
                    }
                    else if(field.isAnnotationPresent(FieldBinding.class)) {
                        // Posted too (see getParams), so it must tell the keys apart.
                        FieldBinding fieldBinding = field.getAnnotation(FieldBinding.class);
                        Object param  = field.get(this);
                        if(param != null){
                            strUrl.append(fieldBinding.key() + "=" + String.valueOf(param));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                //Ignore
            }
            cachedUrl = strUrl.toString();
        }
        return cachedUrl;
    }

    /**
     * Volley form-encodes this map as the POST body. The base parameters go in first, then the
     * session key, then the field values, so a field whose key equals a base key, such as device,
     * overwrites it.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if(params == null){
            params = new HashMap<String,String>();
            // Add basic arguments
            params.put("device", "Android");
            params.put("version", String.valueOf(UserPrefs.getInstance().getVersionCode()));
            params.put("UDID", UserPrefs.getInstance().getDeviceId());
            params.put("appName", "beautyapp");
            params.put("channel", UserPrefs.getInstance().getChannel());

            Class cls = this.getClass();
            Field[] fields = cls.getDeclaredFields();

            // Here the presence of Persistent alone requires a non-empty session key, and its
            // persistent() value is not read. Entity adds the key only when it is non-null.
            if(cls.isAnnotationPresent(Persistent.class)) {
                String token = UserPrefs.getInstance().getSessionKey();
                if(TextUtils.isEmpty(token)){
                    throw new AuthFailureError("Parameter Session Key should not be null");
                }

                params.put("sessionKey",token);
            } else if(cls.isAnnotationPresent(Entity.class)) {
                String token = UserPrefs.getInstance().getSessionKey();
                if(token != null) {
                    params.put("sessionKey", token);
                }
            }

            try {
                for(Field field : fields) {
                    field.setAccessible(true);
                    // Serialized fields are mandatory, and a null value fails with
                    // AuthFailureError. Null Column and FieldBinding fields are skipped.
                    if(field.isAnnotationPresent(Serialized.class)) {
                        Serialized serialized = field.getAnnotation(Serialized.class);
                        Object param  = field.get(this);
                        if(param != null){
                            String strParam = String.valueOf(param);
                            params.put(serialized.value(),strParam);
                        } else {
                            throw new AuthFailureError("Parameter " + serialized.value() + " should not be null");
                        }
                    } else if(field.isAnnotationPresent(Column.class)) {
                        Column column = field.getAnnotation(Column.class);
                        Object param  = field.get(this);
                        if(param != null){
                            String strParam = String.valueOf(param);
                            params.put(column.name(),strParam);
                        }
                    } else if(field.isAnnotationPresent(FieldBinding.class)) {
                        FieldBinding fieldBinding = null;
                        fieldBinding = field.getAnnotation(FieldBinding.class);

                        if(fieldBinding != null) {
                            String key = fieldBinding.key();
                            String defaultValue = fieldBinding.defaultValue();
                            Object fieldValue = null;

                            fieldValue = field.get(this);

                            if(fieldValue != null){
                                String valueStr = String.valueOf(fieldValue);
                                // The comparison is on text, so an Integer 0 with defaultValue "0"
                                // is not sent.
                                if(!valueStr.equals(defaultValue))
                                {
                                    params.put(key, valueStr);
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return params;
    }

    /**
     * Returns null when the class has no Description annotation.
     */
    public String getApiPath() {
        Class cls = this.getClass();
        return cls.isAnnotationPresent(Description.class) ? ((Description)cls.getAnnotation(Description.class)).value():null;
    }
}
