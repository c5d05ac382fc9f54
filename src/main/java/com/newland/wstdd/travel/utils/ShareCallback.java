/*
 * Adjusts share parameters per target platform just before sending. For Wechat, WechatMoments,
 * SinaWeibo and QQ, it appends an fc parameter naming the platform to the stored link, sets that
 * as the share URL, and posts a runnable that reports the link to the page in the WebView. Any
 * other platform keeps the URL set up in ShareUtils.share and triggers no page callback.
 */
package com.newland.wstdd.travel.utils;

import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;

class ShareCallback implements ShareContentCustomizeCallback {
	final ShareUtils shareUtils;
	private final JSONObject shareObject;
	private final WebView webView;

	ShareCallback(ShareUtils shareUtils, JSONObject jsonObject,WebView webView) {
		this.shareUtils = shareUtils;
		this.shareObject =jsonObject;
		this.webView =webView;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Platforms are matched by their exact NAME constant.
		if (platform.getName().equals(Wechat.NAME)) {
			// 重点！根据不同的平台设置不同的链接

			String link = shareUtils.appendFcParam(shareObject.getString("link"), Wechat.NAME);
			// Computes the same tagged value already held in link; for example, page?id=3 becomes
			// page?id=3&fc= followed by Wechat.NAME.
			paramsToShare.setUrl(shareUtils.appendFcParam(this.shareObject.getString("link"), Wechat.NAME));

			// post queues the page callback on the WebView's UI thread instead of running it from
			// this callback.
			webView.post(new WechatCallbackRunnable(this, webView, link));
		}
		else if (platform.getName().equals(WechatMoments.NAME)) {
			// 重点！根据不同的平台设置不同的链接
			String link = shareUtils.appendFcParam(this.shareObject.getString("link"), WechatMoments.NAME);
			paramsToShare.setUrl(link);
			webView.post(new WechatMomentsCallbackRunnable(this, webView, link));

		}
		else if (platform.getName().equals(SinaWeibo.NAME)) {
			String link = shareUtils.appendFcParam(this.shareObject.getString("link"), SinaWeibo.NAME);
			paramsToShare.setUrl(link);
			webView.post(new SinaWeiboCallbackRunnable(this, webView, link));
		}
		else if (platform.getName().equals(QQ.NAME)) {
			String link = shareUtils.appendFcParam(this.shareObject.getString("link"), QQ.NAME);
			paramsToShare.setUrl(link);
			// Each branch reports the exact URL that was shared, including its fc tag.
			webView.post(new QqCallbackRunnable(this, webView, link));
		}
	}
}
