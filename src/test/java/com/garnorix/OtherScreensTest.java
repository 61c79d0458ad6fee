/*
 * Checks two screens under Robolectric: each web screen, built with a "url" extra, hands that
 * address to the WebView it puts first in its content view, and WatchingActivity adds nothing to
 * its content view. Both tests read the activity's content container through one helper.
 */
package com.garnorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The web screens load the page of their "url" extra; WatchingActivity opens empty.
 */
public class OtherScreensTest extends AppTestCase {

	/**
	 * android.R.id.content is the frame that holds what the activity set as its content, so its
	 * children are the views the screen itself added.
	 */
	private static ViewGroup content(Activity screen) {
		return (ViewGroup) screen.findViewById(android.R.id.content);
	}

	/**
	 * Builds the screen through create, start and resume with the url extra, then reads the last
	 * address given to loadUrl through the WebView's shadow; the cast requires the first content
	 * child to be a WebView.
	 */
	private static String loaded(Class<? extends WebActivity> screen, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
		WebActivity web = Robolectric.buildActivity(screen, intent).setup().get();
		return shadowOf((WebView) content(web).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void webScreensLoadTheirUrl() {
		// ParentReadActivity is passed where a WebActivity subclass is expected, so the same url
		// extra path is checked on it.
		assertEquals("http://api.app.example/article/2.html",
				loaded(WebActivity.class, "http://api.app.example/article/2.html"));
		assertEquals("http://api.app.example/article/3.html",
				loaded(ParentReadActivity.class, "http://api.app.example/article/3.html"));
	}

	@Test
	public void watchingScreenOpensEmpty() {
		Activity watching = Robolectric.buildActivity(WatchingActivity.class).setup().get();
		assertEquals(0, content(watching).getChildCount());
	}
}
