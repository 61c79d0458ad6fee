/*
 * Runs on the plain Robolectric runner, without the AppTestCase base. It checks that starting the
 * app installs MainApplication and a CrashHandler as the default uncaught exception handler, that
 * the launcher intent names LoginActivity, and that a login with only the account filled in is
 * refused with the login_empty toast.
 */
package com.garnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnorix.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app starts to its login screen; an empty field is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsToLoginAndRefusesEmptyField() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		// The application is built before the test body runs, so this handler must come from the
		// app's start-up.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garnorix");
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		((android.widget.EditText) login.findViewById(R.id.account_edit)).setText("parent1");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		// The refusal keeps the user on the login screen, so the activity must not be finishing.
		assertTrue(!login.isFinishing());
	}
}
