/*
 * Connects the detail screen to a card reader through the native SimCard interface, then starts
 * the native card read. It first gives the activity a fresh OptResult for readCardInfo to fill,
 * and it loads the device components. It maps the interface type to a reader type and a connection
 * id, then configures the reader. Any failure is reported through sendErrorStatus and ends the
 * thread.
 */
package com.newland.device.activity;

import com.base.utils.bluetooth.sim.OptResult;
import com.cmcc.nativepackage.SimCard;

class DetailConnectThread extends Thread {
    final private SimReaderDetailActivity activity;

    DetailConnectThread(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        activity.result = new OptResult();
        activity.showStatus("正在连接设备...");

        // If the native components fail to load, loadNativePrograms has already reported the
        // error, so the thread just stops.
        if (!activity.loadNativePrograms()) {
            return;
        }
        String useId = "";
        String pin6 = "";
        int readerType = 0;

        // Interface type maps to native reader type: "1" to 2 (with address and PIN), "2" to 4
        // (with the device id), "4" to 3, and "3" to 1. Any other value keeps reader type 0 and
        // empty id and PIN.
        if (activity.hardwareDevice.getDevice_interf_type().equals("1")) {
            //蓝牙
            readerType = 2;
            // The address loses its spaces and colons, so "00:11:22:33:44:55" becomes
            // "001122334455".
            useId = activity.bluetoothDevice.getAddress().replaceAll(" ", "").replaceAll(":", "");
            pin6 = "1234";
        } else if (activity.hardwareDevice.getDevice_interf_type().equals("2")) {
            readerType = 4;
            useId = activity.hardwareDevice.getOpt_deviceId();
        } else if (activity.hardwareDevice.getDevice_interf_type().equals("4")) {
            readerType = 3;
        } else if (activity.hardwareDevice.getDevice_interf_type().equals("3")) {
            readerType = 1;
        }

        int configResult;
        try {
            // Building the arguments sits inside the try block. An exception there, such as from a
            // missing device id, is reported the same way as a failed configure. A nonzero return
            // is also treated as failure.
            configResult = SimCard.ConfigReader(readerType, useId.toCharArray(), pin6.toCharArray());
        } catch (Exception e) {
            activity.sendErrorStatus("设备连接失败，请重新连接");
            return;
        }
        if (configResult != 0) {
            activity.sendErrorStatus("设备连接失败，请重新连接");
            return;
        }
        char[] cardsn = new char[256];
        try {
            // Reading the card serial number serves only as a connection probe. The buffer is
            // discarded, and only a thrown exception counts as failure.
            SimCard.GetCardSN(cardsn);
        } catch (Exception e) {
            activity.sendErrorStatus("设备连接失败，请重新连接");
            return;
        }
        activity.readCardInfo();
    }
}
