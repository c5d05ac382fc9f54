/*
 * Drives the Bluetooth identity-card reading screen. The BluetoothHandler callbacks and
 * handleMessage turn connection events and numbered messages into progress updates, toasts,
 * dialogs and the finishing of the IdentifyCardReaderActivity. When a device name is reported, the
 * handler asks the activity to start reading. Message 33 shows the read CardInfo in a dialog whose
 * confirm button returns an IdcInfo as the result. A failed or lost connection ends the screen.
 * cardInfoView builds the dialog content and needs only an Activity and a CardInfo.
 */
package com.newland.device.listeners;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalritro.terminal.idscan.CardInfo;

import com.base.utils.bluetooth.BluetoothHandler;
import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.device.activity.IdentifyCardReaderActivity;
import com.newland.device.dialog.CustomAlertDialog;
import com.newland.distribution2.R;

public class IdentifyCardHandler extends BluetoothHandler {
    /**
     * Package-private; the listeners in this package reach it directly to set the result, finish
     * the screen or restart reading.
     */
    IdentifyCardReaderActivity activity;

    public IdentifyCardHandler(IdentifyCardReaderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting(String deviceName) {
        // Opens the progress dialog with text such as 正在连接到 followed by the device name. Later
        // callbacks update or dismiss it through the same callback object.
        activity.getCallback().showProgress("蓝牙身份证识别",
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
        // Progress is dismissed before the toast and finish, so no progress dialog is left open
        // for the closing activity.
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, "连接失败", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onDeviceName(String deviceName) {
        // Changes the progress text to 已经连接到 plus the name, then starts the read.
        // RetryIdentifyListener makes the same activity call to retry.
        activity.getCallback().updateProgress("蓝牙身份证识别",
                (new StringBuilder("已经连接到")).append(deviceName).toString());
        activity.onDeviceNameClick();
    }

    @Override
    public void onConnectionLost() {
        // A lost connection ends the screen; no result is set here.
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, "连接丢失", Toast.LENGTH_SHORT).show();
        activity.finish();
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
        // Written text replaces the progress message under the same title used while connecting.
        activity.getCallback().updateProgress("蓝牙身份证识别", text);
    }

    @Override
    public void onPrintDone() {
    }

    @Override
    public void onStatusText(String status) {
        // A status text closes progress and is shown as a toast, and the screen stays open.
        activity.getCallback().dismissProgress();
        Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity is finishing, messages are dropped before even the base handler sees
        // them, so no dialog opens on a closing screen.
        if (activity.isFinishing())
            return;
        // The base BluetoothHandler processes each message before the codes below are matched.
        super.handleMessage(msg);
        switch (msg.what) {
            // msg.obj must be an IdcInfo, or the cast fails. The activity is told the read
            // finished before it receives the data.
            case 11:
                activity.getCallback().dismissProgress();
                activity.onReadComplete();
                activity.onIdcInfoRead((IdcInfo) msg.obj);
                break;

            case 27:
                activity.getCallback().updateProgress("身份证识别", "正在连接设备");
                break;

            case 28:
                activity.getCallback().updateProgress("蓝牙身份证识别", "正在身份证识别");
                break;

            // This success path has no card data: it sets RESULT_OK without an intent and
            // finishes.
            case 29:
                activity.getCallback().dismissProgress();
                activity.onReadComplete();
                Toast.makeText(activity, "身份证识别成功", Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

            case 31:
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "找不到符合的API身份证识别", Toast.LENGTH_SHORT)
                        .show();
                break;

            case 32:
                activity.getCallback().showProgress("身份证识别", "正在身份证识别");
                break;

            // msg.obj must be a CardInfo. The screen stays open until the dialog's confirm button,
            // handled by IdentifyResultListener, returns the data and finishes.
            case 33: {
                activity.getCallback().dismissProgress();
                Toast.makeText(activity, "身份证识别成功", Toast.LENGTH_SHORT).show();
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.setTitleText("身份证信息");
                final CardInfo result = (CardInfo) msg.obj;
                View view = cardInfoView(activity, result);
                dialog.setCustomView(view);
                dialog.setPositiveButton(
                        "确定", new IdentifyResultListener(this, dialog, result));
                dialog.show();
                break;
            }

            // msg.obj must be non-null, and its text becomes the dialog message. Retry restarts
            // reading through RetryIdentifyListener; cancel only dismisses.
            case 34: {
                activity.getCallback().dismissProgress();
                msg.obj.toString();
                CustomAlertDialog dialog = (new CustomAlertDialog(activity))
                        .setTitleText("身份证识别");
                dialog.setMessage(msg.obj.toString());
                dialog.setPositiveButton(
                        "重试", new RetryIdentifyListener(this));
                dialog.setNegativeButton(
                        "取消", new DismissIdentifyListenerJ(this));
                dialog.show();
                break;
            }

            // Same dialog layout as message 34, but both buttons only dismiss it, so the screen
            // stays open.
            case 35: {
                activity.getCallback().dismissProgress();
                String message = msg.obj.toString();
                new CustomAlertDialog(activity).setTitleText("身份证识别").setMessage(message)
                        .setPositiveButton("确定", new DismissIdentifyListenerK(this))
                        .setNegativeButton("取消", new DismissIdentifyListenerL(this)).show();
                break;
            }

            // Messages 36 and 37 open or update progress with the sender's text; both need a
            // non-null msg.obj.
            case 36: {
                activity.getCallback().showProgress("身份证识别", msg.obj.toString());
                break;
            }

            case 37: {
                activity.getCallback().updateProgress("身份证识别", msg.obj.toString());
                break;
            }

            // Messages 38 and 40 both only dismiss progress.
            case 38: {
                activity.getCallback().dismissProgress();
                break;
            }

            // Shows the sender's text as a toast and leaves any progress dialog as it is.
            case 39: {
                Toast.makeText(activity, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
                break;
            }

            case 40: {
                activity.getCallback().dismissProgress();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 身份证信息对话框的内容（layout idcard_information），由 CardInfo 填写
     */
    static View cardInfoView(Activity activity, CardInfo result) {
        // The birth value is split into three fields: 19900115 gives 1990, 01 and 15. It must hold
        // at least six characters.
        String birth = result.getBirth();
        String year = birth.substring(0, 4);
        String month = birth.substring(4, 6);
        String day = birth.substring(6);
        String validFrom = result.getValidFrom();
        // The start date needs at least six characters; 20100501 becomes 2010.05.01.
        String validfrom = (new StringBuilder(
                String.valueOf(validFrom.substring(0, 4))))
                .append(".").append(validFrom.substring(4, 6))
                .append(".").append(validFrom.substring(6)).toString();
        String validTo = result.getValidTo();
        // An end date shorter than six characters is kept as it is; otherwise it is formatted like
        // the start date.
        String validto = validTo.length() < 6 ? validTo : (new StringBuilder(String.valueOf(validTo
                .substring(0, 4)))).append(".")
                .append(validTo.substring(4, 6)).append(".")
                .append(validTo.substring(6)).toString();
        LayoutInflater li = activity.getLayoutInflater();
        // Inflated without a parent; in message 33 the caller attaches it to the dialog with
        // setCustomView.
        View view = li
                .inflate(R.layout.idcard_information, null);
        ((ImageView) view.findViewById(R.id.idcard_front_head_portrait))
                .setImageBitmap(result.getPhoto());
        ((TextView) view.findViewById(R.id.idcard_front_name))
                .setText(result.getName());
        ((TextView) view.findViewById(R.id.idcard_front_sex))
                .setText(result.getGender());
        ((TextView) view.findViewById(R.id.idcard_front_ethnic))
                .setText(result.getNation());
        ((TextView) view
                .findViewById(R.id.idcard_front_birthdate_year))
                .setText(year);
        ((TextView) view
                .findViewById(R.id.idcard_front_birthdate_month))
                .setText(month);
        ((TextView) view.findViewById(R.id.idcard_front_birthdate_day))
                .setText(day);
        ((TextView) view.findViewById(R.id.idcard_front_address))
                .setText(result.getAddress());
        ((TextView) view.findViewById(R.id.idcard_front_idnumber))
                .setText(result.getIdNumber());
        ((TextView) view.findViewById(R.id.idcard_back_idissued))
                .setText(result.getIssuingAuthority());
        ((TextView) view.findViewById(R.id.idcard_back_validterm))
                .setText((new StringBuilder(
                        String.valueOf(validfrom)))
                        .append("-").append(validto).toString());
        // The validity field reads start-end, for example 2010.05.01-2030.05.01.
        return view;
    }
}
