/*
 * Holds a row's thumbnail and new-badge views, cached on its tag.
 */
package com.ralvaro.makeup.hairdownload;

import android.widget.ImageView;

import com.ralvaro.makeup.cache.AsyncImageView;

class HairStyleViewHolder {
	
	/* UI element */
	AsyncImageView thumbView;
	ImageView newFlagView;
}
