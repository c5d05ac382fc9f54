/*
 * Builds and immediately shows a non-cancelable, centered confirmation dialog from a layout with a
 * message, a cancel button and a confirm button. Construction runs init, so the dialog is already
 * on screen before setTitle can set the message text. Cancel only dismisses, while confirm
 * dismisses and then notifies the onClickInterface passed in.
 */
package com.newland.wstdd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.distribution2.R;

public class CustomDialog {
	
	Dialog dialog;
	private Context mContext;
	private TextView title, confirm;
	onClickInterface onclickInterface;
	
	public CustomDialog(Context mContext,onClickInterface onclickInterface) {
		this.mContext = mContext;
		this.onclickInterface = onclickInterface;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.custom_dialog_layout, null);
		// 获取自定义Dialog布局中的控件
		dialog = new Dialog(mContext,R.style.loading_dialog);
		dialog.setCancelable(false);
		// The content width is a fixed 600 pixels, whatever the screen size.
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				600, LayoutParams.MATCH_PARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		
		//取消按钮
		TextView cancel=(TextView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//确定按钮
		confirm=(TextView)view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The callback runs after dismiss, so the dialog is already closed when the
				// listener is notified.
				onclickInterface.onClickConfirm();
			}
		});
		
		//主信息
		title=(TextView)view.findViewById(R.id.tips);
	}
	
	
	public void setTitle(String temp){
		title.setText(temp);
	}
	
	public interface onClickInterface{
		public void onClickConfirm();
	}
}
