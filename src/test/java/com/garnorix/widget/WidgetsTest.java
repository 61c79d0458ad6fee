/*
 * Checks the header views and LoadingDialog. HomeHeaderView and KindergartenHeaderView show the
 * pictures at the URLs they are given; the test waits until each view holds a 32x32 bitmap. A
 * second LoadingDialog.showDialog replaces the first dialog, which is held in the static mDialog
 * field, and dismissDialog closes the one now held there.
 */
package com.garnorix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.AppTestCase;
import com.garnorix.MainActivity;
import com.garnorix.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The header views show the text and pictures they are given; one loading dialog at a time.
 */
public class WidgetsTest extends AppTestCase {

	/** Waits until the view shows a picture from the server (32x32), not its layout's drawable. */
	private static void waitForPicture(ImageView view) {
		waitFor(() -> {
			// A layout drawable can also be a bitmap, so the 32x32 size is what marks the picture
			// as downloaded.
			Drawable d = view.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 32
					&& ((BitmapDrawable) d).getBitmap().getHeight() == 32;
		});
	}

	@Test
	public void homeHeaderLoadsBackgroundAndAvatar() {
		MainActivity main = loginToMain("parent1", "123456");
		// The home header is built on a logged-in main activity, while a bare activity is enough
		// for the kindergarten header.
		HomeHeaderView header = new HomeHeaderView(main);
		header.setHeaderBg("http://api.app.example/img/home-bg.png");
		header.setAvatar("http://api.app.example/img/home-avatar.png");
		waitForPicture((ImageView) header.findViewById(R.id.id_show_headerview_parent));
		waitForPicture((ImageView) header.findViewById(R.id.avatar));
	}

	@Test
	public void kindergartenHeaderShowsTextAndBackground() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KindergartenHeaderView header = new KindergartenHeaderView(activity);
		header.setHeaderText("阳光幼儿园");
		header.setHeaderBg("http://api.app.example/img/kinder-bg.png");
		assertEquals("阳光幼儿园", ((TextView) header.findViewById(R.id.header_text)).getText().toString());
		waitForPicture((ImageView) header.findViewById(R.id.header_bg));
	}

	@Test
	public void aSecondLoadingDialogReplacesTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog.showDialog(activity, "正在加载..");
		// mDialog holds the dialog currently in use, so reading it after each call captures that
		// call's instance.
		LoadingDialog first = LoadingDialog.mDialog;
		LoadingDialog.showDialog(activity, "正在加载中...");
		LoadingDialog second = LoadingDialog.mDialog;
		waitFor(() -> true);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals("正在加载中...", ((TextView) second.findViewById(R.id.loading_text)).getText().toString());

		LoadingDialog.dismissDialog();
		// dismissDialog works through the static field, so it must close the second dialog, the
		// one on screen.
		assertFalse("dismissDialog() must close the dialog on screen", second.isShowing());
	}
}
