/*
 * Calls AppServer methods directly against the test server. request returns what the listener
 * received; the assertions read index 0 as the status, 1 as the message and 2 as the result. One
 * test walks through password recovery, login, push registration, the mini-video list and the
 * update check, in that order. The other test stops the server to get the no-network answer.
 */
package com.garnorix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnorix.AppTestCase;
import com.garnorix.server.bean.UpdateInfo;
import com.garnorix.server.bean.VideoInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The AppServer calls that no screen makes reach the server and hand on what it answers.
 */
public class ServerCallsTest extends AppTestCase {

	@Test
	public void callsWithoutAScreenReachTheServer() {
		AppServer app = AppServer.getInstance();
		android.content.Context context = RuntimeEnvironment.getApplication();

		assertEquals(0, request(l -> app.getPassword("parent1", "13800000001", l))[0]);
		String code = server.sentCode("13800000001");
		// Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
		// else 000000. The check must therefore fail with status 1.
		assertEquals(1, request(l -> app.getPasswordByYzm("parent1", "000000".equals(code)
				? "111111" : "000000", "13800000001", l))[0]);
		Object[] checked = request(l -> app.getPasswordByYzm("parent1", code, "13800000001", l));
		assertEquals("10001", checked[2]);
		assertEquals(0, request(l -> app.modPassword("10001", "newpass", l))[0]);
		// The old password no longer logs in once modPassword has changed it to newpass.
		assertEquals(1, request(l -> app.login(context, "parent1", "123456", l))[0]);
		assertEquals(0, request(l -> app.login(context, "parent1", "newpass", l))[0]);

		assertEquals(0, request(l -> app.registerPush("10001", "ch9", "dev9", "k1", l))[0]);
		assertEquals("dev9", server.devices().get(0).get("device_user_id"));

		Object[] mini = request(l -> app.getMicroVideo(context, 1, l));
		List<?> authors = (List<?>) mini[2];
		assertTrue(authors.size() > 0);
		assertTrue(((VideoInfo) authors.get(0)).getVideolist().size() > 0);

		Object[] update = request(l -> app.checkUpdate(context, l));
		assertEquals("有新版本", update[1]);
		assertEquals(2, ((UpdateInfo) update[2]).getVersion());
	}

	@Test
	public void noServerGivesNoNetwork() {
		// With the server stopped the call cannot connect, and the listener gets
		// REQUEST_NO_NETWORK and its message.
		server.stop();
		Object[] answer = request(l -> AppServer.getInstance().checkUpdate(
				RuntimeEnvironment.getApplication(), l));
		assertEquals(AppServer.REQUEST_NO_NETWORK, answer[0]);
		assertEquals("当前网络不可用，请检查你的网络设置。", answer[1]);
	}
}
