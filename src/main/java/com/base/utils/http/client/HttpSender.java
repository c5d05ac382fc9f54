/*
 * Posts a text or byte body over HTTP and hands back the response body. Every public send method
 * funnels into doRequest, which reads both timeouts from HttpConfig, validates the URL, posts to
 * urlPath when it is set, and accepts only status 200. The client field and urlPath are instance
 * state shared by all calls. Failures reach callers as a RuntimeException carrying a user-facing
 * message.
 */
package com.base.utils.http.client;

import android.util.Log;
import android.webkit.URLUtil;

import com.base.utils.http.HttpConfig;

import java.io.ByteArrayInputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpSender {

	private final static String TAG = "HttpStateImpl";

	/**
	 * When non-null it replaces the url argument of every request until it is set back to null,
	 * while checkUrl still checks only the url argument.
	 */
	private String urlPath = null;// 临时修改的urlPath//

	private DefaultHttpClient client = null;

	/**
	 * 发送的请求信息
	 *
	 * @param url
	 * @param content
	 * @throws Exception
	 */
	private byte[] doRequest(HttpClient client, String url, String charset,
							 String content, byte[] bytes, boolean isString) throws Throwable {

		// Read on each call and before the try, so a config failure escapes unwrapped;
		// HttpConnectionParams takes both values in milliseconds.
		int timeout = HttpConfig.initCipher("http_timeoutConnection");
		int sotimeout = HttpConfig.initCipher("http_timeoutSocket");

		try {
			checkUrl(url);

			byte[] data = null;

			Log.i(HttpSender.TAG, "HttpStateImpl: send length:" + (content == null ? "null" : content.length()));

			// 设置请求参数项//
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, sotimeout);

			// 清空缓存//
			httpParameters.setParameter("Cache-Control", "no-cache");
			httpParameters.setParameter("Pragma", "no-cache");

			// A null client gets a new DefaultHttpClient with these timeouts for this call only;
			// it is not written back to the field.
			if (client == null) {
				client = new DefaultHttpClient(httpParameters);
			}
			HttpPost httpRequest = new HttpPost(urlPath != null ? urlPath : url);

			// charset only matters in text mode, for both the request and the response; null falls
			// back to the library and platform defaults.
			if (isString) {// 如果是文本//
				if (charset == null) {
					httpRequest.setEntity(new StringEntity(content));
				} else {
					httpRequest.setEntity(new StringEntity(content, charset));
				}
			} else {
				// bytes must be non-null here; otherwise the NullPointerException is rethrown as
				// is by the RuntimeException catch.
				InputStreamEntity isEntity = new InputStreamEntity(new ByteArrayInputStream(bytes), bytes.length);
				httpRequest.setEntity(isEntity);
			}

			HttpResponse response = client.execute(httpRequest);

			// Only exactly 200 succeeds; any other code, 204 included, throws here and passes
			// through the RuntimeException catch unchanged.
			if (response.getStatusLine().getStatusCode() == 200) {

				if (isString) {
					if (charset == null) {
						String result = EntityUtils.toString(response.getEntity());
						if (result != null) {
							// Uses the platform default encoding, which matches the plain new
							// String(rdata) in sendString.
							data = result.getBytes();
						}
					} else {
						String result = EntityUtils.toString(response.getEntity(), charset);
						if (result != null) {
							data = result.getBytes(charset);
						}
					}
				} else {
					data = EntityUtils.toByteArray(response.getEntity());
				}

				Header[] allHeaders = response.getAllHeaders();
				for (int i = 0; i < allHeaders.length; i++) {
					Log.i("http head:", allHeaders[i].getName() + "=" + allHeaders[i].getValue());
				}
			} else {

				throw new RuntimeException("服务器响应失败");
			}

			return data;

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
		} catch (RuntimeException e) {
			// Placed before the Exception catch so runtime failures keep their own type and
			// message.
			e.printStackTrace();
			throw e;
		} catch (SocketException e) {
			e.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置！");
		} catch (Exception e) {
			// The invalid-address Exception from checkUrl ends up here, so a bad URL shows the
			// generic network message.
			e.printStackTrace();
			throw new RuntimeException("网络链接失败，请检查网络连接设置");
		}
	}

	/***
	 * 验证url
	 *
	 * @param url
	 */
	private void checkUrl(String url) throws Exception {

		try {

			// Accepts only http and https URLs; null is rejected as well.
			if (!URLUtil.isNetworkUrl(url)) {

				throw new Exception("服务器地址无效");
			}
		} catch (Exception e) {
			throw e;
		}

	}

	public String sendString(String url, String sendData) throws Throwable {

		byte[] rdata = doRequest(this.client, url, null, sendData, null, true);

		Log.i("base", "sendstr over back length :" + rdata.length);

		return new String(rdata);
	}

	public String sendStringWithCharset(String url, String charset, String sendData) throws Throwable {

		byte[] rdata = doRequest(this.client, url, charset, sendData, null, true);

		Log.i("base", "sendstr over back length :" + rdata.length);

		// charset must be non-null; the same charset also decoded the response inside doRequest.
		return new String(rdata, charset);
	}

	/**
	 * <B>方法名称：</B>reset<BR>
	 * <B>概要说明：</B>重置<BR>
	 */
	public void reset() {
		// The next send passes null into doRequest, which then builds a new client.
		client = null;
	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>临时修改urlPath<BR>
	 *
	 * @param urlPath
	 */
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
		Log.i(TAG, "set urlPath = " + urlPath);
	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>byte发送请求<BR>
	 *
	 * @param url
	 * @param encryptFlag
	 *            字符集
	 * @param send
	 * @return
	 */
	public byte[] postBytes(String url, String encryptFlag, byte[] send) throws Throwable {

		// encryptFlag reaches doRequest as charset, which byte mode ignores, so the body is
		// neither encoded nor decoded.
		return postBytesWithFlag(url, encryptFlag, send, false);
	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>byte请求<BR>
	 *
	 * @param url
	 * @param encryptFlag
	 *            字符集
	 * @param send
	 * @param updateEncrypt
	 *            未使用
	 * @return
	 */
	public byte[] postBytesWithFlag(String url, String encryptFlag, byte[] send, boolean updateEncrypt)
			throws Throwable {
			byte[] rdata = doRequest(this.client, url, encryptFlag, null, send, false);

		Log.i("base", "send byte over back length :" + (rdata == null ? "null" : rdata.length));

		return rdata;
	}

	/**
	 * <B>方法名称：</B><BR>
	 * <B>概要说明：</B>byte请求，不指定字符集<BR>
	 *
	 * @param url
	 * @param send
	 * @return
	 */
	public byte[] postBytesDefault(String url, byte[] send) throws Throwable {

		byte[] rdata = doRequest(this.client, url, null, null, send, false);

		Log.i("base", "send byte over back length :" + (rdata == null ? "null" : rdata.length));

		return rdata;
	}



	/**
	 * 采用新的链接发送数据
	 */
	public String sendStringNewClient(String url, String charset, String sendData) throws Throwable {

		// Passes null rather than the field, so doRequest builds a fresh client whatever the field
		// holds.
		byte[] rdata = doRequest(null, url, charset, sendData, null, true);

		Log.i("base", "sendstr over back length :" + rdata.length);

		return new String(rdata, charset);
	}

	/**
	 * 采用新的链接发送数据
	 */
	public byte[] sendBytesNewClient(String url, String charset, byte[] send) throws Throwable {

		// charset has no effect here, as in every byte-mode call.
		byte[] rdata = doRequest(null, url, charset, null, send, false);

		Log.i("base", "send byte over back length :" + (rdata == null ? "null" : rdata.length));

		return rdata;
	}
}
