/*
 * Grid adapter over the photos of PickPhotoActivity.currentAlbum, looked up in photosByAlbum on
 * every call. Each cell's image view carries two tags: the id of the photo it shows and the
 * ThumbnailTask loading it. Rebinding the same photo keeps the image, while binding another photo
 * cancels the old task and starts a new one.
 */
package com.ralvaro.makeup.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvaro.makeup.activity.PickPhotoActivity.PhotoItem;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.diu.makeup.R;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import uk.co.senab.photoview.SDK11;

class PhotoGridAdapter extends BaseAdapter {
	
	final PickPhotoActivity activity;
	
	PhotoGridAdapter(PickPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		int result = 0;
		// No chosen album, or an album missing from the map, gives zero cells.
		if (activity.currentAlbum != null) {
			List<PhotoItem> photos = activity.photosByAlbum.get(activity.currentAlbum);
			result = photos == null ? 0 : photos.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if (activity.currentAlbum == null) {
			result = 0;
		} else {
			List<PhotoItem> photos = activity.photosByAlbum.get(activity.currentAlbum);
			result = photos == null ? null : photos.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (activity.currentAlbum == null) {
			return convertView = null;
		}

		List<PhotoItem> photos = activity.photosByAlbum.get(activity.currentAlbum);
		if (photos == null) {
			return convertView = null;
		}
		
		PhotoViewHolder holder = new PhotoViewHolder();
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.pick_photo_photo_item, null);
			holder.thumbnail = (AsyncImageView)convertView.findViewById(R.id.photo_item);
			convertView.setTag(holder);
		}
		
		holder = (PhotoViewHolder)convertView.getTag();
		//判断是否需要重新获取缩略图
		PhotoItem photo = photos.get(position);
		// The value is 0 when the view was never tagged or its last task failed to start.
		long currentId = holder.thumbnail.getTag(R.id.tag_photo_orig_url) == null ? 0
				: (Long)holder.thumbnail.getTag(R.id.tag_photo_orig_url);
		
		if (photo.uri != null) {
			// The highlight is set on every bind, even when the thumbnail is kept, so a change in
			// selection shows on the next redraw.
			if (activity.selectedPhotos.contains(photo)) {
				holder.thumbnail.setBackgroundColor(-248240);
			} else {
				holder.thumbnail.setBackgroundResource(0);
			}
		}
		
		// With the same id as before, the current or pending thumbnail is kept and no task starts.
		if (photo.uri == null || currentId == photo.id) {
			return convertView;
		}
		
		holder.thumbnail.setTag(R.id.tag_photo_orig_url, photo.id);
		
		AsyncTask<Void, Void, Drawable> oldThumbnailTask = (AsyncTask<Void, Void, Drawable>)
				holder.thumbnail.getTag(R.id.tag_thumbnail_task);
		// Cancelling keeps a recycled view from receiving the previous photo; ThumbnailTask also
		// checks the id tag before drawing.
		if (oldThumbnailTask != null) {
			oldThumbnailTask.cancel(true);
		}
		
		//启动新的异步任务
		ThumbnailTask thumbnailTask = new ThumbnailTask(holder.thumbnail, photo.uri, photo.id);
		holder.thumbnail .setTag(R.id.tag_thumbnail_task, thumbnailTask);
		
		try {
			// From Honeycomb on, the task goes through SDK11.executeOnThreadPool; older platforms
			// use plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				SDK11.executeOnThreadPool(thumbnailTask, new Void[]{});
			} else {
				thumbnailTask.execute(new Void[]{});
			}
		} catch (RejectedExecutionException exp) {
			// Not started: untagged, the cell loads again when it is next bound.
			holder.thumbnail.setTag(R.id.tag_photo_orig_url, null);
		}
		
		return convertView;
	}

}
