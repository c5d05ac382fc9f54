/*
 * Static xUtils helpers for GET, POST, multipart upload and download, each returning the
 * Cancelable from x.http() so callers can abort the request. Each method builds RequestParams with
 * a 30-second connect timeout, the app user agent and a fresh csrf token sent both inside the
 * Cookie header and as a "csrf_token" header; all but Get read the session cookie from encrypted
 * preferences themselves. Methods taking a path prefix the configured "remotePath", while
 * DownLoadFile and Post use the url as given. Results reach the caller only through the supplied
 * callback.
 */
package com.newland.wstdd.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtil {
    /**
     * Downloads url to savePath with a GET; auto-resume is on, so xUtils may continue a partial
     * file already at savePath instead of starting over.
     */
    public static <T> Callback.Cancelable DownLoadFile(Context context, String url, String savePath, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        // Removing the four dashes from a 36-character UUID leaves a 32-character hex token, new
        // on every call.
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        params.setAutoResume(true);
        params.setSaveFilePath(savePath);
        return x.http().get(params, callback);
    }

    /**
     * Unlike the other methods, Get takes the cookie from the caller; when it is null or empty the
     * Cookie header carries only "csrf_token=" and the token.
     */
    public static <T> Callback.Cancelable Get(String path, Map<String, String> queryMap, String cookie, Callback.CommonCallback<T> callback) {
        String url = HttpClientConfig.getProperty("remotePath") + path;
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        // Each map entry becomes a query-string parameter, so {"id":"7"} appends id=7; the loop
        // sends the request once the iterator runs out, and a null map sends it with no extra
        // parameters.
        if (queryMap != null) {
            Iterator<Map.Entry<String, String>> iterator = queryMap.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext())
                    return x.http().get(params, callback);
                Map.Entry<String, String> entry = iterator.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    /**
     * Sends dataMap as a single "data" form parameter, either as encrypted JSON from CryptoUtils
     * or as plain fastjson text; a null map posts only the headers.
     */
    public static <T> Callback.Cancelable Post(Context context, String url, Map<String, ?> dataMap, boolean encrypt, Callback.CommonCallback<T> callback) {
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        if (dataMap != null)
            if (encrypt) {
                try {
                    params.addParameter("data", CryptoUtils.encryptJson(dataMap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                params.addParameter("data", JSON.toJSONString(dataMap));
            }
        return x.http().post(params, callback);

    }

    /**
     * Multipart upload of one file under the part name "file" plus index, so index 2 yields
     * "file2"; a non-empty data string goes along as a "data" header.
     */
    public static <T> Callback.Cancelable UpLoadFile(Context context, String path, File file, int index, String data, Callback.CommonCallback<T> callback) {
        String url = HttpClientConfig.getProperty("remotePath") + path;
        RequestParams params = new RequestParams(url);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        params.addParameter("file" + index, file);
        if (StringFileUtils.isNotEmpty(data))
            params.addHeader("data", data);
        params.setMultipart(true);
        return x.http().post(params, callback);

    }

    /**
     * Same as the indexed upload, but the part is named just "file" and no data header is sent.
     */
    public static <T> Callback.Cancelable UpLoadFile(Context context, String path, File file, Callback.CommonCallback<T> callback) {
        String url = HttpClientConfig.getProperty("remotePath") + path;
        RequestParams params = new RequestParams(url);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        String remoteUrl = HttpClientConfig.getProperty("remotePath") + url;
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        params.addParameter("file", file);
        params.setMultipart(true);
        return x.http().post(params, callback);

    }

    /**
     * Uploads all files in one multipart request as file0 to file(n-1) in list order; files must
     * not be null, and an empty list sends only the headers.
     */
    public static <T> Callback.Cancelable UpLoadFiles(Context context, String path, List<File> files, String data, Callback.CommonCallback<T> callback) {
        String url = HttpClientConfig.getProperty("remotePath") + path;
        RequestParams params = new RequestParams(url);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        String remoteUrl = HttpClientConfig.getProperty("remotePath") + url;
        params.setConnectTimeout(30000);
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        params.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        params.addHeader("User-Agent", Contant.UserAgent);
        params.addHeader("csrf_token", csrfToken);
        for (int i = 0; i < files.size(); i++) {
            params.addParameter("file" + i, files.get(i));
        }
        if (StringFileUtils.isNotEmpty(data))
            params.addHeader("data", data);
        params.setMultipart(true);
        return x.http().post(params, callback);

    }
}
