/*
 * Checks helpers under Robolectric without logging in. CrashHandler installs itself as the default
 * uncaught-exception handler, writes a crash- file to the cache folder and passes the throwable on
 * to the handler it replaced. ParentDb.updateUser replaces the stored rows but keeps them when
 * given an empty list. WrapPullPage turns pull gestures and load results into page requests.
 */
package com.garnorix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnorix.db.ParentDb;
import com.garnorix.server.bean.PatentReaderBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The helpers that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void crashHandlerRecordsTheCrashAndPassesItOn() throws Exception {
		final Throwable[] passedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A recording handler is installed first so the test can see that CrashHandler forwards to
		// whichever handler was the default before init.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		try {
			CrashHandler handler = new CrashHandler();
			handler.init(RuntimeEnvironment.getApplication());
			assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
			RuntimeException crash = new RuntimeException("boom in test");
			handler.uncaughtException(Thread.currentThread(), crash);

			assertSame(crash, passedOn[0]);
			File[] logs = new File(AppUtils.getCacheDir()).listFiles((d, n) -> n.startsWith("crash-"));
			// Exactly one crash- file is expected, so the cache folder must hold no crash logs
			// from earlier runs.
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in test"));
		} finally {
			// Restores the previous default handler so that later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void parentDbUpdateReplacesAllRowsAndAnEmptyListKeepsThem() {
		ParentDb db = new ParentDb(RuntimeEnvironment.getApplication());
		db.updateUser(Arrays.asList(item("a"), item("b"), item("c")));
		db.updateUser(Arrays.asList(item("d"), item("e")));
		// The empty list must leave the two rows from the previous call in place, not clear the
		// table.
		db.updateUser(Collections.<PatentReaderBean>emptyList());

		List<PatentReaderBean> stored = db.getParent();
		assertEquals(2, stored.size());
		assertEquals("d", stored.get(0).getTitle());
		assertEquals("科学", stored.get(1).getCategorytitle());
		// The category and read count set by item() must survive the round trip through the
		// database.
		assertEquals(4, stored.get(1).getReadcount());
	}

	private static PatentReaderBean item(String title) {
		PatentReaderBean bean = new PatentReaderBean();
		bean.setTitle(title);
		bean.setCategorytitle("科学");
		bean.setReadcount(4);
		return bean;
	}

	@Test
	public void wrapPullPageAsksPageOneOnPullDownAndTheNextGoodPageOnPullUp() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		WrapPullPage pullPage = new WrapPullPage(RuntimeEnvironment.getApplication(), list);
		final List<Integer> asked = new ArrayList<Integer>();
		pullPage.setOnPullPageListener(page -> asked.add(page));

		// Traced: the first pull up asks for page 2. After page 2 succeeds, the next pull up asks
		// for 3. After page 3 fails, the next pull up asks for 3 again. Pull down asks for 1. The
		// requests are therefore 2, 3, 3, 1.
		pullPage.onPullUpToRefresh(list);
		pullPage.onLoadPageFinished(WrapPullPage.STATUS_SUCCESS, 2);
		pullPage.onPullUpToRefresh(list);
		pullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, 3);
		pullPage.onPullUpToRefresh(list);
		pullPage.onPullDownToRefresh(list);
		assertEquals(Arrays.asList(2, 3, 3, 1), asked);
	}
}
