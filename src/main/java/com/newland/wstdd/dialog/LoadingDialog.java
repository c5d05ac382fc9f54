/*
 * Wraps a centered progress dialog with an optional message line. The Dialog is created in the
 * constructor and again on show after dismiss has dropped it. Both show and dismiss cast the
 * context to Activity, so it must be an Activity, and they skip their work while that Activity is
 * finishing or destroyed.
 */
package com.newland.wstdd.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.newland.distribution2.R;

/**
 * 
 * 
 * 进度提示框
 * 
 */
@SuppressLint("NewApi") public class LoadingDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView tvMessage;

    public LoadingDialog(Context context) {
        this.mContext = context;
        init(); // 初始化
    }

    private void init() {
    	mDialog = new Dialog(mContext,R.style.dialogstyle);
    	View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        tvMessage = (TextView) view.findViewById(R.id.tv_content);
        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.CENTER); // 居中弹出
    }

    public void dismiss() {
        // All three conditions must hold; otherwise mDialog is kept as it is.
        if (mDialog != null && mDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            mDialog.dismiss();
            // After this, isShowing() is false and show() builds a new loading dialog.
            mDialog = null;
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Only makes the message line visible; setTvMessage does the same after setting the text.
     */
    public void isVisible() {
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setTvMessage(String str) {
        tvMessage.setText(str);
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void show(boolean cancelable) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (mDialog == null) {
                init();
            }
            // Cancelability is applied on every show.
            mDialog.setCancelable(cancelable); // 设置返回键是否可取消
            mDialog.show();
        }
    }
    
}
