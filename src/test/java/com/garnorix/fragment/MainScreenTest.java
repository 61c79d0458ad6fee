/*
 * Drives the main screen after a login: the side menu's account header and six rows, the title
 * bar's left button opening the drawer and right button showing settings, and menu rows swapping
 * the fragment in content_frame. A second part follows the CompleteBirthday prompt started after
 * parent2 logs in, whose grade choice is saved on the server and in preferences. The screen-size
 * qualifier gives the drawer a fixed layout to measure. Helpers read the current content fragment,
 * tap menu rows, and run the main looper while drawing frames so drawer slides can finish.
 */
package com.garnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorix.AppTestCase;
import com.garnorix.CompleteBirthday;
import com.garnorix.MainActivity;
import com.garnorix.R;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.widget.GradeDialog;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's menu and title buttons; the grade prompt after logging in.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest extends AppTestCase {

	/**
	 * The fragment now in content_frame; tests compare it by type, or by identity, to see whether
	 * a menu row swapped it.
	 */
	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The child index matches the adapter position only because all six rows fit on screen from
	 * the top; the row number is passed as both position and id. The wait on a condition that
	 * holds at once is what the content checks after each tap rely on for the switch to have
	 * happened.
	 */
	private static void tapRow(MainActivity main, int row) {
		ListView menu = (ListView) main.findViewById(R.id.lm_list);
		menu.performItemClick(menu.getChildAt(row), row, row);
		waitFor(() -> true);
	}

	/** Lets the clock run and draws frames, as the display does, until done holds. */
	private static void waitDrawn(MainActivity main, BooleanSupplier done) {
		// The bitmap is sized once from the decor view, so the window must already be laid out; a
		// zero width or height makes createBitmap throw.
		View decor = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		waitFor(() -> {
			// Each pass moves the main looper's clock on by 16 ms, about one frame at 60 Hz, so
			// animations such as the drawer's slide advance between draws.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(new Canvas(screen));
			return done.getAsBoolean();
		});
	}

	@Test
	public void menuShowsTheAccountAndSixRowsWithIcons() {
		MainActivity main = loginToMain("parent1", "123456");
		ListView menu = (ListView) main.findViewById(R.id.lm_list);
		// The menu list has its six child rows only once it has been laid out, so the test waits
		// for them instead of reading them at once.
		waitFor(() -> menu.getChildCount() == 6);

		// The avatar still shows the packaged default drawable, identified by the resource id it
		// was created from.
		assertEquals(R.drawable.default_avatar, shadowOf(((ImageView) main.findViewById(R.id.lm_avatar))
				.getDrawable()).getCreatedFromResId());
		assertEquals("小雨妈妈", ((TextView) main.findViewById(R.id.lm_user_name)).getText().toString());
		String[] titles = { "首页", "成长日记", "好友", "卡片", "视频", "设置" };
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], ((TextView) menu.getChildAt(i).findViewById(R.id.item_title))
					.getText().toString());
			assertNotNull(((ImageView) menu.getChildAt(i).findViewById(R.id.item_icon)).getDrawable());
		}
	}

	@Test
	public void rowsSwitchTheContentAndTitleButtonsOpenMenuAndSettings() {
		MainActivity main = loginToMain("parent1", "123456");
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Right after login the content frame holds FmxtFragment, the screen of menu row 0.
		assertTrue(content(main) instanceof FmxtFragment);

		main.findViewById(R.id.right_btn).performClick();
		waitFor(() -> content(main) instanceof SettingFragment);
		main.findViewById(R.id.left_btn).performClick();
		// isDrawerOpen turns true only once the opening slide has finished, so frames must be
		// drawn while the clock runs.
		waitDrawn(main, () -> drawer.isDrawerOpen(Gravity.START));

		Fragment settings = content(main);
		// Row 1 closes the drawer but leaves the same settings fragment instance in place;
		// isDrawerVisible stays true until the drawer is fully off screen.
		tapRow(main, 1);
		waitDrawn(main, () -> !drawer.isDrawerVisible(Gravity.START));
		assertTrue(content(main) == settings);

		// Row 4 shows ProVideoFragment, row 5 SettingFragment, and row 0 brings back FmxtFragment.
		tapRow(main, 4);
		assertTrue(content(main) instanceof FmxtFragment.ProVideoFragment);
		tapRow(main, 5);
		assertTrue(content(main) instanceof SettingFragment);
		tapRow(main, 0);
		assertTrue(content(main) instanceof FmxtFragment);
	}

	@Test
	public void accountWithoutGradeIsAskedForOneAndTheChoiceIsSaved() {
		MainActivity main = loginToMain("parent2", "654321");
		// Logging in as parent2 starts CompleteBirthday by itself; parent1's login starts nothing,
		// as the last test checks.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CompleteBirthday.class.getName(), next.getComponent().getClassName());
		CompleteBirthday prompt = Robolectric.buildActivity(CompleteBirthday.class, next).setup().get();

		// A full back key press, down then up, shows a warning dialog instead of leaving, and the
		// left title button does the same.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("不选择年级将会影响您收到的家长解读内容",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(prompt.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		prompt.findViewById(R.id.left_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		prompt.findViewById(R.id.id_update_birthday_tv).performClick();
		GradeDialog grades = (GradeDialog) ShadowDialog.getLatestDialog();
		// Tapping middle_class checks its box and ok_btn sends the choice; the test waits for the
		// prompt to finish before expecting "中班" both on the server and in the "grade" preference.
		grades.findViewById(R.id.middle_class).performClick();
		assertTrue(((CheckBox) grades.findViewById(R.id.middle_class)).isChecked());
		grades.findViewById(R.id.ok_btn).performClick();
		waitFor(prompt::isFinishing);
		assertEquals("中班", server.account("parent2").get("grade"));
		assertEquals("中班", SharedPreferencesHelper.getInstance(prompt).getString("grade", null));
	}

	@Test
	public void accountWithBirthdayIsNotAsked() {
		MainActivity main = loginToMain("parent1", "123456");
		waitFor(() -> true);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
