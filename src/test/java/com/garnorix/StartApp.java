package com.garnorix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test (surefire runs it only when asked, -Dtest=StartApp):
 * with the replacement server started (AppTestCase), Robolectric, the app's host here, makes the
 * Application, then starts the launcher activity as Android does. Given -Daccount and -Dpassword,
 * it logs in with them as a user would. A picture of the screen goes to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().get();
		String account = System.getProperty("account");
		if (account != null && activity instanceof LoginActivity) {
			Intent next = login((LoginActivity) activity, account, System.getProperty("password", ""));
			if (next != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup().get();
				waitFor(() -> true);
			} else {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Showing " + activity.getClass().getName() + "; screen: target/start.png");
	}
}
