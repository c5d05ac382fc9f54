/*
 * Reads the SIM serial and ICCID through a SimCardApi created for the detail activity. It fills a
 * new SimInfo and OptResult on the activity and finishes with notifyReadDone. This is the path
 * taken when the detail screen has no device components to load natively.
 */
package com.newland.device.activity;

import com.base.utils.bluetooth.sim.OptResult;
import com.base.utils.bluetooth.sim.SimInfo;
import com.melvera.driver.Result;
import com.melvera.driver.sim.SimCardApi;

class ReadSimInfoTask implements Runnable {
    final private SimReaderDetailActivity activity;

    ReadSimInfoTask(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // A fresh SimCardApi is created each time this task runs. Nothing keeps it after the task
        // ends.
        SimCardApi simCard = SimCardApi.Factory.create(activity);

        // Both reads are done before any result is checked. A serial failure takes precedence, and
        // its message becomes the description.
        Result<String> iccserialResult = simCard.readSerial();
        Result<String> iccidResult = simCard.readSimInfo();

        activity.result = new OptResult();
        activity.simInfo = new SimInfo();
        if (iccserialResult.isSuccess()) {
            String iccserial = iccserialResult.getData();
            activity.simInfo.setIccSerial(iccserial);
            if (iccidResult.isSuccess()) {
                String iccid = iccidResult.getData();
                activity.simInfo.setSimICCID(iccid);
                // Blank is judged by isBlankIccid, so only an ICCID of twenty F or twenty 0
                // characters counts.
                activity.simInfo.setBlankCard(activity.isBlankIccid(activity.simInfo.getSimICCID()));
                activity.result.setSuccess(true);
            } else {
                activity.result.setSuccess(false);
                activity.result.setDesc(iccidResult.getErrorMsg());
            }
            // notifyReadDone posts message 29 on both branches.
            activity.notifyReadDone();
        } else {
            activity.result.setSuccess(false);
            activity.result.setDesc(iccserialResult.getErrorMsg());
            activity.notifyReadDone();
        }
    }
}
