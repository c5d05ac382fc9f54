/*
 * Listener for SIM card operations; three of its four methods also carry an OptResult.
 */
package com.base.utils.bluetooth.sim;

public interface SimCallback {
    void onSimInfo(SimInfo info, OptResult mOptResult);

    void onMessage(String msg);

    void onSimResult(String state, String Message, OptResult mOptResult);

    void onSimDetails(String iccid, String imsi, String pp, String msisdn, String QJ, OptResult mOptResult);
}
