package com.garnorix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server for each test and points the app at it through the JVM's proxy
 * setting, as the README's start does. The app keeps its account and lists in static fields, so
 * each test clears them first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = new ReplacementServer(ReplacementServer.DEFAULT_DATA);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		setStatic(AppServer.class, "mInstance", null);
		setStatic(MainApplication.class, "accountInfo", null);
		CompleteBirthday.isfirst = false;
		// a loading dialog left by an earlier test belongs to a window that is gone
		com.garnorix.widget.LoadingDialog.mDialog = null;
		((List<?>) field(Class.forName("com.garnorix.fragment.FmxtFragment"), null, "paList")).clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Reads a private field of the object (null for a static field) that cls declares.
	 */
	protected static Object field(Class<?> cls, Object of, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds; the requests run on their own threads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Makes one AppServer call and waits for its answer: {code, message, result}.
	 */
	protected static Object[] request(Consumer<OnAppRequestListener> call) {
		final AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
		call.accept((code, message, result) -> answer.set(new Object[] { code, message, result }));
		waitFor(() -> answer.get() != null);
		return answer.get();
	}

	/**
	 * Types the account and password on the login screen and presses 登录; returns the screen
	 * that opens, or null when none does.
	 */
	public static Intent login(LoginActivity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.account_edit)).setText(account);
		((EditText) screen.findViewById(R.id.password_edit)).setText(password);
		screen.findViewById(R.id.login_btn).performClick();
		waitFor(() -> screen.isFinishing()
				|| org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Logs in from the launcher screen and starts the main screen.
	 */
	protected MainActivity loginToMain(String account, String password) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, login(screen, account, password))
				.setup().get();
	}
}
