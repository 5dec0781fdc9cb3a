/*
 * Describes an API call as a subclass whose annotations and fields become request parameters.
 * getParams uses reflection to gather fixed device values, the session key and annotated field
 * values into a Bundle. getEntity turns that Bundle into a UTF-8 form body for POST, while
 * ApiClient rebuilds it as a query string for GET. getApiName supplies the path appended to the
 * base address. Fields are read again on every call, so changes made before sending are picked up.
 */
package com.ralvaro.makeup.http;

import android.os.Bundle;

import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Description;
import com.ralvaro.makeup.annotation.Entity;
import com.ralvaro.makeup.annotation.FieldBinding;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest {

    public static final String PARAM_UDID = "UDID";
    public static final String PARAM_SESSION_KEY = "sessionKey";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_ANDROID = "device";
    public static final String PARAM_APPNAME = "appName";
    private static final byte[] sLockObj = new byte[0];
    private static final String TAG = "BaseRequest";
    
    private void LOGD(String m) {
	LogUtils.log(TAG, m);
    }
    
    /**
     * The Description value of the concrete class, or null when that annotation is absent.
     */
    public String getApiName() {
	String apiName = null;
	Class<? extends BaseRequest> clazz = this.getClass();
	if (clazz.isAnnotationPresent(Description.class)) {
	    Description d = clazz.getAnnotation(Description.class);
	    apiName = d.value();
	}
	return apiName;
    }

    /**
     * 初始化Request的Entiny，子类可覆盖种方法
     */
    public AbstractHttpEntity getEntity() {

	try {
	    // Returns null instead of throwing when getParams rejects the request, for example when a
	    // required session key or Serialized field is missing. ApiClient.request treats a null
	    // entity as a failure.
	    List<NameValuePair> params = convertBundleToNVPair(getParams());
	    if (params == null) {
		return null;
	    }
	    // 日志中隐藏sessionKey
	    String logged = params == null ? "" : params.toString();
	    String sessionKey = UserPrefs.getInstance().getSessionKey();
	    if (sessionKey != null && sessionKey.length() > 0) {
		logged = logged.replace(sessionKey, "***");
	    }
	    LogUtils.log("=====Request is =====" + this.getClass().getName()
		    + ":" + logged);
	    try {
		return new UrlEncodedFormEntity(params, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
		return null;
	    }
	} catch (ParameterException e) {
	    return null;
	}
    }

    /**
     * 填充数据
     */
    protected Bundle getParams() throws ParameterException {
	// The fixed keys go in first. A field bound to the same key, such as "version", overwrites
	// them, because a Bundle keeps only the last value for each key.
	Bundle params = new Bundle();
	params.putString(PARAM_ANDROID, "Android");
	int versionCode = UserPrefs.getInstance().getVersionCode();
	params.putString(PARAM_VERSION, String.valueOf(versionCode));
	String udid = UserPrefs.getInstance().getDeviceId();
	params.putString(PARAM_UDID, udid);
	params.putString(PARAM_APPNAME, "makeup");
	Class<? extends BaseRequest> clazz = this.getClass();
	// Only fields declared on the concrete class are read; fields inherited from parent request
	// classes are not.
	Field[] declaredFields = clazz.getDeclaredFields();

	// Persistent(true) makes the session key mandatory and throws when none is stored. Entity adds
	// the key only when one exists. Persistent(false) adds nothing, even on a class that also has
	// Entity.
	if (clazz.isAnnotationPresent(Persistent.class)) {
	    Persistent annotation = clazz.getAnnotation(Persistent.class);
	    if (annotation.persistent()) {
		String sessionKey = UserPrefs.getInstance().getSessionKey();
		if (sessionKey == null) {
		    throw new ParameterException(
			    "Parameter Session Key should not be null");
		}
		params.putString(PARAM_SESSION_KEY, sessionKey);
	    }
	} else if (clazz.isAnnotationPresent(Entity.class)) {
	    String sessionKey = UserPrefs.getInstance().getSessionKey();
	    if (sessionKey != null) {
		params.putString(PARAM_SESSION_KEY, sessionKey);
	    }
	}
	try {
	    for (Field f : declaredFields) {
		Annotation a = null;
		f.setAccessible(true);
		// The checks run in order and only the first matching annotation counts. A Serialized
		// field is required, and null throws ParameterException. A Column field is sent only when
		// it is non-null. A FieldBinding field is also dropped when its text equals defaultValue:
		// with defaultValue "0", an int of 0 is omitted and 5 is sent as "5".
		if (f.isAnnotationPresent(Serialized.class)) {
		    // 加入到参数列表中
		    a = f.getAnnotation(Serialized.class);
		    Object obj = f.get(this);
		    if (obj == null) {
			throw new ParameterException(
				"Parameter " + ((Serialized) a).value()
					+ " should not be null");
		    }
		    String s = String.valueOf(obj);
		    params.putString(((Serialized) a).value(), s);
		} else if (f.isAnnotationPresent(Column.class)) {
		    a = f.getAnnotation(Column.class);
		    Object obj = f.get(this);
		    if (obj != null) {
			String s = String.valueOf(obj);
			params.putString(((Column) a).name(), s);
		    }
		} else if (f.isAnnotationPresent(FieldBinding.class)) {
		    a = f.getAnnotation(FieldBinding.class);
		    if (a == null) {
			continue;
		    }
		    FieldBinding fb = (FieldBinding) a;
		    String key = fb.key();
		    String defValue = fb.defaultValue();
		    Object obj = f.get(this);
		    if (obj != null) {
			String s = String.valueOf(obj);
			if (!s.equals(defValue)) {
			    params.putString(key, s);
			}

		    }
		}
	    }
	} catch (IllegalArgumentException e) {
	} catch (IllegalAccessException e) {
	}
	return params;
    }
    
    /**
     * Returns null for a null Bundle. Values are read with getString, which works because
     * getParams stores only strings. The static lock serializes conversions across all instances.
     */
    protected List<NameValuePair> convertBundleToNVPair(Bundle params) {
	List<NameValuePair> res = null;
	if (params == null) {
	    return res;
	} else {
	    res = new ArrayList<NameValuePair>();
	    Set<String> keySet = params.keySet();
	    synchronized (sLockObj) {
		for (String key : keySet) {
		    res.add(new BasicNameValuePair(key, params.getString(key)));
		}
	    }
	    return res;

	}
    }
}
