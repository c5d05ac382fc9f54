/*
 * Shows the account and security screen. onCreate picks a tablet or phone header background and
 * sets the title. onResume fills in the portal name, the login account and the cached mobile
 * number each time the screen returns. onClick sends rows to the binding and profile screens or
 * shows a not-yet-open toast. updateMenuEndTime gets the same menu label on the back arrow, system
 * back and the binding row.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.view.CustomToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ac_manage)
public class AccountManageAcitivity extends MyBaseActivity {

	@ViewInject(R.id.baseview_title)
	private TextView tv_title;// 返回按键上的字
	@ViewInject(R.id.tv_workbench)
	private TextView tv_workbench;// 工作台
	@ViewInject(R.id.tv_bopacc)
	private TextView tv_bopacc;// bop账号信息
	@ViewInject(R.id.tv_fxbacc)
	private TextView tv_fxbacc;// 登录手机号
	@ViewInject(R.id.ll_acc_bg)
	private LinearLayout ll_acc_bg; // 顶部背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this); // 注解生效
		// A tablet gets a separate header image from a phone.
		if (DeviceUtils.isPad(AccountManageAcitivity.this)) { // pad
			ll_acc_bg.setBackgroundResource(R.drawable.ic_acc_pad);
		} else {
			ll_acc_bg.setBackgroundResource(R.drawable.ic_acc_bg);
		}
		tv_title.setText("账号与安全");// 设置标题，与返回键上的字一致

	}

	/**
	 * 点击监听方法
	 */
	@Event(value = { R.id.baseview_left, R.id.ll_gesture, R.id.ll_bind,
			R.id.ll_showgesture, R.id.tv_modifygesture, R.id.ll_account })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseview_left:
			updateMenuEndTime("账号与安全");
			finish();
			break;
		case R.id.ll_gesture: // 手势密码访问
			new CustomToast(AccountManageAcitivity.this, "暂未开放！");
			break;
		case R.id.ll_showgesture: // 手势密码显示
			new CustomToast(AccountManageAcitivity.this, "暂未开放！");
			break;
		case R.id.tv_modifygesture: // 修改手势密码
			new CustomToast(AccountManageAcitivity.this, "暂未开放！");
			break;
		case R.id.ll_bind: // 账号绑定
			updateMenuEndTime("账号与安全");
			startActivity(new Intent(AccountManageAcitivity.this,
					WorkbenchBindAcitivity.class));
			break;
		case R.id.ll_account: // 账户资料
			Intent intent = new Intent(AccountManageAcitivity.this,
					CheckUserInfoActivity.class);
			// The profile screen is shared with other flows, and the int extra 2 selects its
			// account-profile layout.
			intent.putExtra("type", 2); // 由于使用同一个界面，根据这个type来修改界面（账户资料）
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Values are read on every resume rather than once, so changes made in the screens opened
		// from here show when the user returns.
		super.onResume();
		String bop_iop_acc = UserSession.getInstance().getLoginName();
		String workbench = UserSession.getInstance().getPortalName();
		String fxb_acc = PrefsUtils.getEncryptedString(
				AccountManageAcitivity.this, Contant.cacheName,
				Contant.FXBPHONE);
		tv_workbench.setText(workbench);
		// Accounts longer than 7 characters are labelled IOP, and all others BOP. Example:
		// "12345678" has 8 characters and becomes "IOP12345678".
		if (bop_iop_acc != null && bop_iop_acc.length() > 7) {
			tv_bopacc.setText("IOP" + bop_iop_acc);
		} else {
			tv_bopacc.setText("BOP" + bop_iop_acc);
		}
		tv_fxbacc.setText(fxb_acc);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		updateMenuEndTime("账号与安全");
	}
}
