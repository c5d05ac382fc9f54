/*
 * Sends write data to the card through the activity's cardReader on a worker thread and records
 * the outcome. It fills optResult and builds the activity's result Intent. It sets RESULT_OK on
 * both success and failure; the "exeResult" extra tells them apart. It ends with sendDoneMessage.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.content.Intent;

import com.base.utils.bluetooth.sim.OptResult;
import com.melvera.driver.Result;
import com.newland.wstdd.travel.utils.AppInfoUtils;

class WriteCardTask implements Runnable {
    final private SimReaderActivity activity;
    private final String writeData;

    WriteCardTask(SimReaderActivity activity, String writeData) {
        this.activity = activity;
        this.writeData = writeData;
    }

    @Override
    public void run() {
        Result<String> result = activity.cardReader.sendCommand(writeData);
        Intent data = new Intent();

        activity.optResult = new OptResult();
        if (result.isSuccess()) {
            String value = result.getData();
            activity.optResult.setSuccess(true);
            activity.optResult.setDesc("写卡成功");
            data.putExtra("Result", value);
            // On success, "Result" holds the card's reply and "exeResult" is 0. On failure,
            // "Result" holds the error text and "exeResult" is 1.
            data.putExtra("exeResult", 0);
        } else {
            activity.optResult.setSuccess(false);
            activity.optResult.setDesc(result.getErrorMsg());
            data.putExtra("Result", result.getErrorMsg());
            data.putExtra("exeResult", 1);
        }
        data.putExtra("HardwareDevice", activity.hardwareDevice);
        // The reported device id is the selected Bluetooth device's name if one is selected,
        // otherwise the phone model from AppInfoUtils.
        if (activity.selectedDevice != null) {
            data.putExtra("deviceId", activity.selectedDevice.getName());
        } else {
            data.putExtra("deviceId", AppInfoUtils.getModel());
        }
        // The result is set before sendDoneMessage, so whatever runs in response to the done
        // message already has the data in place.
        activity.setResult(Activity.RESULT_OK, data);
        activity.sendDoneMessage();
    }
}
