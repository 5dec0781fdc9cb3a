/*
 * Loads the image for one AsyncImageView on a background thread and shows it on the UI thread.
 * Before it starts, it may show a spinning loading icon and switch the view to WRAP_CONTENT; the
 * background step tries the cache, then a local decode for non-http urls, then the network, each
 * time letting the view derive a suffixed bitmap. The result is shown only if the view is still
 * bound to the same url and category, and the size saved at construction is put back on success,
 * on failure and on cancel. The view and its ContentResolver are held weakly.
 */
package com.ralvaro.makeup.cache;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.LogUtils;
import com.diu.makeup.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class ImageLoadTask extends AsyncTask<Void, Void, CacheableBitmapDrawable> {

	private String url = "";
	private String category = "";
	/**
	 * Set in loadImage only when resize is true; otherwise they stay 0 for the local decode.
	 */
	private int destWidth = 0;
	private int destHeight = 0;
	private boolean resize = true;	// 是否降低显示的图片质量
	
	/**
	 * Weak references keep the task from holding a released view or resolver alive; each use
	 * re-reads them and checks for null.
	 */
	private WeakReference<AsyncImageView> viewRef = null;
	private Animation loadingAnimation = null;
	private WeakReference<ContentResolver> resolverRef = null;
	
	private final BitmapCacheManager cacheManager;
	
	//设置imageview动画之前的简单粗暴的预存imageview的宽度和高度
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Copies of the layout size at construction, needed because onPreExecute writes WRAP_CONTENT
	 * into the same LayoutParams object the view uses.
	 */
	private int originalWidth ;
	private int originalHeight ;

	public ImageLoadTask(Context context, ImageInfo imageInfo, AsyncImageView imageView, boolean resize) {
		category = imageInfo.getCategory();
		url = imageInfo.getUrl();
		resolverRef = new WeakReference<ContentResolver>(imageView.getContext().getContentResolver());
		viewRef = new WeakReference<AsyncImageView>(imageView);
		cacheManager = BitmapCacheManager.getInstance(context);
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_center);
		
		this.resize = resize;
		layoutParams = imageView.getLayoutParams();
		if (layoutParams != null) {
			originalWidth = layoutParams.width;
			originalHeight = layoutParams.height;
		}
	}

	
	/**
	 * 如果bitmap需要更改后缀（比如图片需要通过裁剪获得一个新图片适应某个特定的需要），通过该方法返回新的缓存对象
	 * @param cacheableBitmapDrawable 原始图片
	 */
	private CacheableBitmapDrawable applySuffixBitmap(AsyncImageView imageView, CacheableBitmapDrawable cacheableBitmapDrawable){
		// The view always builds its special bitmap, but that bitmap replaces the result only when
		// the view has a non-empty suffix, and is then cached under the suffixed key. A null or
		// invalid input gives null, and a set suffix with a null special bitmap also gives null,
		// which in loadImage sends a cache hit on to the local and network steps.
		CacheableBitmapDrawable d = cacheableBitmapDrawable;
		if(cacheableBitmapDrawable == null || !cacheableBitmapDrawable.isBitmapValid()){
			return null;
		}
		Bitmap bitmap = imageView.createSpecialBitmap(cacheableBitmapDrawable.getBitmap());
		if(imageView.getSuffix() != null && !imageView.getSuffix().equalsIgnoreCase("")){
			if (bitmap != null) {
				d = cacheManager.putBitmap(bitmap, category, url, imageView.getSuffix());
			}else {
				d = null;
			}
		}
		return d;
	}

	/**
	 * Writes the saved size back into the shared params and sets them again so the view lays out
	 * at that size.
	 */
	private void resetLayoutParams(){
		AsyncImageView imageView = viewRef == null ? null : viewRef.get();
		if(imageView != null && layoutParams != null) {
			this.layoutParams.width = originalWidth;
			this.layoutParams.height = originalHeight;
			imageView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Runs on the background thread through doInBackground and checks cancellation between stages,
	 * so a cancelled task stops before its next expensive step.
	 */
	protected CacheableBitmapDrawable loadImage(Void... params) {
		CacheableBitmapDrawable result = null;
		AsyncImageView imageView = viewRef.get();
		
		if(imageView == null || isCancelled()){
			return result;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		if (resize) {
			destHeight = imageView.getDestHeightPixel();
			destWidth = imageView.getDestWidthPixel();
			
			// 目标尺寸不小于512
			if(destHeight < 512){
				destHeight = 512;
			}
			if(destWidth < 512){
				destWidth = 512;
			}
			
			if (url != null && !url.startsWith("http")) {
				// Non-http urls are read through the ContentResolver, and the options carry a
				// sample size that shrinks the decode toward the target size; network images
				// instead keep full size and are tagged with xhdpi source density.
				options = BitmapLoader.getSampleOptions(resolverRef.get(), Uri.parse(url), destWidth, destHeight); // 获取采样率
			} else {
				options.inDensity = DisplayMetrics.DENSITY_XHIGH;
			}
		}
		
		if (isCancelled()) {
			log("Downloading Cancelled 1 ...");
			return result;
		}

		//1. get From Cache 
		result = cacheManager.getBitmapWithOptions(category, url, options, imageView.getSuffix());
		if(result != null){
			result = applySuffixBitmap(imageView, result);
			if (result != null) {
				return result;
			}
		}
		
		if (isCancelled()) { // 判断有木有取消！
			return null;
		}
		
		//2. get Form Local
		if(url != null && !url.startsWith("http")){
			
			Bitmap bitmap = BitmapLoader.decodeSampledBitmap(resolverRef.get(), Uri.parse(url), destWidth, destHeight,1);
			if(bitmap != null){
				//解码失败（bitmap == null）时不缓存
				result = cacheManager.putToMemory(bitmap,category, url);
				if(result != null) {
					result = applySuffixBitmap(imageView, result);
					return result;
				}
			}
			
		}
		
		try {
			// cancel(true) interrupts this pause, and the check that follows then returns null.
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		
		//3. get from network
		if (isCancelled()) {
			log("Downloading Cancelled 2 ...");
			return null;
		}
		
		//如果之前获取不了，则去获取数据（需要依赖网络）
		if(url != null && url.startsWith("http")) {
			InputStream stream = ImageDownloader.openStream(url);
			if (stream != null) {
				// The stream is decoded with the same options and cached under the unsuffixed key
				// before any suffixed copy is made.
				result = cacheManager.putStream(stream, options,category, url);
				if(result != null) result = applySuffixBitmap(imageView, result);
			}
		} 
		
		if(result == null){ LogUtils.log("这个url取不到图片：" + url);}

		return result;
	}
	
	public void log(String p){
		LogUtils.log("ImageLoadTask", p);
	}
	

	/**
	 * Called from onPostExecute on the UI thread.
	 */
	protected void showImage(CacheableBitmapDrawable cacheDrawable){
		super.onPostExecute(cacheDrawable);
		AsyncImageView imageView = viewRef == null ? null : viewRef.get();
		// Nothing is shown after cancellation, on a failed load, or once the view is gone or no
		// longer bound to an image; a failed load still stops the loading animation and restores
		// the size.
		if (isCancelled() || cacheDrawable == null || imageView == null || imageView.mImgInfo == null) {
			if (cacheDrawable == null && imageView != null) {
				imageView.clearAnimation();
				resetLayoutParams();
			}
			return;
		}

		// Rebuilt from this task's url and category so it can be compared with the view's current
		// image; a view rebound to another image meanwhile is left showing that one.
		ImageInfo imageInfo = ImageInfo.create(category, url);
		
		// 停止加载动画
		imageView.clearAnimation();
		
		// 只有view仍指向同一张图片时才更新显示
		if (imageInfo.equals(imageView.mImgInfo)) {
			
			// Restores the saved size, replacing the WRAP_CONTENT set for the loading icon.
			if (layoutParams != null) {
				this.layoutParams.width = originalWidth;
				this.layoutParams.height = originalHeight;
				imageView.setLayoutParams(layoutParams);
			}
			
			imageView.setImageDrawable(cacheDrawable);
		}
	}
	
	
	/**
	 * 加载前显示加载中的图片和动画
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AsyncImageView imageView = viewRef == null ? null : viewRef.get();
		// The loading icon and animation are shown only for views that ask for them.
		if(imageView != null && imageView.mNeedProgressDrawable){
			if (layoutParams != null) {
				// WRAP_CONTENT lets the loading icon show at its own size; the saved size is
				// restored when the load ends or is cancelled.
				this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(layoutParams);
			}
			imageView.setImageResource(R.drawable.tips_loading);
			imageView.startAnimation(loadingAnimation); 
		}
		
	}
	
	@SuppressLint("NewApi")
	protected void handleCancelled(CacheableBitmapDrawable cacheDrawable){
		// The default onCancelled(Result) calls onCancelled(), which this class overrides, so the
		// size is reset twice; setting the same size again changes nothing.
		super.onCancelled(cacheDrawable);
		resetLayoutParams();
	}

	/*
	 * 以下四个是最核心的四个方面
	 * */
	@Override
	protected CacheableBitmapDrawable doInBackground(
			Void... params) {
		return loadImage(params);
	}
	
	@Override
	protected void onCancelled() {
		// Cancel callback used where onCancelled(Result) is not available; it restores the size as
		// well.
		super.onCancelled();
		resetLayoutParams();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(CacheableBitmapDrawable cacheDrawable) {
		handleCancelled(cacheDrawable);
	}
	
	@Override
	protected void onPostExecute(CacheableBitmapDrawable result) {
		showImage(result);
	}
	

}
