package com.ralvaro.makeup;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.ralvaro.makeup.cv.NativeFaceDetector;
import com.ralvaro.makeup.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FaceDetectorInitTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {

        // Each asset is copied out only once; an existing file is reused as it stands.
        String dstDencodeFile = IoUtils.getFilePath("donothack.dbn",
                false);
        File encodeFile = new File(dstDencodeFile);
        if (!encodeFile.exists()) {
            InputStream is = null;
            try {
                is = MakeUpApp.getAppContext().getAssets()
                        .open("donothack.dbn");
                IoUtils.copy(is,
                        new FileOutputStream(encodeFile));
            } catch (IOException e) {
                // On copy failure the task returns early and initEnv is never called.
                return null;
            } finally {
                IoUtils.close(is);
            }
        }

        String dstXml = IoUtils.getFilePath("haarcascade_frontalface_alt2.xml",
                false);
        File faceDetectXmlFile = new File(dstXml);
        if (!faceDetectXmlFile.exists()) {
            InputStream is = null;
            try {
                is = MakeUpApp.getAppContext().getAssets()
                        .open("haarcascade_frontalface_alt2.xml");
                IoUtils.copy(is, new FileOutputStream(
                        faceDetectXmlFile));
            } catch (IOException e) {
                return null;
            } finally {
                IoUtils.close(is);
            }
        }

        // called once the app starts
        AssetManager manager = MakeUpApp.getAppContext().getAssets();
        // Receives the paths of both copied files plus the asset manager.
        NativeFaceDetector.initEnv(MakeUpApp.getAppContext(),
                manager, dstDencodeFile,
                dstXml);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
