/*
 * Background thread that reads a card for the info activity through the native IDCard library. It
 * loads the native programs, then picks an open type and parameter from the hardware device's
 * interface type. It opens and initialises the reader and reads into fieldValues and readBuffer.
 * The result code goes into retryCount, and the filler runnable is posted to the activity's
 * handler, so the view work happens there. Every failure calls reportError and stops before the
 * post.
 */
package com.newland.device.activity;

import com.cmcc.nativepackage.IDCard;
import com.hx.idcard.HXUtil;

class IdcReadThread extends Thread {
    final IdentifyCardInfoActivity activity;

    IdcReadThread(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.loadNativePrograms()) {
            try {
                String param = "";
                String password = "";
                int IDCardType = 0;
                // Interface type 1 uses the Bluetooth address. HX-BT readers keep the colons and
                // get HXUtil.con set to the activity; other readers get the address with colons
                // removed.
                if (this.activity.hardwareDevice.getDevice_interf_type().equals("1")) {
                    IDCardType = 2;
                    if (this.activity.hardwareDevice.getDevice_name().contains("HX-BT")) {
                        param = this.activity.bluetoothDevice.getAddress().replaceAll(" ", "");
                        HXUtil.con = this.activity;
                    } else {
                        param = this.activity.bluetoothDevice.getAddress().replaceAll(" ", "").replaceAll(":", "");
                    }
                    password = "1234";
                } else if (this.activity.hardwareDevice.getDevice_interf_type().equals("2")) {
                    IDCardType = 4;
                    param = this.activity.hardwareDevice.getOpt_deviceId();
                } else if (this.activity.hardwareDevice.getDevice_interf_type().equals("4")) {
                    IDCardType = 3;
                } else if (this.activity.hardwareDevice.getDevice_interf_type().equals("3")) {
                    IDCardType = 1;
                }
                // A non-zero open or initialise result aborts the read, and after a failed
                // initialise the reader is closed before reporting.
                if (IDCard.openIDCard(IDCardType, param, password) != 0) {
                    this.activity.reportError("连接设备失败,请尝试外部手动连接！");
                    return;
                }
                if (IDCard.initialIDCard() != 0) {
                    IDCard.closeIDCard();
                    this.activity.reportError("初始化设备失败");
                    return;
                }
            } catch (Exception e) {
                this.activity.reportError("连接设备失败");
                return;
            }
            try {
                this.activity.retryCount = IDCard.getIdCardInfo(this.activity.fieldValues, this.activity.readBuffer);
                IDCard.closeIDCard();
            } catch (Exception e) {
                this.activity.reportError("读取失败");
                return;
            }
            this.activity.handler.post(this.activity.scanRunnable);
        }
    }
}
