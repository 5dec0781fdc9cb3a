/*
 * Static helpers that fetch a url over HttpURLConnection: openStream hands back the raw response
 * stream, and download copies the response body into a file and returns that file's absolute path.
 * Both report any failure by returning null and swallow the exception, download logging its
 * message. The private constructor keeps the class from being created elsewhere.
 */
package com.ralvaro.makeup.cache;

import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.StreamUtils2;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * Image Downloader
 * 
 */

public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	private final static ImageDownloader INSTANCE = new ImageDownloader();

	private ImageDownloader() {
	}

	/**
	 * The caller owns the returned stream and must close it; the connection is not disconnected
	 * here. An error status makes getInputStream throw an IOException, which also ends in null.
	 */
	public static InputStream openStream(String url) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			if (conn != null) {
				return conn.getInputStream();
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Reached on a malformed url or any I/O failure.
		return null;
	}

	public static String download(String url, File dst) {
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		DataOutputStream dos = null;
		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// Only HTTP 200 is copied; any other status, such as 404, falls through to return
			// null.
			if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (conn.getInputStream() != null) {
					bis = new BufferedInputStream(conn.getInputStream());
					if (dst == null) {
						// With no target given, the file name is built from the url plus the
						// current time in milliseconds and "_img", so repeated downloads of one
						// url land in separate files.
						dst = BitmapLoader.fileFor(StreamUtils2.toFileName(url)
								+ System.currentTimeMillis() + "_img");
					}

					if (dst != null) {
						dos = new DataOutputStream(new FileOutputStream(dst));
						byte[] buffer = new byte[1024];
						int length = -1;
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((length = bis.read(buffer, 0, buffer.length)) > 0) {
							dos.write(buffer, 0, length);
						}
						log("Image Downloaded ------> " + dst.getAbsolutePath());
						return dst.getAbsolutePath();
					}
				}
			}
		} catch (MalformedURLException e) {
			log(e.getMessage());

		} catch (IOException e) {
			log(e.getMessage());
		} finally {
			// Runs on every path, including the successful return, whose path string is already
			// computed before the connection and both streams are closed.
			if (conn != null) {
				conn.disconnect();
			}
			IoUtils.close(bis);
			IoUtils.close(dos);
		}

		// Null means the request, the status check, the file or the copy failed.
		return null;
	}

	private static void log(String p) {
		LogUtils.log(TAG, p);
	}
}
