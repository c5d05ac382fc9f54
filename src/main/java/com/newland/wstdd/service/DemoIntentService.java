/*
 * Receives push SDK callbacks and turns pass-through messages into system notifications. For each
 * message, onReceiveMessageData reports receipt back to the SDK and decodes the payload as text.
 * It then parses that text as a JSON object, or wraps plain text under "text", and hands it to
 * showNotification, which fills a freshly built notification and picks the activity a tap opens.
 * The notification manager and builder live in fields, so initNotificationManager and
 * buildNotification must run before showNotification. Command results are routed by action type to
 * per-type handlers, and the client id is kept in a static field on the application class.
 */
package com.newland.wstdd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.newland.distribution2.R;
import com.newland.wstdd.activity.SplashActivity;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;

public class DemoIntentService extends GTIntentService {
	/**
	 * Counts only the specific test payload. Being static, it is shared by every instance of the
	 * service and starts again at 0 only when the process starts again.
	 */
	private static int messageCounter;
	/**
	 * Incremented before each notify, so the first notification uses id 2 and the next uses 3.
	 * Distinct ids keep earlier notifications and their pending intents from being replaced.
	 */
	public static int notificationId = 1;
	public NotificationManager notificationManager;
	public NotificationCompat.Builder notificationBuilder;

	/**
	 * Rebuilt for every message so no title, text or intent from an earlier message carries over.
	 * The placeholder title, text and ticker set here are overwritten in showNotification, while
	 * priority, vibrate default and small icon remain.
	 */
	private void buildNotification() {
		// 基本必须参数
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle("测试标题").setContentText("测试内容")
				.setContentIntent(createPendingIntent(16))
				.setTicker("测试通知来啦").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_notify);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		int action = cmdMessage.getAction();
		// Only feedback and set-tag results are handled. The cast in each branch relies on the SDK
		// delivering the matching message subclass for that action.
		switch (action) {
		case PushConsts.THIRDPART_FEEDBACK:
			FeedbackCmdMessage feedbackCmdMessage = (FeedbackCmdMessage) cmdMessage;
			handleFeedback(feedbackCmdMessage);
			break;

		case PushConsts.SET_TAG_RESULT:
			handleSetTag((SetTagCmdMessage) cmdMessage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		initNotificationManager();
		buildNotification();
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// 主动上报个推SDK获取到的透传消息的回执
		boolean result = PushManager.getInstance().sendFeedbackMessage(context,
				taskid, messageid, 90001);
		// A null payload produces no notification, although receipt has already been reported
		// above.
		if (payload != null) {
			// Decoded with the platform default charset.
			String data = new String(payload);
			// Only this exact test text gets a counter suffix; for example, the third such message
			// gets "-2" appended, because the counter starts at 0.
			if (data.equals("收到一条透传测试消息")) {
				data += "-" + messageCounter;
				messageCounter++;
			}
			JSONObject obj;
			// Non-JSON text makes the parser throw. That case and a null result both fall through
			// to wrapping the raw text, so a plain string arrives as {"text": data} with no title,
			// url or flag.
			try {
				obj = JSON.parseObject(data);
			} catch (RuntimeException e) {
				obj = null;
			}
			if (obj == null) {
				obj = new JSONObject();
				obj.put("text", data);
			}
			showNotification(obj);
		}

	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		MyApplication application = (MyApplication) getApplication();
		// Kept in a static field so other code can read the push client id without a reference to
		// this service.
		MyApplication.clientId = clientid;
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}


	private void handleSetTag(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();

		// The result code is parsed as a decimal integer; a non-numeric code throws
		// NumberFormatException here.
		int code = Integer.valueOf(setTagCmdMsg.getCode());

		switch (code) {
		default:
			break;
		}
	}

	private void handleFeedback(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

	}

	private void initNotificationManager() {
		String service = NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService(service);
	}

	public PendingIntent createPendingIntent(int flags) {
		PendingIntent intent = PendingIntent.getActivity(this, 1, new Intent(),
				flags);
		return intent;
	}

	public void showNotification(JSONObject obj) {
		// getString returns null for a missing key, so a payload without title or ticker sets null
		// for that field of the notification.
		notificationBuilder.setAutoCancel(true)
				.setContentTitle(obj.getString("title"))
				.setContentText(obj.getString("text"))
				.setTicker(obj.getString("ticker"));
		Intent intent = new Intent();
		// With no stored user id the tap opens SplashActivity. Any other value, including the "-1"
		// that getEncryptedString returns when decryption fails, opens WebViewActivity with the
		// payload's url, flag and title.
		if (StringFileUtils.isEmpty(PrefsUtils.getEncryptedString(this.getApplication(),Contant.getIntance(this.getApplication()).cacheName,Contant.USERID))) {
			intent.setClass(this, SplashActivity.class);
		} else {
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", obj.getString("url"));
			intent.putExtra("flag", obj.getInteger("flag"));
			intent.putExtra("readInfo", "readInfo");
			Bundle bundle = new Bundle();
			bundle.putCharSequence("title", obj.getString("actityTile"));
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		notificationId++;
		// The new id doubles as the request code, and FLAG_UPDATE_CURRENT refreshes extras on a
		// matching pending intent, so each notification keeps its own url and title.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
}
