// Stand-in for com.aviary.glimageview.f of the Aviary GL image view (obfuscated, served by no
// registry): receives the composed picture read back from the view.
package com.aviary.glimageview;

import android.graphics.Bitmap;

public interface f {
	void a(Bitmap bitmap);
}
