/*
 * Drives the settings screen of a logged-in main activity under Robolectric. openSettings clicks
 * the left menu, waits for the fragment and its account text, and returns the fragment. Each test
 * then checks one part of the screen: the fields shown after the server answers, the clear-cache
 * item, the about item and logout. Confirmations go through pressOk. Every test logs in first with
 * loginToMain and uses waitFor from AppTestCase so that background work can finish before the
 * assertions run.
 */
package com.garnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorix.AboutActivity;
import com.garnorix.AppTestCase;
import com.garnorix.LoginActivity;
import com.garnorix.MainActivity;
import com.garnorix.R;
import com.garnorix.utils.AppUtils;
import com.garnorix.utils.ImageUtils;
import com.garnorix.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The settings screen shows the account and its items act on it.
 */
public class SettingsTest extends AppTestCase {

	/** Opens settings from the left menu's row 5 and waits until it shows the account. */
	static SettingFragment openSettings(MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.lm_list);
		// Row 5 is the sixth row, counting from zero. performItemClick with a null view still
		// fires the list's item listener with that position and id.
		menu.performItemClick(null, 5, menu.getItemIdAtPosition(5));
		// The fragment transaction completes asynchronously, so the content frame is polled until
		// it holds a SettingFragment; the cast below would fail otherwise.
		waitFor(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof SettingFragment);
		SettingFragment settings = (SettingFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// An empty account text means the account has not arrived yet, so callers read fields only
		// after it is filled.
		waitFor(() -> text(settings, R.id.account).length() > 0);
		return settings;
	}

	static String text(SettingFragment settings, int id) {
		// Throws if the fragment has no view yet or if the id does not name a TextView inside it.
		return ((TextView) settings.getView().findViewById(id)).getText().toString();
	}

	static void pressOk() {
		// Only the most recently shown alert is pressed, so the caller must have just opened the
		// dialog it wants to confirm.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close lets the work behind the positive button finish before
		// the caller asserts.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void showsTheAccountFromTheServer() {
		SettingFragment settings = openSettings(loginToMain("parent1", "123456"));

		assertEquals("parent1", text(settings, R.id.account));
		assertEquals("小雨妈妈", text(settings, R.id.nick));
		assertEquals("女", text(settings, R.id.gender));
		assertEquals("中班", text(settings, R.id.grade));
		assertEquals("2011年05月20日", text(settings, R.id.birth));
		android.widget.ImageView avatar = settings.getView().findViewById(R.id.avatar);
		// The avatar keeps the default_avatar resource. The shadow records which resource id the
		// drawable was created from.
		assertEquals(R.drawable.default_avatar,
				shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderAndTheImageCaches() throws Exception {
		MainActivity main = loginToMain("parent1", "123456");
		SettingFragment settings = openSettings(main);
		File cached = new File(AppUtils.getCacheDir(), "old.jpg");
		assertTrue(cached.createNewFile());
		ImageUtils.getInstance(main);
		ImageLoader loader = ImageLoader.getInstance();
		// One bitmap in the memory cache and one file at the disc cache's path for the same URL
		// give clear-cache something to remove in each image cache.
		loader.getMemoryCache().put("http://x/a.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		File disc = loader.getDiscCache().get("http://x/a.png");
		// The disc cache's folder may not exist yet, so it is created before the file.
		disc.getParentFile().mkdirs();
		assertTrue(disc.createNewFile());

		settings.getView().findViewById(R.id.item_clear).performClick();
		// Clicking the item first shows a confirmation with this message; the clearing is checked
		// only after OK.
		assertEquals("确定清除缓存吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pressOk();

		// The cache folder must still exist and be empty afterwards. If it were removed, listFiles
		// would return null and this line would throw.
		assertEquals(0, new File(AppUtils.getCacheDir()).listFiles().length);
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(disc.exists());
	}

	@Test
	public void aboutShowsTheVersionAndTheUpdateCheck() {
		MainActivity main = loginToMain("parent1", "123456");
		openSettings(main).getView().findViewById(R.id.item_about).performClick();
		// The shadow records the started intent rather than launching it, so the test builds
		// AboutActivity itself from that intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		TextView update = about.findViewById(R.id.update_tv);
		// The update text is filled only once the version check answers, so it is polled before
		// being read.
		waitFor(() -> update.length() > 0);
		assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString()
				.endsWith("版本号 1"));
		// The text is passed as the assertion message so that a failure shows what the check
		// returned.
		assertTrue(update.getText().toString(), update.getText().toString().startsWith("有新版本"));
		assertTrue(update.getText().toString().contains("最新版本 1.1"));
	}

	@Test
	public void logoutClearsTheFlagsAndOpensLogin() {
		MainActivity main = loginToMain("parent1", "123456");
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(main);
		prefs.setString("grade", "中班");
		// iswritebirth is read back below with a default of true. Logout must therefore store
		// false, not just remove the key.
		prefs.setBoolean("iswritebirth", true);

		openSettings(main).getView().findViewById(R.id.logout_btn).performClick();
		pressOk();

		assertNull(prefs.getString("grade", null));
		assertFalse(prefs.getBoolean("iswritebirth", true));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logout also finishes the main activity after starting the login screen.
		assertTrue(main.isFinishing());
	}
}
