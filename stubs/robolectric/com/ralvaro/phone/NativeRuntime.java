// Host set-up for the Robolectric phone, not app code. Robolectric's native runtime builds its JNI
// class table (JniConstants: FileDescriptor and the java.nio buffers) lazily, on the first native
// call that needs it. When that first call comes from several worker threads at once (the photo
// grid's ThumbnailTasks decode through the media store on a thread pool), the set-up can fail and
// the whole process aborts with "Class not found: java/nio/...". One decode through a file
// descriptor on the main thread builds the table before any worker needs it; the phone runner and
// the tests call warmUp before the app starts.
package com.ralvaro.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NativeRuntime {

	private NativeRuntime() {
	}

	public static void warmUp() {
		try {
			File f = File.createTempFile("warmup", ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeFileDescriptor(in.getFD());
			}
			f.delete();
		} catch (IOException e) {
			throw new IllegalStateException("the native runtime's warm-up decode failed", e);
		}
	}
}
