/*
 * Callback with two notifications, one for completion and one for cancelling a scan.
 */
package com.base.utils.bluetooth.idc;

public interface IdcCallback {
    void onComplete();

    void cancelScan();
}
