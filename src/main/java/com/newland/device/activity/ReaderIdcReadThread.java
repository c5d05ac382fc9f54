/*
 * Background thread that reads a card for the reader activity through the native IDCard library.
 * After loadSoLibraries succeeds, it derives the open type and parameter from the selected
 * device's interface type, then opens and initialises the reader. It reads into cardFields and
 * photoBytes and stores the result code in readResult. cardInfoTask is then posted to cardHandler
 * for processing. Every failure shows a message and stops before that post.
 */
package com.newland.device.activity;

import com.cmcc.nativepackage.IDCard;
import com.hx.idcard.HXUtil;

class ReaderIdcReadThread extends Thread {
    final IdentifyCardReaderActivity activity;

    ReaderIdcReadThread(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.loadSoLibraries()) {
            try {
                String param = "";
                String password = "";
                int IDCardType = 0;
                if (this.activity.selectedDevice.getDevice_interf_type().equals("1")) {
                    IDCardType = 2;
                    // HX-BT and CVR-100B readers receive the Bluetooth address with colons and
                    // need HXUtil.con set to the activity. Other Bluetooth readers get the address
                    // with spaces and colons removed.
                    if (this.activity.selectedDevice.getDevice_name().contains("HX-BT") || this.activity.selectedDevice.getDevice_name().contains("CVR-100B")) {
                        param = this.activity.selectedBluetoothDevice.getAddress().replaceAll(" ", "");
                        HXUtil.con = this.activity;
                    } else {
                        param = this.activity.selectedBluetoothDevice.getAddress().replaceAll(" ", "").replaceAll(":", "");
                    }
                    password = "1234";
                } else if (this.activity.selectedDevice.getDevice_interf_type().equals("2")) {
                    IDCardType = 4;
                    param = this.activity.selectedDevice.getOpt_deviceId();
                } else if (this.activity.selectedDevice.getDevice_interf_type().equals("4")) {
                    IDCardType = 3;
                } else if (this.activity.selectedDevice.getDevice_interf_type().equals("3")) {
                    IDCardType = 1;
                }
                if (IDCard.openIDCard(IDCardType, param, password) != 0) {
                    this.activity.showMessage("连接设备失败,请尝试外部手动连接！");
                    return;
                }
                // The reader is closed after a failed initialise, but not after a failed open.
                if (IDCard.initialIDCard() != 0) {
                    IDCard.closeIDCard();
                    this.activity.showMessage("初始化设备失败");
                    return;
                }
            } catch (Exception e) {
                this.activity.showMessage("连接设备失败");
                return;
            }
            try {
                this.activity.readResult = IDCard.getIdCardInfo(this.activity.cardFields, this.activity.photoBytes);
                IDCard.closeIDCard();
            } catch (Exception e) {
                this.activity.showMessage("读取失败");
                return;
            }
            this.activity.cardHandler.post(this.activity.cardInfoTask);
        }
    }
}
