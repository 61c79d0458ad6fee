/*
 * Edits parent1's profile from the settings fragment and checks the result on the server's stored
 * account, in AppServer's account info or the preferences, and on the settings rows. Nickname and
 * password go through their own activities, started from settings, with the nickname result fed
 * back to MainActivity through receiveResult; birthday, gender and grade go through dialogs.
 * Several checks stop the server to see how a failed request is reported and what the screen then
 * shows.
 */
package com.garnorix.fragment;

import static com.garnorix.fragment.SettingsTest.openSettings;
import static com.garnorix.fragment.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garnorix.AppTestCase;
import com.garnorix.LoginActivity;
import com.garnorix.MainActivity;
import com.garnorix.ModifyPwdActivity;
import com.garnorix.NickModifyActivity;
import com.garnorix.R;
import com.garnorix.server.AppServer;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.widget.GenderDialog;
import com.garnorix.widget.GradeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The profile items of the settings screen change the account on the server.
 */
public class ProfileEditTest extends AppTestCase {

	/**
	 * Both edit screens confirm with the right_tv title button.
	 */
	private static void confirm(Activity screen) {
		screen.findViewById(R.id.right_tv).performClick();
	}

	/**
	 * Inserts one character at a time at the cursor, as typing does, so the text already in the
	 * field stays and a length limit cuts in partway, dropping every later character.
	 */
	private static void type(EditText edit, String text) {
		for (char c : text.toCharArray()) {
			edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
		}
	}

	@Test
	public void nicknameIsLimitedCheckedSavedAndShown() throws Exception {
		MainActivity main = loginToMain("parent1", "123456");
		SettingFragment settings = openSettings(main);
		settings.getView().findViewById(R.id.item_nick).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(NickModifyActivity.class.getName(), request.getComponent().getClassName());
		// The current nickname reaches the edit screen as the "nick" extra and the field starts
		// with it, which is why the typed text is appended after it.
		assertEquals("小雨妈妈", request.getStringExtra("nick"));

		NickModifyActivity nick = Robolectric.buildActivity(NickModifyActivity.class, request)
				.setup().get();
		// Back finishes with a result that MainActivity then receives; the row must still read the
		// old nickname.
		nick.onBackPressed(); // the system back key keeps the nickname
		shadowOf(main).receiveResult(request, shadowOf(nick).getResultCode(),
				shadowOf(nick).getResultIntent());
		assertEquals("小雨妈妈", text(settings, R.id.nick));
		nick = Robolectric.buildActivity(NickModifyActivity.class, request).setup().get();
		EditText edit = nick.findViewById(R.id.edit);
		type(edit, "一二三四五六七八九十abcdefghijk");
		// The field stops at 20 characters: the 4 of the old nickname, the 10 Chinese numerals and
		// the first 6 Latin letters; the other 5 letters are dropped.
		assertEquals("小雨妈妈一二三四五六七八九十abcdef", edit.getText().toString());
		edit.setText("");
		// An empty nickname is refused with a toast and the screen stays open.
		confirm(nick);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		type(edit, "豆豆妈妈");
		confirm(nick);
		// Once the screen has finished, the server must already hold the new nickname, and the
		// result carries it back under "nick".
		waitFor(nick::isFinishing);
		assertEquals("豆豆妈妈", server.account("parent1").get("nickname"));
		Intent result = shadowOf(nick).getResultIntent();
		assertEquals("豆豆妈妈", result.getStringExtra("nick"));
		shadowOf(main).receiveResult(request, shadowOf(nick).getResultCode(), result);
		assertEquals("豆豆妈妈", text(settings, R.id.nick));

		// later edits on the same screen keep the earlier ones on the server
		settings.getView().findViewById(R.id.item_birth).performClick();
		// updateDate takes a zero-based month, so (2012, 2, 5) is 5 March 2012, stored as
		// "2012-3-5" without zero padding.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2012, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2012-3-5".equals(AppServer.getInstance().getAccountInfo().getBirthday()));
		settings.getView().findViewById(R.id.item_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.male_check).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// The gender "男" is stored on the server as "3"; the checks after it show that the
		// birthday and gender updates did not overwrite the nickname set earlier.
		waitFor(() -> "3".equals(server.account("parent1").get("gender")));
		assertEquals("豆豆妈妈", server.account("parent1").get("nickname"));
		assertEquals("2012-3-5", server.account("parent1").get("birthday"));

		// after a restart the account comes from preferences
		setStatic(AppServer.class, "mInstance", null);
		assertEquals(0, request(l -> AppServer.getInstance().modifyAccountInfo("123456", "3", "豆豆",
				"2012-3-5", l))[0]);
		assertEquals("豆豆", server.account("parent1").get("nickname"));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheNewOneLogsIn() {
		MainActivity main = loginToMain("parent1", "123456");
		openSettings(main).getView().findViewById(R.id.item_pwd).performClick();
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		EditText old = screen.findViewById(R.id.oldpwd_edit);
		EditText pwd = screen.findViewById(R.id.newpwd_edit);
		EditText again = screen.findViewById(R.id.confirmpwd_edit);

		// Checks go in order: any empty field, then new passwords that differ, both refused by a
		// toast right away, then a wrong old password, refused once the server answers, after
		// which the screen stays open.
		confirm(screen);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		old.setText("123456");
		pwd.setText("abc123");
		again.setText("abc124");
		confirm(screen);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		old.setText("000000");
		pwd.setText("abc123");
		again.setText("abc123");
		confirm(screen);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		old.setText("123456");
		pwd.setText("abc123");
		again.setText("abc123");
		confirm(screen);
		waitFor(screen::isFinishing);
		// Toasts are cleared so that one from the password screen cannot be taken for a message
		// from the new login.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logging in with the new password reaches MainActivity, so the change took effect on the
		// server.
		assertEquals(MainActivity.class.getName(),
				login(login, "parent1", "abc123").getComponent().getClassName());
	}

	@Test
	public void birthdayFromThePickerIsSavedAndShown() {
		MainActivity main = loginToMain("parent1", "123456");
		SettingFragment settings = openSettings(main);
		settings.getView().findViewById(R.id.item_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// With the profile loaded, the picker opens on the year of the stored birthday, 2011.
		assertEquals(2011, picker.getDatePicker().getYear());
		picker.updateDate(2012, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> "2012-3-5".equals(AppServer.getInstance().getAccountInfo().getBirthday()));
		assertEquals("2012-3-5", server.account("parent1").get("birthday"));
		// The server keeps "2012-3-5" while the row shows the padded form "2012年03月05日".
		assertEquals("2012年03月05日", text(settings, R.id.birth));

		// with the profile not loaded, the picker opens on today
		server.stop();
		// With the server stopped, onRightClick(0) shows settings again and its profile load fails
		// with the no-network toast; the new fragment's picker then opens on the current year.
		main.onRightClick(0);
		waitFor(() -> "当前网络不可用，请检查你的网络设置。".equals(ShadowToast.getTextOfLatestToast()));
		((SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
				.getView().findViewById(R.id.item_birth).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
	}

	@Test
	public void genderIsSavedAndShownAndComesBackOnFailure() {
		SettingFragment settings = openSettings(loginToMain("parent1", "123456"));
		settings.getView().findViewById(R.id.item_gender).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GenderDialog);
		dialog.findViewById(R.id.male_check).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		// The row shows the new gender at once, before the server has answered.
		assertEquals("男", text(settings, R.id.gender));
		waitFor(() -> "男".equals(AppServer.getInstance().getAccountInfo().getGender()));
		assertEquals("3", server.account("parent1").get("gender"));

		server.stop();
		settings.getView().findViewById(R.id.item_gender).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.female_check).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals("女", text(settings, R.id.gender));
		// When the request fails, the row goes back to the earlier "男" and the no-network toast is
		// shown.
		waitFor(() -> "男".equals(text(settings, R.id.gender)));
		assertEquals("当前网络不可用，请检查你的网络设置。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gradeIsSavedOnTheServerAndInPreferences() {
		MainActivity main = loginToMain("parent1", "123456");
		SettingFragment settings = openSettings(main);
		settings.getView().findViewById(R.id.item_grade).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GradeDialog);
		dialog.findViewById(R.id.higher_class).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();

		// The test waits for the row to read "大班", then expects the server and the "grade"
		// preference to hold it too.
		waitFor(() -> "大班".equals(text(settings, R.id.grade)));
		assertEquals("大班", server.account("parent1").get("grade"));
		assertEquals("大班", SharedPreferencesHelper.getInstance(main).getString("grade", null));
	}
}
