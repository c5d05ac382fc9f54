package com.newland.device.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalritro.terminal.idscan.CardInfo;

import com.newland.device.activity.IdentifyCardInfoActivity;
import com.newland.device.dialog.CustomAlertDialog;
import com.newland.distribution2.R;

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
                CardInfo result = (CardInfo) msg.obj;
                String birth = result.getBirth();
                String validFrom = result.getValidFrom();
                String validTo = result.getValidTo();
                View view = activity.getLayoutInflater().inflate(R.layout.idcard_information, null);
                ((ImageView) view.findViewById(R.id.idcard_front_head_portrait)).setImageBitmap(result.getPhoto());
                ((TextView) view.findViewById(R.id.idcard_front_name)).setText(result.getName());
                ((TextView) view.findViewById(R.id.idcard_front_sex)).setText(result.getGender());
                ((TextView) view.findViewById(R.id.idcard_front_ethnic)).setText(result.getNation());
                ((TextView) view.findViewById(R.id.idcard_front_birthdate_year)).setText(birth.substring(0, 4));
                ((TextView) view.findViewById(R.id.idcard_front_birthdate_month)).setText(birth.substring(4, 6));
                ((TextView) view.findViewById(R.id.idcard_front_birthdate_day)).setText(birth.substring(6));
                ((TextView) view.findViewById(R.id.idcard_front_address)).setText(result.getAddress());
                ((TextView) view.findViewById(R.id.idcard_front_idnumber)).setText(result.getIdNumber());
                ((TextView) view.findViewById(R.id.idcard_back_idissued)).setText(result.getIssuingAuthority());
                ((TextView) view.findViewById(R.id.idcard_back_validterm)).setText(
                        validFrom.substring(0, 4) + "." + validFrom.substring(4, 6) + "." + validFrom.substring(6)
                        + "-" + validTo.substring(0, 4) + "." + validTo.substring(4, 6) + "." + validTo.substring(6));
                dialog.setCustomView(view);
                dialog.setPositiveButton("确定", new IdcSaveListener(this, dialog, result));
                dialog.show();
                break;
            }

            case 35:
                activity.getCallback().dismissProgress();
                new CustomAlertDialog(activity).setTitleText("身份证识别").setMessage(msg.obj.toString())
                        .setPositiveButton("重试", new RetryReconnectListener(this))
                        .setNegativeButton("取消", new DismissListenerD(this)).show();
                break;

            default:
                break;
        }
    }
}
