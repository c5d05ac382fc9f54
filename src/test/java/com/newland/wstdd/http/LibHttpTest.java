/*
 * Checks XUtil and NLFinalHttpUtils against a JDK HttpServer on a free port of 127.0.0.1. The
 * handler records the decoded request body and the Cookie header. It answers 404 for /missing, and
 * otherwise 200 with "回复" plus the path, so a test can compare both what was sent and what came
 * back. Callbacks write into reply, and awaitReply polls while running the main looper, so
 * callbacks posted to the main thread are delivered.
 */
package com.newland.wstdd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.config.HttpClientConfig;
import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's two HTTP clients (XUtil on xUtils, NLFinalHttpUtils on afinal) against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LibHttpTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String body;
    private volatile String cookie;
    /**
     * reply[0] is the result, or the Throwable on error. reply[1] is true when the callback ran on
     * the main looper.
     */
    private final Object[] reply = new Object[2];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port. base is built from the real port once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            // The whole body is URL-decoded, so assertions compare plain text such as
            // data={"page":"1"}.
            body = URLDecoder.decode(buf.toString("UTF-8"), "UTF-8");
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            // The 404 for /missing is what drives the onError test.
            int status = ex.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] out = ("回复" + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            // The length is taken from the UTF-8 bytes, not the chars, because each Chinese
            // character takes three bytes.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void awaitReply() throws InterruptedException {
        // At most 400 rounds of 10 ms, about 4 s. If nothing arrives it returns quietly and the
        // assertions then fail with reply[0] still null.
        for (int i = 0; i < 400 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void xutilPostSendsDataAndRepliesOnMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject map = new JSONObject();
        map.put("page", "1");
        XUtil.Post(app, base + "/pageConf/getPageConf", map, false, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
                reply[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        awaitReply();
        assertEquals("回复/pageConf/getPageConf", reply[0]);
        assertEquals(true, reply[1]);
        assertEquals("data={\"page\":\"1\"}", body);
        // The cookie is passed as the message so that a failure shows the actual header.
        assertTrue(cookie, cookie.startsWith("sessionKey=") && cookie.contains("; csrf_token="));
    }

    @Test
    public void xutilPostGivesHttpErrorToOnError() throws Exception {
        XUtil.Post(RuntimeEnvironment.getApplication(), base + "/missing", null, false, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                reply[0] = ex;
            }

            @Override
            public void onSuccess(String result) {
                reply[0] = "success";
            }
        });
        awaitReply();
        // Both the type and the text matter: only a Throwable whose string mentions 404 passes.
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof Throwable && reply[0].toString().contains("404"));
    }

    @Test
    public void finalHttpPostAddsRemotePathAndCsrfToken() throws Exception {
        // The call is made before client is used on the next line, and its return value is
        // discarded.
        HttpClientConfig.getProperty("remotePath");
        String saved = HttpClientConfig.client.getProperties().getProperty("remotePath");
        // Points remotePath at this server. The finally block puts the old value back for later
        // tests.
        HttpClientConfig.client.getProperties().setProperty("remotePath", base);
        try {
            AjaxParams params = new AjaxParams();
            params.put("actionName", "点击");
            NLFinalHttpUtils.post(RuntimeEnvironment.getApplication(), "/menuClickLog/add", params, new NoDialogCallBackUtils() {
                @Override
                public void onSuccess(Object result) {
                    reply[0] = result;
                    reply[1] = Looper.myLooper() == Looper.getMainLooper();
                }
            });
            awaitReply();
        } finally {
            HttpClientConfig.client.getProperties().setProperty("remotePath", saved);
        }
        assertEquals("回复/menuClickLog/add", reply[0]);
        assertEquals(true, reply[1]);
        // 11 is the length of "csrf_token=", and the token is read to the end of the header, so it
        // must be the last cookie.
        String token = cookie.substring(cookie.indexOf("csrf_token=") + 11);
        assertEquals(32, token.length());
        // The form body must carry the same token as the cookie, and the value must arrive decoded
        // as 点击.
        assertTrue(body, body.contains("actionName=点击") && body.contains("csrf_token=" + token));
    }
}
