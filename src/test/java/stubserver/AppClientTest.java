/*
 * One Robolectric test starts StubServer from the JSON data file and posts a verification-code
 * request with XUtil.Post. It polls for the callback, decrypts the reply with CryptoUtils and
 * checks it. The finally block stops the server whether or not the asserts hold.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.travel.utils.CryptoUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own HTTP client (XUtil.Post: encrypted data, cookies) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppClientTest {

	@Test
	public void appClientGetsCaptchaCode() throws Exception {
		StubServer server = StubServer.start(0, new File("stubs/stubserver/server-data.json"), System.out);
		try {
			Application app = RuntimeEnvironment.getApplication();
			final String[] reply = new String[1];
			JSONObject map = new JSONObject();
			map.put("key", "k1");
			// The URL takes its port from server.port() rather than a fixed number.
			XUtil.Post(app, "http://127.0.0.1:" + server.port() + "/verificationCodeController/getVerificationCode", map, true,
					new MyCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							reply[0] = result;
						}
					});
			// Waits up to 200 × 25 ms = 5 s, idling the main looper each time so callbacks queued
			// there can run.
			for (int i = 0; i < 200 && reply[0] == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The reply is decrypted before parsing. If no reply came within the wait, reply[0] is
			// still null here.
			JSONObject r = JSON.parseObject(CryptoUtils.decryptString(reply[0]));
			assertEquals(0, r.getIntValue("code"));
			// A good reply has code 0 and a 4-character code in data.
			assertEquals(4, r.getJSONObject("data").getString("code").length());
		} finally {
			server.stop();
		}
	}
}
