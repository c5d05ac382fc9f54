/*
 * Drives the SIM card reader screen over Bluetooth. Callbacks and handleMessage map connection
 * events and numbered messages onto progress dialogs, toasts, retry dialogs and calls into
 * SimReaderDetailActivity. Most titles come from the activity's getDeviceName. A reported device
 * name triggers dispatchAction, onPrintDone reports completion through notifyReadDone, and message
 * 29 shows the result. A failed or lost connection opens one shared retry and cancel dialog. A
 * read error on message 35 offers a retry through SimRetryReadListener.
 */
package com.newland.device.listeners;

import android.os.Message;
import android.widget.Toast;

import com.base.utils.bluetooth.BluetoothHandler;
import com.newland.device.activity.SimReaderDetailActivity;
import com.newland.device.dialog.CustomAlertDialog;

public class SimReaderHandler extends BluetoothHandler {
    /**
     * Package-private; SimRetryReadListener reaches it to start the read again.
     */
    SimReaderDetailActivity activity;

    public SimReaderHandler(SimReaderDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting(String deviceName) {
        activity.getCallback().showProgress(activity.getDeviceName(),
                (new StringBuilder("正在连接到")).append(deviceName).toString());
    }

    @Override
    public void onListening() {
    }

    @Override
    public void onDataWritten(String data) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onDataRead(String message) {
        // Text read from the link goes to the activity's reportReaderError.
        activity.reportReaderError(message);
    }

    @Override
    public void onConnectFailed() {
        activity.getCallback().dismissProgress();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.getWindow().setGravity(0x11);
        // Failure and loss use the same RetryClickListener and ConnectFailClickListener, so retry
        // and cancel behave the same in both cases.
        dialog.setTitleText(activity.getDeviceName()).setMessage("连接失败").setPositiveButton("重试",
                new RetryClickListener(this)).setNegativeButton("取消",
                new ConnectFailClickListener(this)).show();
    }

    @Override
    public void onDeviceName(String text) {
        activity.getCallback().updateProgress(activity.getDeviceName(),
                (new StringBuilder("已经连接到")).append(text).toString());
        // The action runs after the progress text has switched to the connected device.
        activity.dispatchAction();
    }

    @Override
    public void onConnectionLost() {
        activity.getCallback().dismissProgress();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.getWindow().setGravity(0x11);
        dialog.setTitleText(activity.getDeviceName()).setMessage("连接超时").setPositiveButton("重试",
                new RetryClickListener(this)).setNegativeButton("取消",
                new ConnectFailClickListener(this)).show();
    }

    @Override
    public void onToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWriteComplete() {
    }

    @Override
    public void onWriteText(String text) {
        activity.getCallback().updateProgress(activity.getDeviceName(), text);
    }

    @Override
    public void onPrintDone() {
        // This callback tells the activity that a read has finished.
        activity.notifyReadDone();
    }

    @Override
    public void onStatusText(String status) {
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing())
            return;
        super.handleMessage(msg);
        switch (msg.what) {
            // The progress text is 正在 followed by the device name.
            case 28:
                activity.getCallback().updateProgress(activity.getDeviceName(),
                        "正在" + activity.getDeviceName());
                break;

            // Success path: progress closes and the activity shows the result. The screen stays
            // open.
            case 29:
                activity.getCallback().dismissProgress();
                activity.showResult();
                break;

            case 30:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "找不到符合的API读取", Toast.LENGTH_SHORT).show();
                break;

            // msg.obj must be non-null, and its text becomes the progress message.
            case 33:
                activity.getCallback().showProgress(activity.getDeviceName(), msg.obj.toString());
                break;

            case 35: {
                activity.getCallback().dismissProgress();
                // msg.obj must be non-null; its text is both the dialog message and the value
                // handed to the cancel listener.
                String message = msg.obj.toString();
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.getWindow().setGravity(0x11);
                dialog.setTitleText(activity.getDeviceName()).setMessage(msg.obj.toString())
                        .setPositiveButton("重试", new SimRetryReadListener(this))
                        .setNegativeButton("取消", new MessageClickListener(this, message)).show();
                break;
            }

            // Message 40 opens a progress dialog with a fixed title. Message 41 closes it, and 42
            // also finishes the activity.
            case 40:
                activity.getCallback().showProgress("SIM卡读卡", "正在读卡...");
                break;

            case 41:
                activity.getCallback().dismissProgress();
                break;

            case 42:
                activity.getCallback().dismissProgress();
                activity.finish();
                break;

            case 44:
                // 重试超过3次，不再重试
                activity.getCallback().dismissProgress();
                // The same text is shown as a toast and passed to handleFailure.
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                activity.handleFailure(msg.obj.toString());
                break;

            default:
                break;
        }
    }
}
