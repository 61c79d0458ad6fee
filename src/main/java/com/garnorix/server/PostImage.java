/*
 * Queues image uploads and sends them one at a time, in the order added, as multipart/form-data
 * POSTs from a single AsyncTask. The postImage overloads turn a path into a stream and a stream
 * into a FileInfo entry. The last one adds the entry to mFileList under the instance lock and
 * starts a WorkTask if none is running. WorkTask takes entries from the head, uploads each as one
 * file part and reports the 200 reply body or null to that entry's listener on the main thread. It
 * clears mTask once the list is empty, so the next call starts a fresh task.
 */
package com.garnorix.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class PostImage {
	private static final String TAG = PostImage.class.getName();

	/**
	 * Created lazily by getInstance(); the queue and running task belong to whichever instance a
	 * caller uses.
	 */
	private static PostImage mInstance;

	/**
	 * Pending uploads; adds, removals and the emptiness check that ends the worker all happen
	 * under the PostImage lock.
	 */
	private List<FileInfo> mFileList;
	/**
	 * Non-null while a worker is draining the list; set and cleared only under the same lock.
	 */
	private WorkTask mTask;
	
	/**
	 * One queued upload: name serves as both form field name and filename, and the worker consumes
	 * and closes is.
	 */
	class FileInfo {
		public String url;
		public String name;
		public InputStream is;
		public String type;
		public OnRequestFinishedListener listener;
	}

	public PostImage() {
		mFileList = new ArrayList<PostImage.FileInfo>();
	}

	public static PostImage getInstance() {
		if (mInstance == null) {
			mInstance = new PostImage();
		}

		return mInstance;
	}
	
	public void postImage(String url, String path, OnRequestFinishedListener l) {
		String name = "image";
		// The name is the text after the last slash, e.g. /sdcard/pic/a.jpg gives index 11 and
		// a.jpg; with no slash, or only a leading one, it stays "image".
		int i = path.lastIndexOf("/");
		if(i > 0) {
			name = path.substring(i + 1);
		}
		
		// Images posted through this overload are always labelled image/jpeg.
		postImage(url, path, name, "image/jpeg", l);
	}
	
	public void postImage(String url, String path, String name, String fileType, OnRequestFinishedListener l) {
		InputStream is;
		try {
			is = new FileInputStream(path);
			postImage(url, is, name, fileType, l);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported at once to the listener as null, on the caller's thread,
			// and nothing is queued.
			if(l != null) {
				l.onRequestFinished(null);
			}
		}
	}

	public void postImage(String url, InputStream is, String name, String fileType, OnRequestFinishedListener l) {
		FileInfo fi = new FileInfo();
		fi.url = url;
		fi.name = name;
		fi.is = is;
		fi.type = fileType;
		fi.listener = l;
		
		// The add and the mTask check share one lock with the worker's final check, so either the
		// running worker sees this entry or mTask is already null and a new task starts here.
		synchronized(this) {
			mFileList.add(fi);
			if(mTask == null) {
				mTask = new WorkTask();
				// The URL argument is not read; the worker takes each URL from its queue entry.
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
				synchronized(PostImage.this) {
					// remove(0) takes the oldest entry, so uploads go out in the order they were
					// queued.
					fi = mFileList.remove(0);
				}
				
				String url = fi.url;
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

					// A single part whose field name and filename are both fi.name.
					String head = "\r\n--" + FORM_BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + fi.name + "\"; filename=\""
							+ fi.name + "\"\r\nContent-Type: " + fi.type + "\r\n\r\n";
					dos.write(head.getBytes());

					byte[] bytes = null;
					// A null stream sends the part with an empty body.
					if(fi.is != null) {
						bytes = readFile(fi.is);
					}
					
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
				
				// a failed upload hands on null; the listener runs on the main thread
				if(fi.listener != null) {
					// The listener and its result travel as a pair, read back by position in
					// onProgressUpdate.
					publishProgress(fi.listener, jsonStr);
				}
				
				// Clearing mTask in the same locked step as the final empty check ends the loop
				// without losing an entry added meanwhile.
				synchronized(PostImage.this) {
					size = mFileList.size();
					if(size <= 0) {
						mTask = null;
					}
				}
			} while(size > 0);
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			((OnRequestFinishedListener) values[0]).onRequestFinished((String) values[1]);
		}
		
		/**
		 * Opens the path and reads it through readFile(InputStream), which closes the stream;
		 * returns null if the file is missing.
		 */
		private byte[] readFile(String path) {
			byte[] bytes = null;
			try {
				InputStream is = new FileInputStream(path);
				bytes = readFile(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return bytes;
		}
		
		/**
		 * Reads to end of stream in 4096-byte chunks, e.g. 10000 bytes arrive as 4096, 4096 and
		 * 1808; closing the buffered wrapper also closes is, and an I/O error returns null.
		 */
		private byte[] readFile(InputStream is) {
			byte[] bytes = null;
			try (BufferedInputStream in = new BufferedInputStream(is)) {
				// available() may count less than the stream holds, so it is read to its end
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int ret;
				while ((ret = in.read(buf)) != -1) {
					out.write(buf, 0, ret);
				}
				bytes = out.toByteArray();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			return bytes;
		}
	}
}
