/*
 * Keeps one grid cell's thumbnail view, stored as the cell's tag for reuse.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.cache.AsyncImageView;

class PhotoViewHolder {
	
	/**缩略图*/
	AsyncImageView thumbnail;
}
