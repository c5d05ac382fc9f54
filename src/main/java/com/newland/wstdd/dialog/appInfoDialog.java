/*
 * Builds and immediately shows a non-cancelable, centered dialog with a title, a multi-line
 * content area, and confirm and cancel buttons. Each button dismisses the dialog and then calls
 * its own method on the onClickInterface. The width depends on the device: tablets get a fixed
 * width, and phones get the screen width less a margin. Setters called after construction change
 * the already visible dialog, and setVisible reduces it to a single confirm button.
 */
package com.newland.wstdd.dialog;

import android.app.Activity;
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
import com.newland.wstdd.util.ui.screen.ScreenSizeUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;

public class appInfoDialog {

	Dialog dialog;
	private Context mContext;
	private TextView title, confirm, cancel;
	onClickInterface onclickInterface;
	private LinearLayout content;
	private View dividerView;
	private Activity mActivity;

	public appInfoDialog(Activity activity, Context mContext,onClickInterface onclickInterface) {
		this.mContext = mContext;
		this.mActivity = activity;
		this.onclickInterface = onclickInterface;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.appinfo_dialog_layout, null);
		// 获取自定义Dialog布局中的控件
		dialog = new Dialog(mContext,R.style.loading_dialog);
		dialog.setCancelable(false);
		LinearLayout.LayoutParams layoutParams = null;
		int[] screenSize = ScreenSizeUtils.getScreenSize(mActivity);
		if (DeviceUtils.isPad(mActivity)) {
			layoutParams = new LinearLayout.LayoutParams(
					900, LayoutParams.MATCH_PARENT);
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					screenSize[0] - 100, LayoutParams.MATCH_PARENT);
		}
		dialog.setContentView(view, layoutParams);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		// 确定按钮
		confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onclickInterface.onClickConfirm();
			}
		});
		// 取消按钮
		cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onclickInterface.onClickCancle();
			}
		});

		// 主信息
		title = (TextView) view.findViewById(R.id.tips);
		
		//内容信息
		content = (LinearLayout) view.findViewById(R.id.content);
		
		dividerView = view.findViewById(R.id.v1);
	}

	public void dismiss(){
		dialog.dismiss();
	}
	
	public void setCancel(String temp) {
		cancel.setText(temp);
	}

	public void setConfirm(String temp) {
		confirm.setText(temp);
	}

	public void setContent(String temp) {
		content.setVisibility(View.VISIBLE);
		// Both the pipe character and newline act as line breaks, so a|b followed by a newline and
		// c becomes three rows, each its own padded 15sp TextView.
		String[] textString = temp.replace("|", "\n").split("\n");
		for (int i = 0; i < textString.length; i++) {
			TextView itemTv = new TextView(mContext);
			itemTv.setPadding(20, 6, 10, 15);
			itemTv.setText(textString[i]);
			itemTv.setTextSize(15);
			// Rows are appended, so calling setContent again adds to the existing rows rather than
			// replacing them.
			content.addView(itemTv);
		}
	}

	public void setTitle(String temp) {
		title.setVisibility(View.VISIBLE);
		title.setText(temp);
	}
	
	public void setVisible(){
		// Hides the divider along with cancel, leaving confirm as the only button.
		cancel.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
	}
	
	public interface onClickInterface {
		public void onClickConfirm();

		public void onClickCancle();
	}
}
