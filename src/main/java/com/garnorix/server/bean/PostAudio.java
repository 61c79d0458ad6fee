/*
 * Queues audio uploads and sends them one at a time, oldest first, as multipart/form-data POSTs
 * from a single AsyncTask. postAudio stores each request's path and metadata in mFileList under
 * the instance lock and starts a WorkTask if none is running. The task reads each file from disk
 * and posts it as one file part. It passes the 200 reply body or null to that entry's listener,
 * then clears mTask once the list is empty.
 */
package com.garnorix.server.bean;

import android.os.AsyncTask;
import android.util.Log;

import com.garnorix.server.OnRequestFinishedListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PostAudio {
	private static final String TAG = PostAudio.class.getName();

	/**
	 * Built lazily on the first getInstance() call.
	 */
	private static PostAudio mInstance;

	private List<FileInfo> mFileList;
	private WorkTask mTask;

	/**
	 * The file is kept as a path and opened only when the worker reaches the entry.
	 */
	class FileInfo {
		public String url;
		public String name;
		public String path;
		public String type;
		public OnRequestFinishedListener listener;
	}

	public PostAudio() {
		mFileList = new ArrayList<FileInfo>();
	}

	public static PostAudio getInstance() {
		if (mInstance == null) {
			mInstance = new PostAudio();
		}

		return mInstance;
	}
	
	public void postAudio(String url, String path, OnRequestFinishedListener l) {
		String name = "image";
		// The name is the text after the last slash, e.g. rec/a.amr gives index 3 and a.amr; with
		// no slash, or only a leading one, the literal "image" is used.
		int i = path.lastIndexOf("/");
		if(i > 0) {
			name = path.substring(i + 1);
		}
		
		// Audio from this overload is always sent as audio/amr.
		postAudio(url, path, name, "audio/amr", l);
	}
	
	public void postAudio(String url, String path, String name, String fileType, OnRequestFinishedListener l) {
		FileInfo fi = new FileInfo();
		fi.url = url;
		fi.name = name;
		fi.path = path;
		fi.type = fileType;
		fi.listener = l;
		
		// The add and the mTask check share one lock with the worker's final empty check, so a new
		// entry is either drained by the running task or starts a new one.
		synchronized(this) {
			mFileList.add(fi);
			if(mTask == null) {
				mTask = new WorkTask();
				// The URL given to execute is not read; each entry carries its own.
				mTask.execute(url);
			}
		}
	}

	class WorkTask extends AsyncTask {
		private static final String FORM_BOUNDARY = "AaB03x";

		@Override
		protected Object doInBackground(Object... params) {
			int size = mFileList.size();
			
			if(size <= 0) {
				return null;
			}
			
			do {
				FileInfo fi;
				synchronized(PostAudio.this) {
					// The head of the list is taken, so uploads follow the order of the postAudio
					// calls.
					fi = mFileList.remove(0);
				}
				
				String url = fi.url;
				String jsonStr = null;
				HttpURLConnection conn = null;
				try {
					String contentType = "multipart/form-data;boundary=" + FORM_BOUNDARY;
					URL u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", contentType);

					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

					String head = "\r\n--" + FORM_BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + fi.name + "\"; filename=\""
							+ fi.name + "\"\r\nContent-Type: " + fi.type + "\r\n\r\n";
					dos.write(head.getBytes());

					// A file that cannot be opened gives null, and the part goes out with an empty
					// body.
					byte[] bytes = readFile(fi.path);
					if (bytes != null) {
						dos.write(bytes);
					}
					dos.write(("\r\n--" + FORM_BOUNDARY + "--\r\n").getBytes());
					dos.flush();

					int status = conn.getResponseCode();
					Log.i(TAG, "modify userinfo return status:" + status);
					if (status == HttpURLConnection.HTTP_OK) {
						StringBuilder sb2 = new StringBuilder();
						BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
				
				// a failed upload hands on null
				if(fi.listener != null) {
					// Called directly on the background thread, so any UI work in the listener has
					// to be moved to the main thread by the listener itself.
					fi.listener.onRequestFinished(jsonStr);
				}
				
				// Clearing mTask together with the empty check ends this worker; a later postAudio
				// then starts a new one.
				synchronized(PostAudio.this) {
					size = mFileList.size();
					if(size <= 0) {
						mTask = null;
					}
				}
			} while(size > 0);
			
			return null;
		}
		
		/**
		 * Sizes the array from available() and reads once, logging when the count read differs;
		 * returns null if the file cannot be opened.
		 */
		private byte[] readFile(String path) {
			byte[] bytes = null;
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path))) {
				int len = in.available();
				bytes = new byte[len];
				int ret = in.read(bytes);
				if (len != ret) {
					Log.e(TAG, "read file error; ret=" + ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			return bytes;
		}
	}
}
