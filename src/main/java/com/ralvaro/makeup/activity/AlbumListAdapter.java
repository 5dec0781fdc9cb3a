/*
 * Adapts PickPhotoActivity.albums to a list and reads the activity's list on every call. Each row
 * inflates the album layout once and keeps its views in an AlbumViewHolder tag. It then sets the
 * thumbnail and a label made of the name and count.
 */
package com.ralvaro.makeup.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.diu.makeup.R;

class AlbumListAdapter extends BaseAdapter{
	
	final PickPhotoActivity activity;
	
	AlbumListAdapter(PickPhotoActivity activity){
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.albums.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumViewHolder holder = new AlbumViewHolder();
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.pick_photo_album_item, null);
			holder.thumbnail = (AsyncImageView)convertView.findViewById(R.id.pick_photo_album_thumbnail);
			holder.nameView = (TextView)convertView.findViewById(R.id.pick_photo_album_name);
			convertView.setTag(holder);
		}
		
		AlbumItem album = activity.albums.get(position);
		// The tagged holder replaces the fresh one, so a recycled row reuses its own views.
		holder = (AlbumViewHolder)convertView.getTag();
		// A null uri or an empty name skips that view, so a recycled row keeps what it showed
		// before.
		if (album.uri != null) {
			holder.thumbnail.setImageInfo(ImageInfo.createWithUrl(album.uri.toString()));
		}
		if (!TextUtils.isEmpty(album.name)) {
			// Example: name Camera with count 12 shows Camera(12).
			holder.nameView.setText(String.format("%s(%s)", album.name, album.count));
		}
		
		return convertView;
	}

}
