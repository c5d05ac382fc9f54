/*
 * Connects SimReaderActivity to a card reader through the native SimCard interface, then runs the
 * requested operation. It resets the activity's optResult and shows a connecting status. It loads
 * the device components and maps the interface type to a reader type and a connection id. It
 * configures the reader and probes it by reading the card serial number. Any failure goes to
 * handleLoadError and ends the thread. On success, optType selects whether to read, report the
 * unsupported check, or write.
 */
package com.newland.device.activity;

import com.base.utils.bluetooth.sim.OptResult;
import com.cmcc.nativepackage.SimCard;

class DeviceConnectThread extends Thread {
    final private SimReaderActivity activity;

    DeviceConnectThread(SimReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        activity.optResult = new OptResult();
        activity.sendStatusMessage("正在连接设备...");

        // loadPrograms handles its own error reporting. A false result simply ends the thread
        // here.
        if (!activity.loadPrograms()) {
            return;
        }
        String useId = "";
        String pin6 = "";
        int readerType = 0;

        // Same mapping as in the detail screen: "1" gives type 2 with the selected device's
        // address stripped of spaces and colons, plus PIN "1234". "2" gives type 4 with the stored
        // device id. "4" gives 3, "3" gives 1, and anything else stays 0.
        if (activity.hardwareDevice.getDevice_interf_type().equals("1")) {
            //蓝牙
            readerType = 2;
            useId = activity.selectedDevice.getAddress().replaceAll(" ", "").replaceAll(":", "");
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
            // A thrown exception, including one from converting a missing id, and a nonzero return
            // code are both treated as a connection failure.
            configResult = SimCard.ConfigReader(readerType, useId.toCharArray(), pin6.toCharArray());
        } catch (Exception e) {
            activity.handleLoadError("设备连接失败，请重新连接");
            return;
        }
        if (configResult != 0) {
            activity.handleLoadError("设备连接失败，请重新连接");
            return;
        }
        char[] cardsn = new char[256];
        try {
            // The card serial is read only to confirm the link works. Its contents are not used
            // afterwards.
            SimCard.GetCardSN(cardsn);
        } catch (Exception e) {
            activity.handleLoadError("设备连接失败，请重新连接");
            return;
        }
        // Operation type 1 reads the card and 3 writes it. Type 2 only records a failed result
        // with a "not yet provided" description. Other values do nothing.
        switch (activity.optType) {
            case 1:
                activity.readCard();
                break;
            case 2:
                activity.optResult.setSuccess(false);
                activity.optResult.setDesc("校验写卡组件功能还未提供!");
                break;
            case 3:
                activity.writeCard();
                break;
            default:
                break;
        }
    }
}
