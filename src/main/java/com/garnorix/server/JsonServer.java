package com.garnorix.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's requests off the main thread and hands the body to the listener on the main
 * thread. On any failure the listener gets "", which is not JSON.
 */
public class JsonServer {
	private static final String TAG = "JsonServer";
	private static final String CHARSET = "UTF-8";

	private static JsonServer mInstance;

	private ExecutorService mExecutor;

	public static synchronized JsonServer getInstance() {
		if (mInstance == null) {
			mInstance = new JsonServer();
		}
		return mInstance;
	}

	/**
	 * Starts the request threads; calling it again changes nothing.
	 */
	public synchronized void start() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(3);
		}
	}

	public void getJsonFromServer(String url, OnRequestFinishedListener l) {
		start();
		new RequestTask(l).executeOnExecutor(mExecutor, url, null);
	}

	public void sendRequestForm(String params, String url, OnRequestFinishedListener l) {
		start();
		new RequestTask(l).executeOnExecutor(mExecutor, url, params);
	}

	/**
	 * Percent-encodes, as UTF-8, the characters that a URL can't hold (such as 男 or 小班).
	 */
	private static String encodeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(CHARSET)) {
			if (b > 0x20 && b < 0x7f) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	class RequestTask extends AsyncTask<String, Void, String> {
		private OnRequestFinishedListener mListener;

		RequestTask(OnRequestFinishedListener l) {
			mListener = l;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				// java.net.URL is written out because this package has its own URL class
				conn = (HttpURLConnection) new java.net.URL(encodeUrl(params[0])).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (params[1] != null) {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(params[1].getBytes(CHARSET));
					os.close();
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				is.close();
				return bos.toString(CHARSET);
			} catch (Exception e) {
				Log.e(TAG, "request failed: " + params[0], e);
				return "";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mListener != null) {
				mListener.onRequestFinished(result);
			}
		}
	}
}
