/*
 * Verifies a phone number, its service password and an SMS code before the user goes on to reset
 * or change a password. The "type" intent extra picks the mode, and change mode fills in and locks
 * the stored number. Tapping tv_sms sends a code request tagged 101. Tapping bt_login validates
 * the fields and sends a check tagged 102. httpOnSuccess routes each reply by that tag: a good 101
 * reply starts the resend countdown, and a good 102 reply opens ModifyPwdActivity. The activity is
 * registered with EventBus from onCreate until onDestroy.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.newland.distribution2.R;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.MessageEvent;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CodeCountDownTimer;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.LoginTextWatcher;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码或修改密码,验证用户基本信息
 */
@ContentView(R.layout.activity_check_userinfo)
public class CheckUserInfoActivity extends
        MyBaseActivity {
    @ViewInject(R.id.ed_num)
    private EditText ed_uname;
    @ViewInject(R.id.iv_clean)
    private ImageView iv_clean;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.ed_pwd)
    private EditText ed_pwd;
    @ViewInject(R.id.ed_mess)
    private EditText ed_mess;
    @ViewInject(R.id.bt_login)
    private Button bt_login;
    @ViewInject(R.id.tv_sms)
    private TextView tv_sms;
    /**
     * Tracks whether the password is shown as plain text; it starts false and flips on each
     * iv_show tap.
     */
    private boolean canSee;
    /**
     * Counts down on tv_sms; it is started only after a successful code request.
     */
    private CodeCountDownTimer timeCount;
    private static boolean isPad = false;//是否为平板设备
    private String mobilePhone;//手机号
    @ViewInject(R.id.baseview_title)
    private TextView tv_title;
    private int type;// 1 找回密码，其他 修改密码
    private MessageEvent messageEvent;//事件对象


    private void initView() {
        // The default is 1, so an intent without the extra opens recover mode.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tv_title.setText("找回密码");
        } else {
            tv_title.setText("修改密码");
            // In change mode, the number comes from encrypted preferences and the field is locked,
            // so the user cannot check a different account.
            mobilePhone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
            ed_uname.setText(mobilePhone);
            ed_uname.setEnabled(false);
        }
        ed_pwd.setVisibility(View.VISIBLE);
        ed_mess.setVisibility(View.VISIBLE);
        tv_sms.setVisibility(View.VISIBLE);
        // All three fields get a watcher that sees every field and the login button; only the
        // number's watcher drives the clear icon, and only the password's drives the show icon.
        ed_uname.addTextChangedListener(new LoginTextWatcher(iv_clean, ed_uname, ed_mess, ed_pwd, bt_login, null));
        ed_pwd.addTextChangedListener(new LoginTextWatcher(null, ed_uname, ed_mess, ed_pwd, bt_login, iv_show));
        ed_mess.addTextChangedListener(new LoginTextWatcher(null, ed_uname, ed_mess, ed_pwd, bt_login, null));
        // 60000L gives a 60-second countdown shown in tv_sms.
        timeCount = new CodeCountDownTimer(CheckUserInfoActivity.this, 60000L, tv_sms);

        boolean isPad = DeviceUtils.isPad(this);
        if (isPad) {
            CheckUserInfoActivity.this.isPad = true;
        }
    }

    @Event({R.id.baseview_left, R.id.iv_clean, R.id.iv_show, R.id.bt_login, R.id.tv_sms})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sms:
                // Only the trimmed number and password are checked for emptiness here; the
                // 11-digit rule is applied only in nextBtn.
                String username = ed_uname.getText().toString().trim();
                String password = ed_pwd.getText().toString().trim();
                if (StringFileUtils.isEmpty(username)) {
                    new CustomToast(getApplication(), "请输入销售宝账号（11位手机号）");
                } else if (StringFileUtils.isEmpty(password)) {
                    new CustomToast(getApplication(), "请输入手机号服务密码");
                } else {
                    getMessageVerifyCode();
                }
                break;
            case R.id.baseview_left:
                finish();
                break;
            case R.id.iv_show:
                if (!canSee) {
                    // HideReturnsTransformationMethod shows the characters;
                    // PasswordTransformationMethod below masks them again.
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    canSee = true;
                    iv_show.setImageResource(R.drawable.ic_visible);
                } else {
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    canSee = false;
                    iv_show.setImageResource(R.drawable.ic_invisible);
                }
                break;
            case R.id.bt_login:
                nextBtn();
                break;
        }
    }


    /**
     * 判断用户基本信息是否合法
     *
     * @param mobilePhone
     */
    public void CheckUserBaseInfo(String mobilePhone, String passWord, String sms) {
        // These key names differ from the ones in getMessageVerifyCode, and each must match what
        // its endpoint reads.
        Map param = new HashMap<>();
        param.put("mobilePhone", mobilePhone);
        param.put("passWord", passWord);
        param.put("sms_code", sms);
        // Tag 102 tells httpOnSuccess to treat the reply as the result of the account check.
        sendHttpRequest("/sysUserInfo/checkUserInfo", param, 102, true);
    }

    /**
     * 获取验证码
     */
    public void getMessageVerifyCode() {
        Map param = new HashMap<>();
        param.put("mobile_phone", ed_uname.getText().toString());
        // The value "3" marks the code as one for resetting or changing a password.
        param.put("op_type", "3");//3 找回密码或修改密码
        param.put("password", ed_pwd.getText().toString());
        sendHttpRequest("/MessageCodeController/sendMessageService", param, 101, true);
    }

    @Override
    public void httpOnSuccess(int type, String s) {
        super.httpOnSuccess(type, s);
        // If decryption throws, this stays null, and parsing then fails inside the catch at the
        // end, so only the toast "解密有误" is shown.
        String decrypString = null;
        try {
            // Replies containing ":-22" are parsed as they arrive; all others are decrypted first.
            if (!s.toString().contains(":-22")) {
                decrypString = CryptoUtils.decryptString(s.toString());
            } else {
                decrypString = s.toString();
            }
        } catch (Exception e) {
            Toast.makeText(this, "解密有误", 1000).show();
            e.printStackTrace();
        }
        ResultMsg result = null;
        try {
            result = JSON.parseObject(decrypString, ResultMsg.class);
            // The parameter type is the request tag, while this.type below is the screen mode
            // passed on to ModifyPwdActivity.
            if (type == 102) {
                if (result.getCode() == 0) {
                    Intent intent = new Intent(this, ModifyPwdActivity.class);
                    // This is the number saved by the last nextBtn call, which happens before the
                    // check request is sent.
                    intent.putExtra("mobilePhone", mobilePhone);
                    intent.putExtra("type", this.type);
                    startActivity(intent);
                } else {
                    new CustomToast(CheckUserInfoActivity.this, result.getMsg());
                }
            } else if (type == 101) {
                if (result.getCode() == 0) {
                    // A code reply with code 0 starts the 60-second countdown; any other code
                    // shows only the server message.
                    timeCount.start();
                    new CustomToast(CheckUserInfoActivity.this, result.getMsg());
                } else {
                    new CustomToast(CheckUserInfoActivity.this, result.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nextBtn() {
        // The number is saved to the field and to UserSession before validation, so a rejected
        // entry is still stored.
        mobilePhone = ed_uname.getText().toString().trim();
        UserSession.getInstance().setMobile(mobilePhone);
        String sms = ed_mess.getText().toString().trim();
        String password = ed_pwd.getText().toString().trim();
        if (StringFileUtils.isEmpty(mobilePhone)) {
            new CustomToast(getApplication(), "请输入销售宝账号（11位手机号）");
        } else if (StringFileUtils.isNotEmpty(mobilePhone) && mobilePhone.length() < 11) {
            new CustomToast(getApplication(), "请输入销售宝账号（11位手机号）");
        } else if (StringFileUtils.isEmpty(sms)) {
            new CustomToast(getApplication(), "请输入短信验证码");
        } else if (StringFileUtils.isEmpty(password)) {
            new CustomToast(getApplication(), "请输入手机号服务密码");
        } else {
            /**1、判断用户基本信息是否合法*/
            CheckUserBaseInfo(mobilePhone, password, sms);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before injection sets the content view, because
        // Android rejects window features after content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Injection must come before initView, because initView uses the injected views.
        x.view().inject(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the class an onEvent-style method for EventBus to find; every event type falls to the
     * default branch and is ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
