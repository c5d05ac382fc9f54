/*
 * Signs a user in with a phone number and an SMS code. onCreate injects the views, pre-fills the
 * number from the session and builds a 60-second countdown on the send-code text. Tapping that
 * text checks the number, starts the countdown and posts a send-code request with request code
 * 101. Its reply arrives in httpOnSuccess, which ends the countdown early and shows the server
 * message when the code is not SUCCESS_CODE. The login button hands the number and the code to
 * LoginManager, and onDestroy cancels the countdown.
 */
package com.newland.wstdd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.login.LoginManager;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.CodeCountDownTimer;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 短信验证码登录
 */
@ContentView(R.layout.activity_login_mes)
public class LoginByMesActivity extends MyBaseActivity {
    @ViewInject(R.id.baseview_title)
    private TextView tv_title;
    @ViewInject(R.id.ed_uname)
    private EditText ed_uname;
    @ViewInject(R.id.ed_mess)
    private EditText ed_mess;
    @ViewInject(R.id.tv_sms)
    private TextView tv_sms;
    @ViewInject(R.id.bt_login)
    private Button bt_login;

    /**
     * Created in onCreate and cancelled in onDestroy; onClick and httpOnSuccess both expect it to
     * exist.
     */
    private CodeCountDownTimer timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before x.view().inject, which applies the @ContentView layout, because a window
        // feature requested after content is set is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        tv_title.setText("短信登录");
        String mobile = UserSession.getInstance().getMobile();
        // A number containing "*" is not filled in, so only a full number can reach the send-code
        // request.
        if (StringFileUtils.isNotEmpty(mobile) && !mobile.contains("*")) {
            ed_uname.setText(mobile);
        }
        timeCount = new CodeCountDownTimer(this, 60000, tv_sms);
    }

    @Event(value = {R.id.baseview_left, R.id.tv_sms, R.id.bt_login})
    private void onClick(View v) {
        String phone = ed_uname.getText().toString().trim();
        switch (v.getId()) {
            case R.id.baseview_left:
                finish();
                break;
            case R.id.tv_sms:
                // Only the length is checked: "13800138000" passes, while a 10-digit entry shows
                // the toast and sends nothing.
                if (phone.length() != 11) {
                    new CustomToast(this, "请输入正确的手机号码！");
                } else {
                    // The countdown starts before the reply arrives; a failed reply resets it
                    // through httpOnSuccess.
                    timeCount.start();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("mobile_phone", phone);
                    params.put("op_type", "2");
                    sendHttpRequest("/MessageCodeController/sendMessageService", params, 101, true);
                }
                break;
            case R.id.bt_login:
                String smsCode = ed_mess.getText().toString().trim();
                if (StringFileUtils.isEmpty(phone)) {
                    new CustomToast(this, "请输入销售宝账号！");
                } else if (StringFileUtils.isEmpty(smsCode)) {
                    new CustomToast(this, "请输入短信验证码！");
                } else {
                    // Unlike the send-code branch, the number's length is not checked here; the
                    // literal "3" and the code go to LoginManager as given.
                    new LoginManager().login(this, phone, "", "", "", true, "", "", "3", smsCode);
                }
                break;
        }
    }

    @Override
    public void httpOnSuccess(int requestCode, String result) {
        super.httpOnSuccess(requestCode, result);
        String res = result;
        try {
            // Replies containing ":-22" are parsed as plain JSON, and all others are decrypted
            // first. If decryption throws, the toast appears and the raw text is still parsed
            // below.
            if (!result.contains(":-22")) {
                res = CryptoUtils.decryptString(result);
            }
        } catch (Exception e) {
            Toast.makeText(this, "解密有误", Toast.LENGTH_LONG).show();
        }
        ResultMsg model = JSON.parseObject(res, ResultMsg.class);
        // Only the send-code reply (101) is handled here. Calling onFinish directly ends the
        // countdown at once, so the code can be requested again.
        if (requestCode == 101 && model != null && model.getCode() != ResultMsg.SUCCESS_CODE) {
            timeCount.onFinish();
            new CustomToast(this, model.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks into the text of a destroyed page.
        timeCount.cancel();
    }
}
