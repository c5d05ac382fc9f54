/*
 * Puts numbered messages on a Handler's queue, either empty or carrying an object and one int
 * argument.
 */
package com.base.utils.dialog.message;

import android.os.Handler;

/**
 * 向 Handler 发送消息（handler 为空时不发送）
 */
public class MessageSender {

	public static void send(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void send(Handler handler, int what, Object obj, int arg1) {
		if (handler != null) {
			// arg2 is always 0, so the message carries only what, arg1 and obj.
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}
}
