/*
 * Caches a row's swatch ImageView so recycled rows skip repeated lookups.
 */
package com.ralvaro.makeup.model;

import android.widget.ImageView;

class ColorViewHolder {
    ImageView colorImage;
}
