/*
 * Wraps the Universal Image Loader's global ImageLoader. The first getInstance call runs the
 * constructor, which initializes that loader with memory and disk caching, a 300 ms fade-in and a
 * disk cache limit. Every loadImage overload then forwards to the library, either with those
 * defaults or with options built for that call. getScrollListener hands out one shared listener
 * that pauses loading while a list scrolls.
 */
package com.garnorix.utils;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageUtils {

	private static final int LOAD_IMAGE = 1;

	private AbsListView.OnScrollListener mScrollListener;

	private static ImageUtils mInstance;

	public static ImageUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageUtils(context);
		}

		return mInstance;
	}

	public ImageUtils(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(300)).cacheInMemory(true)
				.cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.discCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Uses the default options from the constructor: fade-in, memory and disk caching.
	 */
	public void loadImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public void loadImage(String url, ImageView iv,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, iv, listener);
	}

	/**
	 * The options built here replace the defaults for this call, so with isFade false no fade
	 * displayer is set and only caching is kept.
	 */
	public void loadImage(String url, ImageView iv, boolean isFade) {

		DisplayImageOptions options = null;
		if (isFade) {
			options = new DisplayImageOptions.Builder().displayer(
					new FadeInBitmapDisplayer(200)).cacheInMemory(true)
					.cacheOnDisc(true).build();
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/**
	 * Always fades in, using the four-argument overload with isFade true.
	 */
	public void loadImage(String url, int emptyRes, ImageView iv) {

		loadImage(url, emptyRes, iv, true);
	}

	/**
	 * emptyRes is shown while loading, when the URL is empty and when loading fails.
	 */
	public void loadImage(String url, int emptyRes, ImageView iv, boolean isFade) {

		DisplayImageOptions options = null;
		if (isFade) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(emptyRes)
					.showImageForEmptyUri(emptyRes)
					.showImageOnFail(emptyRes)
					.displayer(new FadeInBitmapDisplayer(300))
					.cacheInMemory(true).cacheOnDisc(true).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showStubImage(emptyRes)
					.showImageForEmptyUri(emptyRes)
					.showImageOnFail(emptyRes).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/**
	 * No view is involved; the bitmap arrives only through the listener.
	 */
	public void loadImage(String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, listener);
	}

	/**
	 * Built once and reused; the two true flags pause loading both during touch scrolling and
	 * during flings.
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		if (mScrollListener == null) {
			mScrollListener = new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true);
		}
		return mScrollListener;
	}
}
