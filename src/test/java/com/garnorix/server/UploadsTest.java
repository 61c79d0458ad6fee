/*
 * Posts one small file through PostData, PostAudio and PostImage to the upload address. It then
 * checks the uploads the test server recorded (fields, file bytes and names) and the reply each
 * listener was handed. The steps share one server and run in order, so upload indices 0 and 1
 * follow the first two calls. The last part stops the server and checks that failed uploads still
 * call back, with null.
 */
package com.garnorix.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garnorix.AppTestCase;
import com.garnorix.server.bean.PostAudio;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ReplacementServer;

/**
 * The multipart uploads reach the upload address with their fields and files.
 */
public class UploadsTest extends AppTestCase {
	private static final String UPLOAD_URL = "http://upload.app.example/uploadmsgimg.ashx";

	@Test
	public void postDataAndPostAudioUploadTheirFieldsAndFiles() throws Exception {
		File file = File.createTempFile("voice", ".amr");
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		PostData postData = new PostData();
		PostData.FileInfo info = postData.new FileInfo();
		info.filePath = file.getPath();
		info.fileName = "voice.amr";
		info.fileType = "audio/amr";
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("uid", "10001");
		Map<String, PostData.FileInfo> files = new HashMap<String, PostData.FileInfo>();
		files.put("audio", info);
		AtomicReference<String> reply = new AtomicReference<String>();
		// The reply arrives on another thread. The AtomicReference carries it back and waitFor
		// polls it.
		postData.post(UPLOAD_URL, fields, files, reply::set);
		waitFor(() -> reply.get() != null);

		ReplacementServer.Upload upload = server.uploads().get(0);
		assertEquals("10001", upload.fields.get("uid"));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, upload.files.get("audio"));
		assertEquals("voice.amr", upload.fileNames.get("audio"));
		assertEquals(1, new org.json.JSONObject(reply.get()).getInt("code"));

		// Cleared so that the next wait sees only PostAudio's reply.
		reply.set(null);
		PostAudio.getInstance().postAudio(UPLOAD_URL, file.getPath(), reply::set);
		waitFor(() -> reply.get() != null);
		upload = server.uploads().get(1);
		// PostAudio sends the file under a part named after the file itself, not under a fixed
		// field name.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, upload.files.get(file.getName()));

		// an image posted while another uploads goes to its own address
		List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		PostImage.getInstance().postImage(UPLOAD_URL, file.getPath(), replies::add);
		PostImage.getInstance().postImage("http://upload.app.example/other.ashx", file.getPath(), replies::add);
		waitFor(() -> replies.size() == 2);
		// Three uploads in all, after two earlier ones, means only one of the two image posts was
		// recorded; the post to the other address was not.
		assertEquals(3, server.uploads().size());
		assertEquals("接口不存在", new org.json.JSONObject(replies.get(1)).getString("info"));

		// a failed upload still reaches the listener
		server.stop();
		replies.clear();
		PostImage.getInstance().postImage(UPLOAD_URL, file.getPath(), replies::add);
		postData.post(UPLOAD_URL, fields, files, replies::add);
		waitFor(() -> replies.size() == 2);
		// Each failed call hands null to its listener, one call each.
		assertEquals(Arrays.asList(null, null), replies);
	}
}
