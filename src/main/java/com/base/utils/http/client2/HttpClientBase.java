/*
 * Sends HTTP POST requests through Apache HttpClient on Android and returns the response body as
 * text or bytes. Network failures and non-200 statuses become RuntimeExceptions with user-facing
 * messages. Clients are cached statically per host plus first path segment, so cookies and pooled
 * connections carry over between calls and between instances, while each instance tracks its
 * in-flight posts in pendingRequests so abortAll can cancel them. String and form posts copy the
 * client's cookies into the WebView cookie manager after a 200 response; byte posts can instead
 * capture a JSESSIONID into the static sessionId and replay it on later byte posts.
 */
package com.base.utils.http.client2;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.utils.http.HttpConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@Deprecated
public class HttpClientBase {
	
	private static final String LOG_TAG = "base";
	private static DefaultHttpClient lastClient = null;
	/**
	 * Maps the key built in getClient to a shared client; being static, every instance posting to
	 * the same key shares one cookie store and connection pool.
	 */
	private static Hashtable<String, DefaultHttpClient> clientCache = null;
	static {
		clientCache = new Hashtable<String, DefaultHttpClient>();
	}
	/**
	 * Set by postBytesWithCookies when isBuildCookie is true; once non-null it is sent as a Cookie
	 * header on every later byte post from any instance, including posts with isBuildCookie false.
	 */
	public static String sessionId = null;
	/**
	 * Filled lazily by postString and postBytesWithCookies whenever it is null or empty, so a
	 * blank read is retried on the next such call; postForm only reads it.
	 */
	private static String macAddress = null;
	/**
	 * Gates the copy of client cookies into the WebView cookie manager after a 200 response in
	 * postString and postForm.
	 */
	private static boolean syncCookies = true;

	/**
	 * When non-null it replaces the request URL in every post method, but the client cache key is
	 * still built from the httpUrl argument, so cookies stay tied to that address.
	 */
	private String overrideUrl = null;

	/**
	 * In postString and postBytesWithCookies a non-null charset overrides the charCode argument,
	 * while postForm uses it only when charCode is null or blank.
	 */
	public String charset = "UTF-8";
	/**
	 * Requests are added just before execute and removed in each post's finally block, so abortAll
	 * only sees requests still in flight; Vector synchronizes add, remove and get across threads.
	 */
	public Vector<HttpUriRequest> pendingRequests = new Vector<HttpUriRequest>();

	public OutputStream createDummyStream(InputStream inputStream, Long dataSize) throws Throwable {
		ByteArrayOutputStream bytout = new ByteArrayOutputStream();
		String res = "xxxxxxxxxxxxxx";
		bytout.write(res.getBytes());
		return bytout;
	}

	/***
	 * Convert a binary byte array into readable hex form
	 */
	public static String bytesToHex(byte[] data) {
		// Each byte becomes exactly two hex digits, so the result is twice the input length; the
		// buffer starts at data.length and grows as needed.
		StringBuffer buf = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255, so byte -1 gives "ff" instead of
			// "ffffffff".
			String halfbyte = Integer.toHexString(0xFF & data[i]);
			// Values below 16 yield one digit and get a leading zero, so 10 gives "a" and is
			// written "0a".
			if (halfbyte.length() == 1)
				buf.append("0").append(halfbyte);
			else
				buf.append(halfbyte);
		}
		return buf.toString();
	}

	/**
	 * Synchronized at class level so two threads cannot both create and store a client for the
	 * same key. The params given when the client is created stay with it, so later calls for that
	 * key keep the first timeouts.
	 */
	private static synchronized DefaultHttpClient getClient(HttpParams httpParameters, URL url) {

		String key = url.getAuthority() + url.getFile().split("/")[1];
		if (clientCache.get(key) == null) {
			// 支持HTTP、HTTPS两种模式
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// These ports are the defaults used when a URL names no port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// The thread-safe pool lets several threads execute on the same cached client at once.
			ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
			lastClient = new DefaultHttpClient(connMgr, httpParameters);
			clientCache.put(key, lastClient);
		}
		DefaultHttpClient client = clientCache.get(key);
		return client;
	}

	/**
	 * 设置cookie上的用户名
	 */
	private static void setUsernameCookie(DefaultHttpClient client, String ssusername) throws Exception {
		List<Cookie> cookies = client.getCookieStore().getCookies();
		boolean isExist = false;
		if (cookies == null || cookies.size() == 0) {
			BasicClientCookie cookie = new BasicClientCookie("ssusername", ssusername);
			cookie.setPath("/");
			CookieStore cookieStore = client.getCookieStore();
			cookieStore.addCookie(cookie);
			client.setCookieStore(cookieStore);
			return;
		}

		for (int i = 0; i < cookies.size(); i++) {
			BasicClientCookie cookie = (BasicClientCookie) cookies.get(i);
			if ("ssusername".equals(cookie.getName())) {
				cookie.setValue(ssusername);
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			BasicClientCookie cookie = new BasicClientCookie("ssusername", ssusername);
			CookieStore cookieStore = client.getCookieStore();
			cookieStore.addCookie(cookie);
			client.setCookieStore(cookieStore);
		}
	}

	/**
	 * 根据接口实现接口的名字，如根据接口名字com.dafa.ILoggsadf.ILogin,实现类名字为com.dafa.ILoggsadf.
	 * impl.Login
	 */
	public static void buildImplName(String params[]) {
		String Iname = "com.dafa.ILoggsadf.ILogin";
		String implName = "";
		String name1 = "";
		int i = Iname.lastIndexOf(".I");
		name1 = Iname.substring(0, i);
		name1 = name1 + ".impl.";

		implName = Iname.substring(i + 2);
		implName = name1 + implName;
	}

	/**
	 * 获取本机网卡的mac
	 */
	public static String getMacAddress() {
		String mac = "";
		// Reads the wlan0 MAC from sysfs and falls back to eth0 when that read produced nothing.
		mac = execShellCommand("cat /sys/class/net/wlan0/address");
		// execShellCommand starts from "" and only appends, so it never returns null and the empty
		// check is what triggers the fallback; if both reads fail the result is "".
		if (mac == null || mac.equals("") || mac.equals("null")) {
			mac = execShellCommand("cat /sys/class/net/eth0/address");
		}
		mac = mac.trim();
		return mac;
	}

	/**
	 * 获取本机的ip
	 */
	public static String getIpAddress() {
		// Returns the first non-loopback address of the first interface that has one, in
		// enumeration order, which may be an IPv6 address; returns null when none is found or a
		// SocketException is logged.
		String IpString = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						IpString = inetAddress.getHostAddress().toString();
						break;
					}
				}
				// The inner break only leaves the address loop, so this check stops the scan of
				// further interfaces.
				if (IpString != null) {
					break;
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}

		return IpString;
	}

	/**
	 * 协议url的合法性校验
	 */
	private URL parseUrl(String urlStr) throws Exception {
		URL url = null;
		try {
			// Malformed input throws MalformedURLException, which the post methods' final catch
			// turns into the generic network failure message.
			url = new URL(urlStr);
			if (url == null) {
				throw new Exception("服务器地址无效");
			}
			return url;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 执行shell命令并返回其输出
	 */
	private static String execShellCommand(String cmd) {
		String result = "";
		try {
			// Runtime.exec runs the command without a shell; stdout lines are concatenated without
			// separators, and an exception keeps whatever was read before it.
			Process process = Runtime.getRuntime().exec(cmd);
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			String line = "";
			while ((line = input.readLine()) != null) {
				Log.i("test", "line: " + line);
				result += line;
			}

			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 传输内容有字符串构造
	 */
	public String postString(String httpUrl, String charCode, String sendstr) throws Throwable {

		HttpPost httppost = null;
		String result = "";
		// Timeouts are read from HttpConfig on every call, but they only take effect when
		// getClient creates a new client for the key.
		int connectTimeOut = HttpConfig.initCipher("http_timeoutConnection");
		int readTimeOut = HttpConfig.initCipher("http_timeoutSocket");

		if (macAddress == null || macAddress.equals("")) {
			macAddress = getMacAddress();
		}
		try {
			URL url = parseUrl(httpUrl);
			// Because charset defaults to "UTF-8", the charCode argument is only used after
			// setCharset(null).
			if (charset != null) {
				charCode = charset;
			}
			// A null sendstr throws NullPointerException here, which the RuntimeException catch
			// rethrows unchanged.
			Log.i(LOG_TAG, "HTTPclientbaseImpl, send length: " + sendstr.length() + ", sendstr: " + sendstr);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeOut);

			httpParameters.setParameter("Cache-Control", "no-cache");
			httpParameters.setParameter("Pragma", "no-cache");
			// 使用缓存的DefaultHttpClient 以保持session连接
			DefaultHttpClient client = getClient(httpParameters, url);

			if (overrideUrl != null)
				httppost = new HttpPost(overrideUrl);
			else
				httppost = new HttpPost(httpUrl);

			// 判读是否需要虚拟报文/若需要则向服务器告知
			String isVirtualXML = HttpConfig.getStringValue("isVirtualXML", "false");
			httppost.addHeader("isVirtualXML", isVirtualXML);
			httppost.addHeader("client_mac", macAddress);

			// 传入报文
			StringEntity entity = new StringEntity(sendstr, charCode);

			httppost.setEntity(entity);
			// Registered before the blocking execute so abortAll on another thread can cancel it;
			// an aborted execute throws an IOException that the catch chain maps to a message.
			pendingRequests.add(httppost);
			HttpResponse response = client.execute(httppost);

			// Only 200 counts as success; other 2xx codes such as 204 fall through to the final
			// branch and throw.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				result = EntityUtils.toString(resEntity, charCode);
				Header[] headerArray = response.getAllHeaders();
				for (int i = 0; i < headerArray.length; i++) {
					Log.i(LOG_TAG + "Http_head", headerArray[i].getName() + "::::" + headerArray[i].getValue());
				}

				// 将cookie同步到WebView
				if (syncCookies) {
					// Each cookie is copied as name=value under its domain; path, expiry and flags
					// are not carried over. CookieSyncManager.getInstance throws
					// IllegalStateException unless createInstance ran earlier, and that exception
					// is rethrown, losing the already read body.
					CookieManager cookieManager = CookieManager.getInstance();
					List<Cookie> cookies = client.getCookieStore().getCookies();
					Log.i(LOG_TAG + "Http", "rec http cookies List");
					if (!cookies.isEmpty()) {
						Log.i(LOG_TAG + "Http", "send http cookies.size:" + cookies.size());
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);
							String cookieString = cookie.getName() + "=" + cookie.getValue();
							Log.i(LOG_TAG + "Http", cookie.getDomain() + ":::" + cookieString);
							cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
						}
					}

					Log.i(LOG_TAG + "Http", "rec http cookies List over");
					CookieSyncManager.getInstance().sync();
				}
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				// Draining the body releases the pooled connection back to the manager; without it
				// the cached client's pool can run out of connections.
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				throw new RuntimeException("服务器响应异常，请稍候重试！");
			} else {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				throw new RuntimeException("服务器没有响应，请稍候重试！");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器主机连接失败！");
		} catch (UnknownError e) {
			e.printStackTrace();
			throw new RuntimeException("系统异常，请稍候再试！");
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器连接失败！");
		} catch (SocketTimeoutException e) {
			// 客户请求超时
			e.printStackTrace();
			throw new RuntimeException("网络传输超时！");
		} catch (RuntimeException ee) {
			// This catch sits before SocketException and Exception so the status-code exceptions
			// thrown above keep their own messages instead of being replaced by the generic one.
			ee.printStackTrace();
			throw ee;
		} catch (SocketException es) {
			es.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置！");
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置！");
		} finally {
			// 发送完毕，清除掉httpUriRequest
			pendingRequests.remove(httppost);
		}
		return result;
	}

	/**
	 * abort所有request
	 */
	public void abortAll() {// 客户终止所有请求
		// Aborting does not remove entries; each owning post removes its own request in its
		// finally block. Only requests of this instance are affected.
		for (int i = pendingRequests.size() - 1; i >= 0; i--) {
			HttpUriRequest currRequestVector = pendingRequests.get(i);
			currRequestVector.abort();// 请求终止
			Log.i(LOG_TAG, "currRequestVector+" + i + ":abort=" + currRequestVector.isAborted());
		}
	}

	/**
	 * 设置替代的请求地址
	 */
	public void setOverrideUrl(String url) {
		// Passing null restores use of the httpUrl argument.
		overrideUrl = url;
	}

	/**
	 * 传输内容为bytes[]构造
	 */
	public byte[] postBytes(String httpUrl, String charCode, byte[] sendstr) throws Throwable {
		// With isBuildCookie false a fresh client is used per call, but a non-null static
		// sessionId is still sent.
		return this.postBytesWithCookies(httpUrl, charCode, sendstr, false);
	}

	/**
	 * 传输内容为bytes[]构造，isBuildCookie为true时复用客户端并记录JSESSIONID
	 */
	public synchronized byte[] postBytesWithCookies(String httpUrl, String charCode, byte[] sendstr, boolean isBuildCookie)
			throws Throwable {

		// The method is synchronized on the instance, so byte posts of one instance run one at a
		// time, yet postString and postForm are not and may overlap with them.
		HttpPost httppost = null;
		byte[] result = null;
		int connectTimeOut = HttpConfig.initCipher("http_timeoutConnection");
		int readTimeOut = HttpConfig.initCipher("http_timeoutSocket");

		if (macAddress == null || macAddress.equals("")) {
			macAddress = getMacAddress();
		}

		try {
			URL url = parseUrl(httpUrl);
			if (charset != null) {
				charCode = charset;
			}
			Log.i(LOG_TAG, "HTTPclientbaseImpl: send length:" + sendstr.length);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeOut);

			DefaultHttpClient client = null;
			if (isBuildCookie) {
				httpParameters.setParameter("Cache-Control", "no-cache");
				httpParameters.setParameter("Pragma", "no-cache");
				client = getClient(httpParameters, url);
			} else {
				// A fresh client with its own default connection manager; it is not cached, so its
				// cookie store is dropped after this call.
				client = new DefaultHttpClient(httpParameters);
			}

			if (overrideUrl != null) {
				httppost = new HttpPost(overrideUrl);
			} else {
				httppost = new HttpPost(httpUrl);
			}
			// 判读是否需要虚拟报文/若需要则向服务器告知
			String isVirtualXML = HttpConfig.getStringValue("isVirtualXML", "false");
			httppost.addHeader("isVirtualXML", isVirtualXML);
			httppost.addHeader("client_mac", macAddress);

			// 传入报文
			if (sessionId != null) {
				// setHeader replaces any Cookie header already on this request.
				httppost.setHeader("Cookie", "JSESSIONID=" + sessionId);
			}

			ByteArrayEntity entity = new ByteArrayEntity(sendstr);
			httppost.setEntity(entity);
			pendingRequests.add(httppost);
			HttpResponse response = client.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				result = EntityUtils.toByteArray(resEntity);
				Header[] headerArray = response.getAllHeaders();
				for (int i = 0; i < headerArray.length; i++) {
					Log.i(LOG_TAG + "Http_head", headerArray[i].getName() + "::::" + headerArray[i].getValue());
				}

				// 记录服务器返回的JSESSIONID
				if (isBuildCookie) {
					// The cached client's store also holds cookies from earlier responses for this
					// key, so the first JSESSIONID found there is taken, not necessarily one from
					// this response.
					List<Cookie> cookies = client.getCookieStore().getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("JSESSIONID".equals(cookies.get(i).getName())) {
							sessionId = cookies.get(i).getValue();
							break;
						}
					}
				}
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				throw new RuntimeException("服务器响应异常，请稍候重试！");
			} else {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				throw new RuntimeException("服务器没有响应，请稍候重试！");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器主机连接失败！");
		} catch (UnknownError e) {
			e.printStackTrace();
			throw new RuntimeException("系统异常，请稍候再试！");
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器连接失败！");
		} catch (SocketTimeoutException e) {
			// 客户请求超时
			e.printStackTrace();
			throw new RuntimeException("网络传输超时！");
		} catch (RuntimeException ee) {
			ee.printStackTrace();
			throw ee;
		} catch (SocketException es) {
			es.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置！");
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置");
		} finally {
			// 发送完毕，清除掉httpUriRequest
			pendingRequests.remove(httppost);
		}
		return result;
	}

	/**
	 * 以表单或JSON方式提交数据
	 */
	public String postForm(String httpUrl, String charCode, String postData) throws Throwable {
		HttpPost httppost = null;
		String result = "";
		int connectTimeOut = HttpConfig.initCipher("http_timeoutConnection");
		int readTimeOut = HttpConfig.initCipher("http_timeoutSocket");

		try {
			URL url = parseUrl(httpUrl);
			// Here the argument wins over the field, the reverse of postString and
			// postBytesWithCookies.
			if (charCode == null || charCode.trim().length() == 0) {
				charCode = charset;
			}
			Log.i(LOG_TAG, "HTTPclientbaseImpl: URL: " + httpUrl + ", postData :" + postData);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeOut);

			httpParameters.setParameter("Cache-Control", "no-cache");
			httpParameters.setParameter("Pragma", "no-cache");
			// 使用缓存的DefaultHttpClient 以保持session连接
			DefaultHttpClient client = getClient(httpParameters, url);

			if (overrideUrl != null)
				httppost = new HttpPost(overrideUrl);
			else
				httppost = new HttpPost(httpUrl);

			// 判读是否需要虚拟报文/若需要则向服务器告知
			String isVirtualXML = HttpConfig.getStringValue("isVirtualXML", "false");
			httppost.addHeader("isVirtualXML", isVirtualXML);
			// macAddress is not filled in this method, so it stays null until postString or a byte
			// post has run.
			httppost.addHeader("client_mac", macAddress);

			/** 传入报文 */
			// 增加对JSON类型符的支持
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			StringEntity postEntity = null;
			boolean isString = false;
			String postDataString = null;

			if (postData != null && postData.trim().length() != 0) { // 判断是否改数据为json!?
				// The prefix check is case-sensitive and runs on untrimmed data, so leading spaces
				// send the text down the form path.
				if (postData.startsWith("JSON=")) {
					postDataString = postData.substring("JSON=".length());
					isString = true;
				}
				// 若不是JSON则将其转换未NameValuePair!
				else {
					String[] entities = postData.split("&");
					for (int i = 0; entities != null && i < entities.length; i++) {
						if (entities[i] == null || entities[i].trim().length() == 0) {
							continue;
						}

						// For "a=1&b=&c=x=y&d= 2 " only a=1 and d=2 survive: "b=" splits into one
						// element because trailing empty strings are dropped, and "c=x=y" splits
						// into three. Values are URL-encoded by UrlEncodedFormEntity as written,
						// so text already containing %20 is encoded again.
						String[] values = entities[i].split("=");
						if (values == null || values.length != 2 || values[0] == null || values[1] == null
								|| values[0].trim().length() == 0 || values[1].trim().length() == 0) {
							continue;
						}
						params.add(new BasicNameValuePair(values[0].trim(), values[1].trim()));
					}
				}
			}

			// JSON数据以字符串方式传送，否则以表单方式传送
			if (isString) {
				postEntity = new StringEntity(postDataString, charCode);
			} else {
				// Null or blank postData leaves params empty, which sends an empty form body.
				postEntity = new UrlEncodedFormEntity(params, charCode);
			}

			httppost.setEntity(postEntity);
			pendingRequests.add(httppost);
			HttpResponse response = client.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				result = EntityUtils.toString(resEntity, charCode);
				Header[] headerArray = response.getAllHeaders();
				for (int i = 0; i < headerArray.length; i++) {
					Log.i(LOG_TAG + "Http_head", headerArray[i].getName() + "::::" + headerArray[i].getValue());
				}

				// 将cookie同步到WebView
				if (syncCookies) {
					CookieManager cookieManager = CookieManager.getInstance();
					List<Cookie> cookies = client.getCookieStore().getCookies();
					Log.i(LOG_TAG + "Http", "rec http cookies List");
					if (!cookies.isEmpty()) {
						Log.i(LOG_TAG + "Http", "send http cookies.size:" + cookies.size());
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);
							String cookieString = cookie.getName() + "=" + cookie.getValue();
							Log.i(LOG_TAG + "Http", cookie.getDomain() + ":::" + cookieString);
							cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
						}
					}

					Log.i(LOG_TAG + "Http", "rec http cookies List over");
					CookieSyncManager.getInstance().sync();
				}
			} else {
				// Unlike the other post methods, every non-200 status maps to one message here.
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				throw new RuntimeException("服务器响应失败");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器主机连接失败！");
		} catch (UnknownError e) {
			e.printStackTrace();
			throw new RuntimeException("系统异常，请稍候再试！");
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			throw new RuntimeException("服务器连接失败！");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new RuntimeException("网络传输超时！");
		} catch (RuntimeException ee) {
			ee.printStackTrace();
			throw ee;
		} catch (SocketException es) {
			es.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置！");
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置");
		} finally {
			// 发送完毕，清除掉httpUriRequest
			pendingRequests.remove(httppost);
		}
		return result;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String encodeUrlValue(String value) throws Throwable {
		URLEncoder.encode(value, charset);
		String data = "%EF%BF%BD%EF%BF%BD%00%05sr%00%22";
		String result = URLDecoder.decode(data, charset);
		return result;
	}
}
