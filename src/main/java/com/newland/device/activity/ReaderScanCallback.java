/*
 * Passes scanner events to the reader activity. Card info is sent to cardHandler as message 33, a
 * successful result restarts scanning with start2, and onStarted shows an error through
 * showMessage.
 */
package com.newland.device.activity;

import cn.dalritro.terminal.idscan.CardInfo;
import cn.dalritro.terminal.idscan.ScanListener;

class ReaderScanCallback implements ScanListener {
    final IdentifyCardReaderActivity activity;

    ReaderScanCallback(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        this.activity.showMessage("身份证识别失败");
    }

    @Override
    public void onCardInfo(CardInfo cardInfo) {
        this.activity.cardHandler.obtainMessage(33, cardInfo).sendToTarget();
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.activity.idScanner.start2();
        }
    }
}
