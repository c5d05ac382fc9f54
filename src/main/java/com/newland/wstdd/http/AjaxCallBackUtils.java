/*
 * Wraps an afinal AjaxCallBack so that a loading dialog is created in onStart and dismissed in
 * onSuccess or onFailure, unless the flag is "nodialog". Subclasses that override those callbacks
 * should call super so each shown dialog is also dismissed.
 */
package com.newland.wstdd.http;

import android.content.Context;
import android.widget.Toast;

import com.newland.wstdd.dialog.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class AjaxCallBackUtils extends AjaxCallBack {
	private Context context;
	private LoadingDialog dialog;
	/**
	 * Any value other than "nodialog" shows the dialog; it must not be null, since every callback
	 * calls equals on it.
	 */
	private String flag;

	public AjaxCallBackUtils(Context context) {
		this.flag = "showdialog";
		this.context = context;
	}

	public AjaxCallBackUtils(Context context, String flag) {
		this.flag = "showdialog";
		this.context = context;
		this.flag = flag;
	}

	public Context getContext() {
		return this.context;
	}

	public LoadingDialog getDialog() {
		return this.dialog;
	}

	@Override
	public void onFailure(Throwable t, int errorNo,
			String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (!this.flag.equals("nodialog"))
			this.dialog.dismiss();
		Toast.makeText(this.context, "请求超时!", 1000).show();
	}

	@Override
	public void onLoading(long count, long current) {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!this.flag.equals("nodialog")) {
			this.dialog = new LoadingDialog(this.context);
			this.dialog.show(false);
		}
	}

	@Override
	public void onSuccess(Object result) {
		if (!this.flag.equals("nodialog"))
			this.dialog.dismiss();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDialog(LoadingDialog dialog) {
		this.dialog = dialog;
	}
}
