/*
 * Caches a row's TextView so HairColorAdapter can find it again through the view's tag.
 */
package com.ralvaro.makeup.color;

import android.widget.TextView;

class HairColorViewHolder {

	TextView thumbView;
}
