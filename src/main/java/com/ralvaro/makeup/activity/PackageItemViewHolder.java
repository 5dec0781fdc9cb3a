/*
 * Holds the views of one package cell in the style centre grid, so each binding reuses them
 * instead of looking them up.
 */
package com.ralvaro.makeup.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.makeup.cache.AsyncImageView;

class PackageItemViewHolder {
	
	View background;
	TextView title;
	AsyncImageView cover;
	ImageView typeIcon;
	TextView downloadButton;
}
