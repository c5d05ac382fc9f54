/*
 * Drives SimReaderActivity's progress dialog, toasts and result from Bluetooth callbacks and
 * numbered messages. Code 28 shows work in progress, 29 ends in success, 30 reports a missing API,
 * 33 shows text, 35 offers a retry, and 44 ends in failure.
 */
package com.newland.device.listeners;

import android.os.Message;
import android.widget.Toast;

import com.base.utils.bluetooth.BluetoothHandler;
import com.newland.device.activity.SimReaderActivity;
import com.newland.device.dialog.CustomAlertDialog;

/**
 * 读卡器管理界面（SimReaderActivity）的消息处理：蓝牙事件、读写卡进度与结果
 */
public class BluetoothConnector extends BluetoothHandler {
    final SimReaderActivity activity;

    public BluetoothConnector(SimReaderActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 提示错误，以失败结束
     */
    void showError(String message) {
        // setFailure runs before finish, so the failure is recorded before the screen closes.
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.setFailure(message);
        activity.finish();
    }

    @Override
    public void onToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting(String deviceName) {
        activity.getCallback().showProgress(activity.getOptTypeName(), "正在连接到" + deviceName);
    }

    @Override
    public void onConnectFailed() {
        showError("连接失败");
    }

    @Override
    public void onConnectionLost() {
        activity.getCallback().dismissProgress();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitleText(activity.getOptTypeName()).setMessage("连接超时")
                .setPositiveButton("确定", new ConnectTimeoutListener(this)).show();
    }

    @Override
    public void onDataRead(String data) {
        // Data read from the reader goes straight back to the activity as its next command.
        activity.sendCommand(data);
    }

    @Override
    public void onDataWritten(String data) {
    }

    @Override
    public void onDeviceName(String deviceName) {
        activity.getCallback().updateProgress(activity.getOptTypeName(), "已经连接到" + deviceName);
        // A reported device name means the link is up, so the requested read or write starts now.
        activity.runByOptType();
    }

    @Override
    public void onListening() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onWriteComplete() {
    }

    @Override
    public void onWriteText(String text) {
        activity.getCallback().updateProgress(activity.getOptTypeName(), text);
    }

    @Override
    public void onPrintDone() {
        activity.sendDoneMessage();
    }

    @Override
    public void onStatusText(String text) {
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing activity drops every message, and the base class then never sees it either.
        if (activity.isFinishing())
            return;
        // The base class gets every message before this switch acts on the codes below.
        super.handleMessage(msg);
        switch (msg.what) {
            case 28:
                activity.getCallback().updateProgress(activity.getOptTypeName(), "正在" + activity.getOptTypeName());
                break;
            case 29:
                activity.getCallback().dismissProgress();
                // The progress dialog is closed before the result is handed back.
                activity.finishWithResult();
                break;
            case 30:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "找不到符合的API", Toast.LENGTH_SHORT).show();
                break;
            case 33:
                // obj must be set here; toString on null would throw.
                activity.getCallback().showProgress(activity.getOptTypeName(), msg.obj.toString());
                break;
            case 35: {
                // 可重试的错误：重试重新连接读卡器
                activity.getCallback().dismissProgress();
                final String message = msg.obj.toString();
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.setTitleText(activity.getOptTypeName()).setMessage(message)
                        .setPositiveButton("重试", (d, which) -> activity.onDeviceClick())
                        .setNegativeButton("取消", (d, which) -> showError(message)).show();
                break;
            }
            case 44:
                // 重试超过3次
                showError(msg.obj.toString());
                break;
            default:
                break;
        }
    }
}
