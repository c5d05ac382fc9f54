/*
 * Checks HttpSender against a local JDK HttpServer that echoes the posted body behind a prefix. It
 * also checks Logger against the dated log file it writes.
 */
package com.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.utils.date.DateUtils;
import com.base.utils.dialog.storage.StoragePaths;
import com.base.utils.http.client.HttpSender;
import com.base.utils.log.Logger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void httpSenderPostsAndReturnsReply() throws Throwable {
		// Port 0 lets the system pick a free port, which getAddress reads back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = ("got:" + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			}
			// The content length is the exact byte count of the reply, so the client receives
			// exactly "got:hello".
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			assertEquals("got:hello", new HttpSender().sendString(url, "hello"));
		} finally {
			// stop(0) sits in finally so the server is shut down even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void loggerWritesLineToTodaysFile() throws Exception {
		Logger.log("打印机已连接");
		File file = new File(StoragePaths.getDir() + DateUtils.formatToday() + ".log");
		// Polls up to 70 times at 100 ms, about 7 seconds, so the file may appear some time after
		// the log call returns.
		for (int i = 0; i < 70 && !file.exists(); i++)
			Thread.sleep(100);
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// This dotall pattern requires the file to hold exactly one entry: CRLF, a bracketed
		// minute-precision timestamp, then the message.
		assertTrue(text, text.matches("(?s)\r\n\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\] 打印机已连接"));
	}
}
