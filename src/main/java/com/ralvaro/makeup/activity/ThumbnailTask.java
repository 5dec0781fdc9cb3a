/*
 * Loads one photo's thumbnail for a grid cell and draws it only if the cell still shows that
 * photo. The constructor runs on the calling thread and paints a default colour at once.
 * Thumbnails are cached under the original_pic group with a key built from the photo id, so a
 * later task for the same photo returns the cached drawable.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.BitmapCacheManager;
import com.ralvaro.makeup.util.BitmapLoader;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * 为了获取缩略图而定义的异步任务：
 * 首先在缓存里面查找，
 * 如果未找到，则Sleep 200ms后，
 * 使用Android API获取系统缩略图或者解析并缩放原图，
 * 期间如果任务已被取消(cancel task)，则不再继续。
 */
class ThumbnailTask extends AsyncTask<Void, Void, Drawable>{
	
	private WeakReference<ImageView> viewRef;
	
	private Uri uri;
	
	private long photoId;
	
	public ThumbnailTask(ImageView thumbnailView, Uri photoUri, long id) {
		viewRef = new WeakReference<ImageView>(thumbnailView);
		uri = photoUri;
		photoId = id;
		
		//设置为缺省状态
		thumbnailView.setImageDrawable(new ColorDrawable(MakeUpApp.getAppContext().getResources().getColor(R.color.blog_pic_default_bg)));
	}
	
	protected Drawable loadThumbnail(Void... params) {
		// Cancellation is checked here, after the pause and after decoding, so a cancel caused by
		// a rebind stops the work at each expensive step.
		if (isCancelled()) {
			return null;
		}

		// 首先在缓存中查找
		CacheableBitmapDrawable thumbnail = BitmapCacheManager.getInstance(
				MakeUpApp.getAppContext()).getBitmap(
				"original_pic",
				"prefix_thumbnail" + photoId);
		if (thumbnail != null) {
			return thumbnail;
		} else {
			//从MediaStore中获取
			try {
				// An interruption during the pause, as from cancel(true), falls through to the
				// cancel check below.
				Thread.sleep(200);
			} catch (InterruptedException e) {
            
			}
			if (isCancelled()) {
				return null;
			} else {
				Bitmap thumbBitmap = null;
				// A nonzero id is looked up as a MediaStore micro thumbnail; id 0 falls back to
				// decoding the URI with 77 by 77 as the requested size.
				if (photoId != 0) {
					PickPhotoActivity.logDebug("Decode thumbnail using API <><><><><><><><><><>");
					thumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(MakeUpApp.getAppContext().getContentResolver(), 
							photoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				} else {
					PickPhotoActivity.logDebug("Decode thumbnail by scaling <><><><><><><><><><>");
					thumbBitmap = BitmapLoader.decodeScaledBitmap(MakeUpApp.getAppContext(), uri, 77, 77);
				}
				
				if (thumbBitmap == null) {
					return null;
				} else {
					if (isCancelled()) {
						return null;
					} else {
						PickPhotoActivity.logDebug("Thumbnail Size: width=" + thumbBitmap.getWidth() + " height=" + thumbBitmap.getHeight());
						
						// A recycled bitmap is neither cached nor returned, so the result is null.
						if (!thumbBitmap.isRecycled()) {
							thumbnail = BitmapCacheManager.getInstance(MakeUpApp.getAppContext()).putToCache(
									thumbBitmap, "original_pic", "prefix_thumbnail" + photoId);
							return thumbnail;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected Drawable doInBackground(Void... params) {
		return loadThumbnail(params);
	}
	
	protected void onThumbnailLoaded(Drawable thumbnail) {
		super.onPostExecute(thumbnail);
		
		AsyncImageView imageView = viewRef == null ? null : (AsyncImageView)viewRef.get();
		// The id tag is compared so that a cell rebound to another photo does not get this stale
		// image; with no tag nothing is drawn.
		if (imageView != null && thumbnail != null && imageView.getTag(R.id.tag_photo_orig_url) != null) {
			long tagId = (Long) imageView.getTag(R.id.tag_photo_orig_url);
			if (photoId == tagId) {
				imageView.setImageDrawable(thumbnail);
			}
		}
	}
	
	@Override
	protected void onPostExecute(Drawable thumbnail) {
		onThumbnailLoaded(thumbnail);
	}
	
}
