package com.garnorix.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the cache folder, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String path = AppUtils.getCacheDir() + "crash-" + getUtcTime.getLocalTime() + ".log";
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(path));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "can't write " + path, e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
