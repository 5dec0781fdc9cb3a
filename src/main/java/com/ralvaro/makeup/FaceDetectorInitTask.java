/*
 * Prepares the native face detector off the main thread. It copies two bundled assets, a data file
 * and an OpenCV Haar cascade XML, to paths from IoUtils.getFilePath. It then passes both paths and
 * the AssetManager to NativeFaceDetector.initEnv. Any failed copy ends the task early, so initEnv
 * is not called with a missing file. MakeUpApp.onCreate starts it.
 */
package com.ralvaro.makeup;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FaceDetectorInitTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {

        // Each asset is copied out only once; an existing file is reused as it stands. A copy is
        // written under a .tmp name and renamed only when whole, so a cut-short copy is never used.
        String dstDencodeFile = IoUtils.getFilePath("donothack.dbn",
                false);
        File encodeFile = new File(dstDencodeFile);
        if (!encodeFile.exists()) {
            InputStream is = null;
            File tmp = new File(dstDencodeFile + ".tmp");
            try {
                is = MakeUpApp.getAppContext().getAssets()
                        .open("donothack.dbn");
                if (!IoUtils.copy(is,
                        new FileOutputStream(tmp)) || !tmp.renameTo(encodeFile)) {
                    // Removes the partial or unrenamed temp file, so the next run starts this copy
                    // afresh because the final file is still absent.
                    tmp.delete();
                    return null;
                }
            } catch (IOException e) {
                LogUtils.log("FaceDetectorInitTask", "copy failed: " + e);
                return null;
            } finally {
                // The asset stream is closed on every path, including the early returns above.
                IoUtils.close(is);
            }
        }

        // Same copy-once pattern for the cascade XML; it is reached only after the first file is
        // in place.
        String dstXml = IoUtils.getFilePath("haarcascade_frontalface_alt2.xml",
                false);
        File faceDetectXmlFile = new File(dstXml);
        if (!faceDetectXmlFile.exists()) {
            InputStream is = null;
            File tmp = new File(dstXml + ".tmp");
            try {
                is = MakeUpApp.getAppContext().getAssets()
                        .open("haarcascade_frontalface_alt2.xml");
                if (!IoUtils.copy(is, new FileOutputStream(
                        tmp)) || !tmp.renameTo(faceDetectXmlFile)) {
                    tmp.delete();
                    return null;
                }
            } catch (IOException e) {
                LogUtils.log("FaceDetectorInitTask", "copy failed: " + e);
                return null;
            } finally {
                IoUtils.close(is);
            }
        }

        // called once the app starts
        AssetManager manager = MakeUpApp.getAppContext().getAssets();
        // Reached only when both files exist at their final paths.
        NativeFaceDetector.initEnv(MakeUpApp.getAppContext(),
                manager, dstDencodeFile,
                dstXml);

        return null;
    }

    /**
     * Adds nothing to the superclass; the task has no result to deliver.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
