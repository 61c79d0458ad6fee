/*
 * Static helpers of four kinds: hex digests of text, the app's versionCode, bitmap work and the
 * external cache folder. The bitmap helpers can be chained: readPictureDegree gives the angle that
 * rotaingBitmap applies, scaleBitmap decodes a file to fit a box, and saveBitmap writes the
 * result. The one-argument roundBitmap crops the picture to a square and then reuses the
 * two-argument one.
 */
package com.garnorix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class AppUtils {
	private static final String TAG = "AppUtils";

	public static String SHA1(String text) {
		return digest("SHA-1", text);
	}

	public static String md5(String text) {
		return digest("MD5", text);
	}

	/**
	 * Lower-case hex of the digest of the UTF-8 bytes.
	 */
	private static String digest(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than
				// ffffffff. %02x pads 10 to 0a, giving 40 characters for SHA-1 and 32 for MD5.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java platforms must support MD5, SHA-1 and UTF-8, so the checked exception is
			// rethrown unchecked instead of being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The app's versionCode.
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Rounds the corners with the given radius.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. With SRC_IN, the bitmap then lands only
		// where the mask is opaque, so the corners outside it stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Cuts the middle square of the bitmap to a circle.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: for 300x200, size is 200, the x offset is 50 and the y offset is 0, so the
		// middle 200x200 is kept; a radius of 100 then turns the rounded rectangle into a circle.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		return roundBitmap(square, size / 2);
	}

	/**
	 * The app's cache folder on external storage, created if missing; it ends with "/".
	 */
	public static String getCacheDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ AppConstants.CAHE_DIR);
		// mkdirs returns false when the folder already exists, and that result is ignored here.
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	/**
	 * The rotation, in degrees, that the picture's EXIF orientation asks for.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			Log.e(TAG, "readPictureDegree " + path, e);
		}
		// Any other orientation, a missing tag or an unreadable file gives 0.
		return 0;
	}

	/**
	 * Decodes the picture scaled to fit within width x height, keeping its proportions; null if it
	 * can't be read.
	 */
	public static Bitmap scaleBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Example: a 4000x3000 picture into an 800x800 box gives scale min(0.2, 0.267) = 0.2,
		// which makes the output 800x600.
		float scale = Math.min((float) width / opts.outWidth, (float) height / opts.outHeight);
		int outWidth = Math.max(1, Math.round(opts.outWidth * scale));
		int outHeight = Math.max(1, Math.round(opts.outHeight * scale));
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving still covers the target. For 4000x3000, 2
		// gives 2000x1500 and 4 gives 1000x750, but 8 would give 500 < 800, so 4 is used and
		// createScaledBitmap brings the result down to 800x600.
		while (opts.outWidth / (opts.inSampleSize * 2) >= outWidth
				&& opts.outHeight / (opts.inSampleSize * 2) >= outHeight) {
			opts.inSampleSize *= 2;
		}
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path, opts), outWidth, outHeight,
				true);
	}

	public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the rotated pixels, and a turn of 90 or 270 swaps the width and the
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as a JPEG file.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap " + path, e);
		}
	}
}
