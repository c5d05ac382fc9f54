package com.newland.device.common;

import android.content.DialogInterface;

/**
     * 确定按钮事件监听
     */
    class ConfirmClickListener implements DialogInterface.OnClickListener {
        final NoPaperDialogRunnable host;

        ConfirmClickListener(NoPaperDialogRunnable host) {
            this.host = host;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // 向处理器发送消息 32
            this.host.printerSession.handler.obtainMessage(32).sendToTarget();
            this.host.printerSession.releaseDialog();
        }
    }
