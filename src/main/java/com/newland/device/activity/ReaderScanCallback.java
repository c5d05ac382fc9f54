package com.newland.device.activity;

import cn.dalritro.terminal.idscan.c;
import cn.dalritro.terminal.idscan.k;

class ReaderScanCallback implements k {
    final IdentifyCardReaderActivity activity;

    ReaderScanCallback(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        this.activity.showError("身份证识别失败");
    }

    @Override
    public void a(c cardInfo) {
        this.activity.handler.obtainMessage(33, cardInfo).sendToTarget();
    }

    @Override
    public void a(boolean success) {
        if (success) {
            this.activity.scanner.start();
        }
    }
}
