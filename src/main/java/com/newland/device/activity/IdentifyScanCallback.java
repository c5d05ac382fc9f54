/*
 * Forwards scanner events to the info activity. Card info goes to its handler as message 33, a
 * successful result starts the scanner again with start2, and onStarted reports an error through
 * reportError.
 */
package com.newland.device.activity;

import cn.dalritro.terminal.idscan.CardInfo;
import cn.dalritro.terminal.idscan.ScanListener;

class IdentifyScanCallback implements ScanListener {
    final IdentifyCardInfoActivity activity;

    IdentifyScanCallback(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        this.activity.reportError("身份证识别失败");
    }

    @Override
    public void onCardInfo(CardInfo cardInfo) {
        this.activity.handler.obtainMessage(33, cardInfo).sendToTarget();
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.activity.idScanner.start2();
        }
    }
}
