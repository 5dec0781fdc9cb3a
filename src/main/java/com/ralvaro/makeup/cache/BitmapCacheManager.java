/*
 * Wraps one shared BitmapLruCache, taken from the application object, behind a lazily created
 * singleton, and turns a url, a category and an optional suffix into the string keys it stores
 * under. Put methods build the key without a suffix, except putBitmap, while get methods build it
 * with one, so an empty suffix makes them meet: a bitmap put with putToCache is found by
 * getBitmap. Get methods return null when the cache or the url is null, without reaching the
 * cache.
 */
package com.ralvaro.makeup.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvaro.makeup.MakeUpApp;

import java.io.InputStream;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * 
 * 单例模式，
 * 
 * Bitmap缓存管理类
 */

public class BitmapCacheManager {
	
	/**
	 * volatile makes the unlocked read in getInstance see a fully built instance rather than one
	 * whose cache field is still unset.
	 */
	private static volatile BitmapCacheManager instance = null;
	/**
	 * Zero-length array used only as the monitor for creating the instance.
	 */
	private static byte[] LOCK = new byte[0];
	
	private BitmapLruCache cache;
	
	private BitmapCacheManager(Context context){
		cache = MakeUpApp.from(context).getBitmapCache();
	}
	
	public static BitmapCacheManager getInstance(Context context){
		if(instance == null){
			synchronized (LOCK) {
				if(instance == null){
					// The application context is kept so the singleton holds no Activity; contexts
					// passed to later calls are ignored once the instance exists.
					instance = new BitmapCacheManager(context.getApplicationContext());
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * The key is the url, then "-" and the category when the category is not null. For example
	 * "pic.jpg" and "avatar" give "pic.jpg-avatar", a null category gives "pic.jpg", and a null
	 * url gives an empty key whatever the category.
	 */
	private String buildKey(final String url, String category){
		StringBuilder result;
		if(url == null){
			result = new StringBuilder("");
			return result.toString();
		} 
		
		result = new StringBuilder(url);
		if(category != null) result.append("-" + category);
		return result.toString();
	}
	
	/**
	 * Adds "_" and the suffix only when the suffix is non-null and non-empty, so "pic.jpg-avatar"
	 * with "200" becomes "pic.jpg-avatar_200"; null or "" leaves the base key that unsuffixed puts
	 * use.
	 */
	private String buildKeyWithSuffix(final String url, String category, String suffix){
		String baseKey = buildKey(url, category);
		if (suffix != null && !suffix.equalsIgnoreCase("")) {
			return baseKey + "_" + suffix;
		} else {
			return baseKey;
		}
	}
	
	//插入bitmap，要带上category(也就是带上图片类型)
	public CacheableBitmapDrawable putToCache(Bitmap bitmap,String category,String url){
		return cache.put(buildKey(url, category),bitmap);
	}

	/**
	 * The only put keyed by suffix, so a derived bitmap is stored beside the original under its
	 * own key.
	 */
	public CacheableBitmapDrawable putBitmap(Bitmap bitmap,String category,String url,String suffixWidth){
		CacheableBitmapDrawable cacheDrawable = null;
		// bitmapcache 2.3 has no memory-only put, so both branches go to memory and disk.
		if(TextUtils.isEmpty(suffixWidth)){
			cacheDrawable = cache.put(buildKeyWithSuffix(url, category,suffixWidth),bitmap);
		}else {
			cacheDrawable = cache.put(buildKeyWithSuffix(url, category,suffixWidth),bitmap);
		}
		return cacheDrawable;
	}
	
	public CacheableBitmapDrawable putStream(InputStream stream, BitmapFactory.Options options,String category,String url){
		// The cache decodes the stream with the given options and stores the result under the
		// unsuffixed key.
		return cache.put(buildKey(url, category), stream, options);
	}
	
	//获取bitmap
	public CacheableBitmapDrawable getBitmap(String category,String url){
		// An empty suffix gives the same key as putToCache, putStream and putToMemory.
		return getBitmapWithSuffix(category, url,"");
	}
	public CacheableBitmapDrawable getBitmapWithOptions(String category,String url,BitmapFactory.Options options,String suffixWidth){
		if(cache == null || url == null){
			return null;
		}
		return cache.get(buildKeyWithSuffix(url, category,suffixWidth),options);
	}
	
	public CacheableBitmapDrawable getBitmapWithSuffix(String category,String url,String suffixWidth){
		if(cache == null || url == null){
			return null;
		}
		return cache.get(buildKeyWithSuffix(url, category,suffixWidth));
	}
	
	public CacheableBitmapDrawable putToMemory(Bitmap bitmap,String category,String url){
		// Stored under the unsuffixed key, so getFromMemory with an empty or null suffix finds it.
		return cache.put(buildKey(url, category), bitmap);
	}
	
	public CacheableBitmapDrawable getFromMemory(String category,String url,String suffixWidth){
		if(cache == null || url == null){
			return null;
		}
		// Looks only at the memory layer, so an entry held only on disk gives null here.
		return cache.getFromMemoryCache(buildKeyWithSuffix(url, category,suffixWidth));
	}
	
}
