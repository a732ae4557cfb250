/*
 * Downloads the ad JSON and then its image on a new thread, parses the JSON with Gson and decodes
 * the image bytes. It then hands both results to the listener through a Handler on the main
 * looper. An exception in either download or in parsing leaves both results null.
 */
package jp.telteza.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.telteza.sdk.utilities.ConnectionUtil;

/**
 * Fetches an ad and its image from the Bead ad server on a background thread.
 */
public class BeadConnection {

	interface OnReceiveListener {
		/** On the main thread; data and image are null when the request failed. */
		void onReceive(BeadData data, Bitmap image);
	}

	void requestAd(final String url, final OnReceiveListener listener) {
		new Thread(new Runnable() {
			public void run() {
				BeadData data = null;
				Bitmap image = null;
				try {
					BeadData received = new Gson().fromJson(new String(read(url), "UTF-8"), BeadData.class);
					// A null parse result or a null image_url throws here and is caught below.
					// data is set only after both downloads succeed, but decodeByteArray can still
					// return a null image for bytes it can't decode.
					byte[] bytes = read(received.getImage_url());
					image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					data = received;
				} catch (Exception e) {
					Log.e("Bead", "failed to request:" + url + " " + e);
				}
				final BeadData resultData = data;
				final Bitmap resultImage = image;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onReceive(resultData, resultImage);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the whole response body in 4 KB chunks and sends the shared user agent. The connection
	 * is disconnected even when reading throws, and the IOException goes on to the caller.
	 */
	private static byte[] read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", ConnectionUtil.getUserAgent());
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
