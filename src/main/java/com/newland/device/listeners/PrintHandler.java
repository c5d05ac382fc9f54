/*
 * Drives the Bluetooth print screen. BluetoothHandler callbacks and handleMessage turn connection
 * events and numbered messages into progress updates, toasts, dialogs and the ending of the
 * PrintActivity. After the device name arrives it tells the activity to print, and both a finished
 * write and message 37 call sendPrintSuccess. Message 29 is the successful end: it may close the
 * native printer, sets RESULT_OK and finishes. A failed or lost connection opens a retry and
 * cancel dialog, and cancel finishes the activity.
 */
package com.newland.device.listeners;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.base.utils.bluetooth.BluetoothHandler;
import com.cmcc.nativepackage.Printer;
import com.newland.device.activity.PrintActivity;
import com.newland.device.dialog.CustomAlertDialog;

public class PrintHandler extends BluetoothHandler {
    /**
     * Package-private; the cancel listeners reach it to finish the print screen.
     */
    PrintActivity activity;

    public PrintHandler(PrintActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting(String deviceName) {
        // Connection progress is titled 蓝牙打印, and onDeviceName later updates it.
        activity.getCallback().showProgress("蓝牙打印",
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
        Toast.makeText(activity, message, Toast.LENGTH_LONG);
    }

    @Override
    public void onConnectFailed() {
        activity.getCallback().dismissProgress();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.getWindow().setGravity(0x11);
        // This dialog takes the place of the dismissed progress. Cancel finishes the print screen
        // through ConnectCancelFinishListener.
        dialog.setTitleText("蓝牙打印").setMessage("连接失败").setPositiveButton("重试",
                new ConnectRetryListener(this)).setNegativeButton("取消",
                new ConnectCancelFinishListener(this)).show();
    }

    @Override
    public void onDeviceName(String deviceName) {
        activity.getCallback().updateProgress("蓝牙打印",
                (new StringBuilder("已经连接到")).append(deviceName).toString());
        // Printing starts after the progress text shows the connected device.
        activity.doPrint();
    }

    @Override
    public void onConnectionLost() {
        activity.getCallback().dismissProgress();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.getWindow().setGravity(0x11);
        // Same dialog as onConnectFailed, but with the timeout message and its own listeners.
        // Cancel again finishes the activity.
        dialog.setTitleText("蓝牙打印").setMessage("连接超时").setPositiveButton("重试",
                new TimeoutRetryListener(this)).setNegativeButton("取消",
                new TimeoutCancelFinishListener(this)).show();
    }

    @Override
    public void onToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWriteComplete() {
        // Message 37 below makes the same call.
        activity.sendPrintSuccess();
    }

    @Override
    public void onWriteText(String text) {
    }

    @Override
    public void onPrintDone() {
    }

    @Override
    public void onStatusText(String status) {
    }

    @Override
    public void handleMessage(Message msg) {
        // While the activity is finishing, messages are dropped before even the base handler sees
        // them.
        if (activity.isFinishing())
            return;
        super.handleMessage(msg);
        switch (msg.what) {
            // Messages 26 to 28 only show or update the progress dialog titled 打印.
            case 26:
                activity.getCallback().updateProgress("打印", "正在连接设备");
                break;

            case 27:
                activity.getCallback().showProgress("打印", "正在打印");
                break;

            case 28:
                activity.getCallback().updateProgress("打印", "正在打印");
                break;

            case 29:
                activity.getCallback().dismissProgress();
                // the sender asks for the native printer to be closed after printing
                if (msg.obj != null && msg.obj.equals("needClose")) {
                    Printer.closePrinter();
                }
                Toast.makeText(activity, "打印成功", Toast.LENGTH_LONG).show();
                // No data intent goes with the result.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

            // Messages 30, 31 and 33 to 36 close progress and report the failure in a long toast,
            // and the screen stays open.
            case 30:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "打印数据格式不正确", Toast.LENGTH_LONG).show();
                break;

            case 31:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "找不到符合的API打印", Toast.LENGTH_LONG).show();
                break;

            // Finishes without setting a result or showing a message.
            case 32:
                activity.getCallback().dismissProgress();
                activity.finish();
                break;

            case 33:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "加载动态库失败", Toast.LENGTH_LONG).show();
                break;

            case 34:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "没有可加载的动态库", Toast.LENGTH_LONG).show();
                break;

            case 35:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "连接设备失败", Toast.LENGTH_LONG).show();
                break;

            case 36:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "初始化设备失败", Toast.LENGTH_LONG).show();
                break;

            case 37:
                activity.sendPrintSuccess();
                break;

            // msg.obj must be non-null, and its text becomes the dialog message shown with retry
            // and cancel buttons.
            case 38: {
                activity.getCallback().dismissProgress();
                msg.obj.toString();
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.getWindow().setGravity(0x11);
                dialog.setTitleText("打印").setMessage(msg.obj.toString()).setPositiveButton("重试",
                        new PrintRetryListener(this)).setNegativeButton("取消",
                        new PrintCancelListener(this)).show();
                break;
            }

            // msg.obj must still be non-null here. The dialog shows a fixed question about opening
            // the peripheral management settings page.
            case 39: {
                activity.getCallback().dismissProgress();
                msg.obj.toString();

                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.getWindow().setGravity(0x11);
                dialog.setTitleText("打印").setMessage("是否跳转到外设管理设置页面？")
                        .setPositiveButton("确定",
                                new PrintSettingsConfirmListener(this)).setNegativeButton("取消",
                        new PrintSettingsCancelListener(this)).show();
                break;
            }

            default:
                break;
        }
    }
}
