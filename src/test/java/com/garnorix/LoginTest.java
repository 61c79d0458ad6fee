/*
 * Drives the login screen through AppTestCase's login helper against ReplacementServer. The right
 * password must open MainActivity and store, in preferences, the account's id, name, nickname, the
 * login_is_write flag and the SHA-1 of the password. A wrong password must open nothing and show
 * the server's message as a toast.
 */
package com.garnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garnorix.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the login screen against the server.
 */
public class LoginTest extends AppTestCase {

	@Test
	public void rightPasswordStoresTheAccountAndOpensMain() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = login(screen, "parent1", "123456");

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(screen);
		assertEquals("10001", prefs.getString("login_uid", null));
		assertEquals("parent1", prefs.getString("login_name", null));
		assertEquals("小雨妈妈", prefs.getString("login_nick_name", null));
		assertEquals(1, prefs.getInt("login_is_write", 0));
		assertEquals(stubserver.ReplacementServer.sha1("123456"), prefs.getString("login_pwd", null));
		// Building MainActivity from the returned Intent checks that the main screen starts after
		// a login.
		Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(login(screen, "parent1", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
