/*
 * Static helpers that build a fresh NLFinalHttp for each call, with a 30-second timeout, the app
 * user agent and a session cookie read from encrypted preferences, then post or download. Methods
 * taking a path prefix the configured "remotePath"; the url overload of ajaxpost uses the address
 * as given, and post just adds the prefix and delegates to it.
 */
package com.newland.wstdd.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.NLFinalHttp;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;

import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NLFinalHttpUtils {
    public static void ajaxpost(Context context, String path, AjaxParams params, String data, AjaxCallBack<? extends Object> callBack) {
        NLFinalHttp http = new NLFinalHttp();
        http.configTimeout(30000);
        http.configUserAgent(Contant.UserAgent);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        // The optional data string travels as a "data" header, and only when it is non-empty.
        if (StringFileUtils.isNotEmpty(data))
            http.addHeader("data", data);
        http.post(HttpClientConfig.getProperty("remotePath") + path, params, callBack, cookie);
    }

    public static void ajaxpost(Context context, String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        NLFinalHttp http = new NLFinalHttp();
        http.configTimeout(30000);
        http.configUserAgent(Contant.UserAgent);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        http.post(url, params, callBack, cookie);
    }

    public static void downFile(Context context, String path, AjaxParams params, JSONObject json, AjaxCallBack callBack) {
        String url = HttpClientConfig.getProperty("remotePath") + path;
        NLFinalHttp http = new NLFinalHttp();
        http.configTimeout(30000);
        http.configUserAgent(Contant.UserAgent);
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.SESSIONKEY);
        // The json must carry "filePath", the local target of the download.
        String filePath = json.getString("filePath");
        UUID uuid = UUID.randomUUID();
        String csrfToken = uuid.toString().replaceAll("-", "");
        String cookiePrefix = "";
        // cookie always starts with "sessionKey=", so this branch always runs, giving for example
        // "sessionKey=abc; csrf_token=" followed by the 32 hex characters left after removing the
        // UUID's four dashes.
        if (cookie != null && cookie.length() != 0)
            cookiePrefix = cookie + "; ";
        http.addHeader("Cookie", cookiePrefix + "csrf_token=" + csrfToken);
        // The same token is also put in the request parameters, so it is sent both in the cookie
        // and as a parameter.
        params.put("csrf_token", csrfToken);
        http.download(url, params, filePath, false, callBack);
    }

    public static void post(Context context, String path, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        ajaxpost(context, HttpClientConfig.getProperty("remotePath") + path, params, callBack);
    }
}
