/*
 * Downloads images by URL on one background AsyncTask, handling queued requests in arrival order
 * and handing each result to its listener through mHandler. getImage appends a request under the
 * instance lock and starts a worker only when none is running. The worker takes the head request,
 * reuses a weakly cached drawable for that URL or downloads one, posts the result, and then
 * removes the head. When the queue is empty the worker clears mWorkerTask under the same lock, so
 * the next getImage starts a fresh worker.
 */
package com.garnorix.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGetter {
	
	private final static int LISTENER_NOTIFY = 10;
	private final static String TAG = "ImageGetter";
	
	public interface OnImageGetterListener {
		public void onImageGetter(String url, BitmapDrawable drawable);
	}
	
	class TaskInfo {
		public String mUrl;
		public OnImageGetterListener mListener;
		public BitmapDrawable mDrawable;
	}
	
	private static ImageGetter mInstance;
	
	private WorkerTask mWorkerTask;
	/**
	 * Weak references let cached drawables be collected once nothing else holds them; a cleared
	 * reference makes the next request for that URL download again.
	 */
	private Map<String, WeakReference<Drawable>> mDrawableMap = new HashMap<String, WeakReference<Drawable>>();
	private ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
	
	
	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static ImageGetter getInstantce() {
		if(mInstance == null) {
			mInstance = new ImageGetter();
		}
		return mInstance;
	} 
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so
	 * listeners are called on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LISTENER_NOTIFY:
				TaskInfo ti = (TaskInfo)msg.obj;
				if(ti.mListener != null) {
					ti.mListener.onImageGetter(ti.mUrl, ti.mDrawable);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void getImage(String url, OnImageGetterListener listener) {
		TaskInfo ti = new TaskInfo();
		ti.mUrl = url;
		ti.mListener = listener;
		synchronized (this) {
			taskList.add(ti);
			startTask();
		}
	}
	
	
	private void startTask() {
		if(mWorkerTask == null) {
			mWorkerTask = new WorkerTask();
			mWorkerTask.execute();
		}
	}
	
	
	class WorkerTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// The size is checked again on each pass, so requests queued while this task runs are
			// handled by the same task. The check and the end of the task share getImage's lock.
			while (true) {
				TaskInfo ti;
				synchronized (ImageGetter.this) {
					if (taskList.size() <= 0) {
						mWorkerTask = null;
						return null;
					}
					ti = taskList.get(0);
				}
				WeakReference<Drawable> ref = mDrawableMap.get(ti.mUrl);
				if(ref == null || ref.get() == null) {
					// download returns null on any failure, and the listener then receives a null
					// drawable. The null is stored in a WeakReference whose get() is null, so a
					// later request for the same URL tries again.
					Drawable drawable = download(ti.mUrl);
					ti.mDrawable = (BitmapDrawable)drawable;
					mDrawableMap.put(ti.mUrl, new WeakReference<Drawable>(drawable));
				} else {
					ti.mDrawable = (BitmapDrawable)ref.get();
				}
				mHandler.obtainMessage(LISTENER_NOTIFY, ti).sendToTarget();
				synchronized (ImageGetter.this) {
					// The head is removed only after its result is posted, so index 0 stays the
					// request in hand while new ones are appended behind it.
					taskList.remove(0);
				}
			}
		}
		
		private Drawable download(String urlString) {
			Drawable drawable = null;
			// Any exception, such as a malformed URL, a network error or undecodable data, is
			// swallowed and leaves drawable null.
			try {
				URL url = new URL(urlString);
				InputStream is = url.openStream();
				drawable = Drawable.createFromStream(is, urlString);
				is.close();
			} catch (Exception e) {
			}
			return drawable;
		}
	}
}
