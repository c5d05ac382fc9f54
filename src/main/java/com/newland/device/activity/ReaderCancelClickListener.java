package com.newland.device.activity;

import android.view.View;

class ReaderCancelClickListener implements View.OnClickListener {
    final IdentifyCardReaderActivity activity;

    ReaderCancelClickListener(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.idcReader != null) {
            this.activity.idcReader.cancelScan();
        }
        this.activity.resetSelection();
    }
}
