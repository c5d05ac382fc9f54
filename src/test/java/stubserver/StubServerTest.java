package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.travel.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The app's protocol against the server stand-in: AES "data" field in, AES ResultMsg out. */
public class StubServerTest {

	static final String PHONE = "13800000000";

	ByteArrayOutputStream sms = new ByteArrayOutputStream();
	StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0, new File("stubs/stubserver/server-data.json"), new PrintStream(sms, true, "UTF-8"));
	}

	@After
	public void stop() {
		server.stop();
	}

	JSONObject post(String path, JSONObject map, String sessionKey) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "sessionKey=" + sessionKey + "; csrf_token=0123");
		try (OutputStream os = c.getOutputStream()) {
			os.write(("data=" + URLEncoder.encode(CryptoUtils.encryptJson(map), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8);
		return JSON.parseObject(reply.contains(":-22") ? reply : CryptoUtils.decryptString(reply));
	}

	static JSONObject map(Object... kv) {
		JSONObject m = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	String smsCode() throws Exception {
		Matcher m = Pattern.compile(PHONE + " 验证码 (\\d+)").matcher(sms.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	JSONObject login(String password) throws Exception {
		String key = "k" + System.nanoTime();
		String captcha = post("/verificationCodeController/getVerificationCode", map("key", key), "")
				.getJSONObject("data").getString("code");
		return post("/sysUserInfo/channelLogin", map("mobilePhone", PHONE, "password", password, "key", key,
				"code", captcha, "login_type", "2"), "");
	}

	void register() throws Exception {
		assertEquals(0, post("/MessageCodeController/sendMessageService", map("mobile_phone", PHONE, "op_type", "1"), "").getIntValue("code"));
		assertEquals(-1, post("/MessageCodeController/checkVerifyCode", map("mobile_phone", PHONE, "code", "x"), "").getIntValue("code"));
		assertEquals(0, post("/MessageCodeController/checkVerifyCode", map("mobile_phone", PHONE, "code", smsCode()), "").getIntValue("code"));
		JSONObject portals = post("/sysUserInfo/getPortal", map("account", "bop001", "password", "Bop@1234", "mobilePhone", PHONE), "");
		assertEquals("101700", portals.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("portal_id"));
		assertEquals(0, post("/sysUserInfo/Resigister", map("mobilePhone", PHONE, "password", "Abc@12345", "bind_Phone", "bop001",
				"bind_password", "Bop@1234", "portal", "101700"), "").getIntValue("code"));
	}

	@Test
	public void registeredPhoneLogsInAndReadsPortalsAndPageConf() throws Exception {
		register();
		JSONObject ok = login("Abc@12345");
		assertEquals(0, ok.getIntValue("code"));
		JSONObject d = ok.getJSONObject("data");
		assertEquals("101700", d.getString("portal"));
		assertEquals("bop001", d.getJSONArray("bindAccList").getJSONObject(0).getString("mobilePhone"));
		assertEquals("S1001", d.getJSONArray("shopList").getJSONObject(0).getString("shopId"));

		JSONObject conf = post("/pageConf/getPageConf", map("device_type", "1", "mainType", "", "page", "1"), d.getString("sessionKey"));
		JSONArray menus = conf.getJSONObject("data").getJSONArray("menus");
		assertEquals(12, menus.size());
		assertEquals(2, conf.getJSONObject("data").getJSONArray("favoritesMenus").size());
		post("/pageConf/menuFavoritesService", map("menuIds", "b3"), d.getString("sessionKey"));
		conf = post("/pageConf/getPageConf", map("mainType", "2", "page", "0"), d.getString("sessionKey"));
		assertEquals("b3", conf.getJSONObject("data").getJSONArray("favoritesMenus").getJSONObject(0).getString("pagecofId"));
	}

	@Test
	public void uploadedImageIsServedBack() throws Exception {
		register();
		String session = login("Abc@12345").getJSONObject("data").getString("sessionKey");
		URL url = new URL("http://127.0.0.1:" + server.port() + "/NativeFile/uploadImages");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "sessionKey=" + session);
		c.setRequestProperty("data", "{\"fileName\":\"a.jpg\",\"serviceFilePath\":\"photo/\"}");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream os = c.getOutputStream()) {
			os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"a.jpg\"\r\n\r\nJPEGDATA\r\n--XyZ--\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		JSONObject up = JSON.parseObject(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
		assertEquals(0, up.getIntValue("code"));
		c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/NativeFile/getFileFromNas?serviceFilePath=photo/&fileName=a.jpg").openConnection();
		c.setRequestProperty("Cookie", "sessionKey=" + session);
		assertEquals("JPEGDATA", new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
	}

	@Test
	public void wrongPasswordCaptchaOrSessionFail() throws Exception {
		register();
		JSONObject bad = login("Wrong@123");
		assertEquals(-1, bad.getIntValue("code"));
		assertEquals("账号或密码错误", bad.getString("msg"));
		JSONObject badCaptcha = post("/sysUserInfo/channelLogin", map("mobilePhone", PHONE, "password", "Abc@12345", "key", "k1",
				"code", "????", "login_type", "2"), "");
		assertEquals("图形验证码错误", badCaptcha.getString("msg"));
		// the failure carries the next captcha for the same key
		assertEquals(0, post("/sysUserInfo/channelLogin", map("mobilePhone", PHONE, "password", "Abc@12345", "key", "k1",
				"code", badCaptcha.getJSONObject("data").getString("code"), "login_type", "2"), "").getIntValue("code"));
		assertEquals(-8888, post("/pageConf/getPageConf", map("mainType", ""), "unknown").getIntValue("code"));
	}
}
