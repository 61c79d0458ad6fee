/*
 * Logs in as parent1, opens MainActivity and checks the parent-reading list, an opened article,
 * the video tab's grid and the expert videos reached from the menu. Requests run on JsonServer's
 * thread pool and their answers are handled on the main looper, so settle waits until the pool has
 * been idle for three looper passes in a row before any count is read. The lists are
 * PullToRefreshBase views: pull calls their refresh listener directly and then settles, items
 * unwraps the header adapter to count data rows, and row maps an adapter position to its child
 * view on screen.
 */
package com.garnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnorix.AppTestCase;
import com.garnorix.LoginActivity;
import com.garnorix.MainActivity;
import com.garnorix.R;
import com.garnorix.WebActivity;
import com.garnorix.adapter.ParentReaderAdapter;
import com.garnorix.server.bean.PatentReaderBean;
import com.garnorix.server.JsonServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The parent-reading list, opening an article, the video tab and the expert videos.
 */
@Config(qualifiers = "w360dp-h640dp")
public class ReadingAndVideoTest extends AppTestCase {
	private static final String NO_NETWORK = "当前网络不可用，请检查你的网络设置。";

	/**
	 * Returns the controller rather than the activity so tests can pause, resume or rebuild the
	 * screen later.
	 */
	private ActivityController<MainActivity> openMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				login(login, "parent1", "123456")).setup();
		settle();
		return main;
	}

	/** Waits until no request is under way and their answers (and the next frame) are handled. */
	private static void settle() {
		// mExecutor is read by reflection; requests count as done when the pool has no active task
		// and nothing queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field(JsonServer.class, JsonServer.getInstance(),
				"mExecutor");
		// The counter sits in an array so the lambda can change it. The pool must be idle on three
		// 20 ms passes in a row, because an answer handled on the main looper can queue another
		// request; a sequence idle, idle, busy resets the count to 0.
		int[] quiet = { 0 };
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
			return quiet[0] >= 3;
		});
	}

	/** What the list calls when the user pulls it down (or up) far enough. */
	private static void pull(View list, boolean up) {
		// The listener is a field of the library class, read by reflection and called as the pull
		// gesture would; the list must be a PullToRefreshBase with an OnRefreshListener2 set.
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) field(
				PullToRefreshBase.class, list, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh((PullToRefreshBase) list);
		} else {
			l.onPullDownToRefresh((PullToRefreshBase) list);
		}
		settle();
	}

	private static AbsListView inner(MainActivity main) {
		return (AbsListView) ((PullToRefreshBase<?>) main.findViewById(R.id.parent_reader_lv))
				.getRefreshableView();
	}

	private static ListAdapter items(AbsListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header views wraps its adapter in HeaderViewListAdapter, whose count
		// includes the headers; unwrapping counts only data items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(AbsListView list, int position) {
		// getChildAt counts from the first row on screen, so position 5 with position 3 first on
		// screen is child 2; a position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tap(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void readingListPagesAndFallsBackToTheKeptCopy() {
		MainActivity main = openMain().get();
		View plist = main.findViewById(R.id.parent_reader_lv);
		AbsListView list = inner(main);
		// The first page gives 7 items and pulling up adds a page of 2, making 9; the next pull up
		// finds nothing, says so in a toast and keeps 9; pulling down reloads only the first page,
		// back to 7.
		assertEquals(7, items(list).getCount());

		pull(plist, true);
		assertEquals(9, items(list).getCount());
		pull(plist, true);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(9, items(list).getCount());
		pull(plist, false);
		assertEquals(7, items(list).getCount());

		server.stop();
		// A new MainActivity built with the server stopped still shows the 7 items from before
		// along with the no-network toast. Item 0 sits at position 2 behind two header rows, so
		// position 2 shows the first kept title.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		settle();
		assertEquals(7, items(inner(again)).getCount());
		assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
		assertEquals("写在中班开学之际", ((TextView) row(inner(again), 2)
				.findViewById(R.id.inflater_parent_reader_content_tv)).getText().toString());

		// a next page can come before any first page did
		ParentReaderAdapter adapter = new ParentReaderAdapter(main);
		adapter.addData(new ArrayList<PatentReaderBean>(Arrays.asList(new PatentReaderBean())));
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void tabsAreAddedOnceWhenTheScreenIsMadeAgain() {
		openMain();
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Hosting FmxtFragment in a bare FragmentActivity and recreating it checks that the
		// restored fragment holds exactly two child tab fragments rather than adding them again.
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FmxtFragment()).commit();
		settle();
		host.recreate();
		settle();
		assertEquals(2, host.get().getSupportFragmentManager().findFragmentById(android.R.id.content)
				.getChildFragmentManager().getFragments().size());
	}

	@Test
	public void openedArticleLoadsItsPageAndShowsAsReadOnReturn() {
		ActivityController<MainActivity> main = openMain();
		ListView list = (ListView) inner(main.get());
		// Item 0 shows the unread badge before it is opened.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.id_show_parentreader_type).getVisibility());
		// Not every item fits, so the scroll loop below also checks rows bound after the return,
		// not only those already on screen.
		assertTrue(list.getLastVisiblePosition() < 8); // not all items fit on the screen
		tap(list, 2);

		Intent web = shadowOf(main.get()).getNextStartedActivity();
		// The tapped item's page address travels as the "url" extra, and WebActivity loads it into
		// the first view of its content.
		assertEquals("http://api.app.example/article/1.html", web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://api.app.example/article/1.html", shadowOf(view).getLastLoadedUrl());
		// Pausing and resuming the main screen stands for coming back from the article; afterwards
		// only the opened item has lost its badge.
		main.pause().resume();
		settle();
		assertOnlyFirstIsRead(list);
		// Scrolling 50 pixels at a time until position 8, the last item, is on screen checks every
		// newly bound row too, so a reused row view must not keep item 0's read state.
		while (list.getLastVisiblePosition() < 8) { // the user scrolls down through the list
			list.scrollListBy(50);
			settle();
			assertOnlyFirstIsRead(list);
		}
	}

	/** Each visible item row shows the unread badge, except item 0 (position 2). */
	private static void assertOnlyFirstIsRead(ListView list) {
		// Positions 2 to 8 are the seven items after the two header rows; only those on screen are
		// checked.
		for (int p = Math.max(2, list.getFirstVisiblePosition()); p <= Math.min(8,
				list.getLastVisiblePosition()); p++) {
			assertEquals("unread badge of item " + (p - 2), p == 2 ? View.GONE : View.VISIBLE,
					row(list, p).findViewById(R.id.id_show_parentreader_type).getVisibility());
		}
	}

	@Test
	public void videoTabShowsTheGradesGridAndPlaysATappedVideo() {
		MainActivity main = openMain().get();
		// tab1 shows the video tab, titled "中班视频", with a two-column grid of 12 videos.
		main.findViewById(R.id.tab1).performClick();
		settle();
		assertEquals("中班视频", ((TextView) main.findViewById(R.id.header_title)).getText().toString());
		View pgrid = main.findViewById(R.id.home_list);
		GridView grid = (GridView) ((PullToRefreshBase<?>) pgrid).getRefreshableView();
		assertEquals(2, grid.getNumColumns());
		assertEquals(12, items(grid).getCount());
		// The grid is brought to its last item, 11, and the test waits until that item is on
		// screen before pulling up; the pull adds a page of 2, making 14.
		grid.setSelection(11); // pulling up starts at the end of the grid
		waitFor(() -> grid.getLastVisiblePosition() == 11);
		pull(pgrid, true);
		assertEquals(14, items(grid).getCount());

		String title = ((TextView) row(grid, 10).findViewById(R.id.show_title_tv)).getText().toString();
		// Tapping item 10 starts WatchVideoFragment with the video under the "videobean" extra;
		// the player shows that item's title and has started the video at its address.
		tap(grid, 10);
		Intent watch = shadowOf(main).getNextStartedActivity();
		assertEquals(WatchVideoFragment.class.getName(), watch.getComponent().getClassName());
		assertTrue(watch.hasExtra("videobean"));
		WatchVideoFragment player = Robolectric.buildActivity(WatchVideoFragment.class, watch).setup().get();
		assertEquals(title, ((TextView) player.findViewById(R.id.header_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals("http://api.app.example/video/v16.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void expertVideosListAuthorsAndPlayTheTappedAuthorsFirstVideo() {
		MainActivity main = openMain().get();
		ListView menu = (ListView) main.findViewById(R.id.lm_list);
		// Menu row 4 opens the expert videos: a grid of 3 authors, each showing "4个" in its count
		// field.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		settle();
		GridView grid = (GridView) ((PullToRefreshBase<?>) main.findViewById(R.id.home_list))
				.getRefreshableView();
		assertEquals(3, items(grid).getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("4个", ((TextView) row(grid, i).findViewById(R.id.adpter_count_tv)).getText()
					.toString());
		}
		assertEquals("李建国", ((TextView) row(grid, 1).findViewById(R.id.adapter_tname_tv)).getText()
				.toString());

		// The pull up finds no second page, and tapping author 1 then plays that author's first
		// video under the "专家视频" title.
		pull(main.findViewById(R.id.home_list), true); // the server has no second page
		tap(grid, 1);
		WatchVideoFragment player = Robolectric.buildActivity(WatchVideoFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("专家视频", ((TextView) player.findViewById(R.id.header_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals("http://api.app.example/video/v3.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
