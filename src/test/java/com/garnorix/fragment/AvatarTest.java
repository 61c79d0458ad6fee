package com.garnorix.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garnorix.AppTestCase;
import com.garnorix.MainActivity;
import com.garnorix.R;
import com.garnorix.server.AppServer;
import com.garnorix.utils.AppUtils;
import com.garnorix.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubserver.ReplacementServer;

/**
 * A new avatar from the camera is cropped, scaled to 152x152, uploaded and set on the account;
 * the gallery button asks for a picture instead.
 */
public class AvatarTest extends AppTestCase {

	/**
	 * Stands in for the platform's media scanner: for an app that targets below API 30, Android
	 * hands a camera intent's file:// output to it before the camera starts.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static IntentForResult choose(MainActivity main, SettingFragment settings, int button) {
		settings.getView().findViewById(R.id.item_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** What the camera or the crop screen does: writes the picture where it was asked to. */
	private static void writePicture(String name, int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		AppUtils.saveBitmap(picture, AppUtils.getCacheDir() + name);
	}

	@Test
	public void cameraPictureIsCroppedScaledUploadedAndSet() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		MainActivity main = loginToMain("parent1", "123456");
		SettingFragment settings = SettingsTest.openSettings(main);

		IntentForResult camera = choose(main, settings, R.id.take_photo_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		writePicture("capture.jpg", 400, 300);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		writePicture("avatar.jpg", 180, 180);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		waitFor(() -> !server.uploads().isEmpty()
				&& !"AttachsFiles/default/headpic/default.jpg".equals(headpic()));
		ReplacementServer.Upload upload = server.uploads().get(0);
		byte[] sent = upload.files.values().iterator().next();
		Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(152, uploaded.getWidth());
		assertEquals(152, uploaded.getHeight());
		try (InputStream in = new URL(headpic()).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}

		IntentForResult gallery = choose(main, settings, R.id.choose_photo_btn);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(2, gallery.requestCode);

		// the avatar change is sent once, so its one answer is the server's
		assertEquals("头像修改成功", request(l -> AppServer.getInstance().modifyAvatar(headpic(), l))[1]);

		// an upload that fails says so and closes the loading dialog
		server.stop();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> LoadingDialog.mDialog == null);
		assertEquals("当前网络不可用，请检查你的网络设置。", ShadowToast.getTextOfLatestToast());
	}

	private String headpic() {
		return (String) server.account("parent1").get("headpic");
	}
}
