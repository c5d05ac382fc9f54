/*
 * Turns numbered messages into progress updates and dialogs on IdentifyCardInfoActivity. Messages
 * that arrive while it is finishing are dropped.
 */
package com.newland.device.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.dalritro.terminal.idscan.CardInfo;

import com.newland.device.activity.IdentifyCardInfoActivity;
import com.newland.device.dialog.CustomAlertDialog;

/**
 * IdentifyCardInfoActivity 的消息处理：27/32 进度，33 身份证信息对话框，35 错误（可重试）
 */
public class DeviceHandler extends Handler {
    IdentifyCardInfoActivity activity;

    public DeviceHandler(IdentifyCardInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing())
            return;
        switch (msg.what) {
            case 27:
                // Updates an existing progress dialog; code 32 is the one that opens it.
                activity.getCallback().updateProgress("身份证识别", "正在连接设备");
                break;

            case 32:
                activity.getCallback().showProgress("身份证识别", "正在身份证识别");
                break;

            case 33: {
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "身份证识别成功", Toast.LENGTH_SHORT).show();
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.setTitleText("身份证信息");
                // obj must be a CardInfo, or the cast throws ClassCastException.
                CardInfo result = (CardInfo) msg.obj;
                View view = IdentifyCardHandler.cardInfoView(activity, result);
                dialog.setCustomView(view);
                // The save listener gets both this dialog and the card read, so it can close one
                // and keep the other.
                dialog.setPositiveButton("确定", new IdcSaveListener(this, dialog, result));
                dialog.show();
                break;
            }

            case 35:
                activity.getCallback().dismissProgress();
                // Both choices hand this handler to their listener, which acts on the same
                // activity.
                new CustomAlertDialog(activity).setTitleText("身份证识别").setMessage(msg.obj.toString())
                        .setPositiveButton("重试", new RetryReconnectListener(this))
                        .setNegativeButton("取消", new DismissListenerD(this)).show();
                break;

            default:
                break;
        }
    }
}
