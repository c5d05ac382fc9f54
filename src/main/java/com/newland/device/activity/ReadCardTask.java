/*
 * Reads the SIM serial and ICCID through the activity's cardReader on a worker thread. It stores a
 * new SimInfo and OptResult on the activity, then signals completion.
 */
package com.newland.device.activity;

import com.base.utils.bluetooth.sim.OptResult;
import com.base.utils.bluetooth.sim.SimInfo;
import com.melvera.driver.Result;

class ReadCardTask implements Runnable {
    final private DeviceItemClickListener listener;

    ReadCardTask(DeviceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both reads run before either result is checked, so the ICCID read is attempted even when
        // the serial read failed.
        Result<String> iccserialResult = listener.activity.cardReader.readSerial();
        Result<String> iccidResult = listener.activity.cardReader.readSimInfo();

        listener.activity.optResult = new OptResult();
        listener.activity.simInfo = new SimInfo();
        if (iccserialResult.isSuccess()) {
            String iccserial = iccserialResult.getData();
            listener.activity.simInfo.setIccSerial(iccserial);
            // The ICCID is stored only when both reads succeed. If the serial succeeded but the
            // ICCID failed, the serial stays in simInfo while the result carries the ICCID error.
            if (iccidResult.isSuccess()) {
                String iccid = iccidResult.getData();
                listener.activity.simInfo.setSimICCID(iccid);
                // Blank detection is done by the activity's isBlankCard on the stored ICCID.
                listener.activity.simInfo.setBlankCard(listener.activity.isBlankCard(listener.activity.simInfo.getSimICCID()));
                listener.activity.optResult.setSuccess(true);
            } else {
                listener.activity.optResult.setSuccess(false);
                listener.activity.optResult.setDesc(iccidResult.getErrorMsg());
            }
            // sendDoneMessage is called on both paths, so the activity is always told the read
            // ended.
            listener.activity.sendDoneMessage();
        } else {
            listener.activity.optResult.setSuccess(false);
            listener.activity.optResult.setDesc(iccserialResult.getErrorMsg());
            listener.activity.sendDoneMessage();
        }
    }
}
