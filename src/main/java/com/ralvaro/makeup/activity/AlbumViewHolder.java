/*
 * Keeps the thumbnail and name views of one album row for reuse.
 */
package com.ralvaro.makeup.activity;

import android.widget.TextView;

import com.ralvaro.makeup.cache.AsyncImageView;

class AlbumViewHolder {
	
	AsyncImageView thumbnail;
	TextView nameView;
}
