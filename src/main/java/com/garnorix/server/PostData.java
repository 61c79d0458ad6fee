/*
 * Sends one multipart/form-data POST per call from an AsyncTask. post() hands the URL, text
 * fields, file parts and listener to PostTask, whose doInBackground writes every text field, then
 * every file read from disk, then the closing boundary. The body of an HTTP 200 reply reaches the
 * listener as a string, while any other status or a caught I/O error passes null. No state is
 * shared between calls, and each call opens and disconnects its own connection.
 */
package com.garnorix.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;

public class PostData {
	private static final String TAG = "PostData";
	
	/**
	 * Inner non-static class, so an instance needs an enclosing PostData, as in postData.new
	 * FileInfo(); fileName and fileType go into the part header and filePath is read for the
	 * bytes.
	 */
	public class FileInfo {
		public String filePath;
		public String fileName;
		public String fileType;
	}

	public void post(String url, Map<String, String> params, Map<String, FileInfo> fileInfo, OnRequestFinishedListener l) {
		// The four arguments go in this order because doInBackground casts params[0] to params[3]
		// by position; both maps must be non-null, and an empty one just adds no parts.
		new PostTask().execute(url, params, fileInfo, l);
	}

	class PostTask extends AsyncTask {
		private static final String FORM_BOUNDARY = "AaB03x";

		@Override
		protected Object doInBackground(Object... params) {
			String url = (String)params[0];
			Map<String, String> textParams = (Map<String, String>)params[1];
			Map<String, FileInfo> fileInfo = (Map<String, FileInfo>)params[2];
			OnRequestFinishedListener l = (OnRequestFinishedListener)params[3];
			
			String jsonStr = null;
			HttpURLConnection conn = null;
			try {
				String contentType = "multipart/form-data;boundary=" + FORM_BOUNDARY;
				// java.net.URL is written out because this package has its own URL class
				java.net.URL u = new java.net.URL(url);
				conn = (HttpURLConnection) u.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", contentType);

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				StringBuilder sb = new StringBuilder();
				// Each field becomes CRLF, --boundary, CRLF, a Content-Disposition line, a blank
				// line and the raw value, e.g. uid=7 gives \r\n--AaB03x\r\nContent-Disposition:
				// form-data; name="uid"\r\n\r\n7.
				for(Map.Entry<String, String> param: textParams.entrySet()) {
					sb.append("\r\n");
					sb.append("--");
					sb.append(FORM_BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"");
					sb.append(param.getKey());
					sb.append("\"\r\n\r\n");
					sb.append(param.getValue());
				}
				// All text parts are written together before any file part, so files always follow
				// the text fields in the body.
				dos.write(sb.toString().getBytes());
				
				for(Map.Entry<String, FileInfo> param: fileInfo.entrySet()) {
					FileInfo info = param.getValue();
					String head = "\r\n--" + FORM_BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
							+ info.fileName + "\"\r\nContent-Type: " + info.fileType + "\r\n\r\n";
					dos.write(head.getBytes());
					
					byte[] bytes = readFile(info.filePath);
					// A file that could not be opened yields null, so its header is still sent
					// with an empty body.
					if(bytes != null) {
						dos.write(bytes);
					}
				}
				// The trailing --boundary-- ends the body and must come after the last part.
				dos.write(("\r\n--" + FORM_BOUNDARY + "--\r\n").getBytes());
				dos.flush();

				// getResponseCode() completes the request; only 200 reads the body, and other
				// codes leave jsonStr null.
				int status = conn.getResponseCode();
				Log.i(TAG, "modify userinfo return status:" + status);
				if (status == HttpURLConnection.HTTP_OK) {
					StringBuilder sb2 = new StringBuilder();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// readLine() drops line breaks, so a multi-line reply is joined into one
					// string.
					String line = buffer.readLine();
					while (line != null) {
						sb2.append(line);
						line = buffer.readLine();
					}

					Log.i(TAG, "modify userinfo return: " + sb2.toString());
					jsonStr = sb2.toString();
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			
			// a failed post hands on null
			if(l != null) {
				// This runs on the background thread, not the main thread.
				l.onRequestFinished(jsonStr);
			}
			return null;
		}
		
		/**
		 * Sizes the buffer from available() and reads once, logging when a different count comes
		 * back; returns null if the file cannot be opened.
		 */
		private byte[] readFile(String path) {
			byte[] bytes = null;
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path))) {
				int len = in.available();
				bytes = new byte[len];
				int ret = in.read(bytes);
				if(len != ret) {
					Log.e(TAG, "read file error; ret=" + ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			return bytes;
		}
	}
}
