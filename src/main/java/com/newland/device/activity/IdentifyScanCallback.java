package com.newland.device.activity;

import cn.dalritro.terminal.idscan.c;
import cn.dalritro.terminal.idscan.k;

class IdentifyScanCallback implements k {
    final IdentifyCardInfoActivity activity;

    IdentifyScanCallback(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        this.activity.reportError("身份证识别失败");
    }

    @Override
    public void a(c cardInfo) {
        this.activity.handler.obtainMessage(33, cardInfo).sendToTarget();
    }

    @Override
    public void a(boolean success) {
        if (success) {
            this.activity.idScanner.start();
        }
    }
}
