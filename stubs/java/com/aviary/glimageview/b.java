// Stand-in for com.aviary.glimageview.b of the Aviary GL image view (obfuscated, served by no
// registry): the listener told of the image view's new layout size.
package com.aviary.glimageview;

import android.view.View;
import android.view.ViewGroup;

public interface b {
	/** Called on the UI thread with the size the view takes to show the whole image. */
	void a(View view, ViewGroup.LayoutParams params);
}
