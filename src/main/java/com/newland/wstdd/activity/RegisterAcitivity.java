/*
 * Registration screen where the user enters a mobile number, requests an SMS code, ticks the
 * agreement and submits. The code request goes out as request 101 and the check as 102, and both
 * answers come back through httpOnSuccess, which decrypts them and parses them into a ResultMsg. A
 * refused send finishes the 60-second countdown early. A passed check opens UserInfoActivity with
 * the number, and the agreement tick is also kept in the static isAgree.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CodeCountDownTimer;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.LoginTextWatcher;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The register Acitivity.
 * 注册
 *
 */
@ContentView(R.layout.activity_register)
public class RegisterAcitivity extends MyBaseActivity {

    @ViewInject(R.id.baseview_title)
    private TextView tv_title;
    @ViewInject(R.id.reg_uid)
    private EditText ed_phone;
    @ViewInject(R.id.reg_mess)
    private EditText ed_sms;
    @ViewInject(R.id.bt_check)
    private Button bt_check;
    @ViewInject(R.id.tv_sms)
    private TextView tv_sms;
    @ViewInject(R.id.iv_clean)
    private ImageView iv_clean;
    @ViewInject(R.id.bt_register)
    private Button bt_register;
    /**
     * Counts down 60000 ms, i.e. 60 seconds, on the SMS link. It is started before each code
     * request and finished early when the server refuses.
     */
    private CodeCountDownTimer timeCount;


    String code;
    String phoneNum;
    private boolean agree;
    /**
     * Holds "0" while the agreement is ticked and null otherwise. Because it is static, it
     * outlives this screen until a passed check clears it.
     */
    public static String  isAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before inject, which sets the layout from @ContentView; asking for a
        // window feature after content is added throws.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        x.view().inject(this);
        tv_title.setText("注  册");

        ed_phone.addTextChangedListener(new LoginTextWatcher(iv_clean, ed_phone, ed_sms, bt_register, tv_sms,null,this));
        ed_sms.addTextChangedListener(new LoginTextWatcher(null, ed_phone, ed_sms, bt_register, null,null,this));
        timeCount = new CodeCountDownTimer(this, 60000, tv_sms);

    }

    @Event({R.id.tv_logindetail, R.id.ll_check, R.id.baseview_left, R.id.bt_register, R.id.tv_sms})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.baseview_left:
                finish();
                break;
            case R.id.tv_logindetail:
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", "html/my/H5open.html");
                intent.putExtra("title", "销售宝账号体系协议说明");
                startActivity(intent);
                break;
            case R.id.tv_sms: //获取验证码
                String phone = ed_phone.getText().toString().trim();
                // An entry that is present but not 11 characters long, e.g. 10 digits, gets the
                // format message, and an empty one gets the prompt. Only an 11-character entry
                // starts the countdown and sends request 101.
                if (StringFileUtils.isNotEmpty(phone) && phone.length() != 11) {
                    new CustomToast(this,"格式有误！请输入11位的移动手机号！");
                } else if (StringFileUtils.isEmpty(phone)) {
                	new CustomToast(this,"请输入手机号！");
                } else {
                    timeCount.start();
                    getMessageVerifyCode(phone);
                }

                break;
            case R.id.ll_check:
            	phoneNum = ed_phone.getText().toString().trim();
                code = ed_sms.getText().toString().trim();
                // Toggles the tick. Ticking lights the register button only when both number and
                // code are already filled, while unticking always dims it.
                if (agree != true) {
                    agree = true;
                    isAgree = "0";
                    bt_check.setBackgroundResource(R.drawable.ic_checked);
                    if (StringFileUtils.isNotEmpty(code) && StringFileUtils.isNotEmpty(phoneNum))
                        bt_register.setBackgroundResource(R.drawable.btn_login_bg);
                } else {
                    agree = false;
                    isAgree = null;
                    bt_check.setBackgroundResource(R.drawable.ic_check);
                    bt_register.setBackgroundResource(R.drawable.btn_login_enable);

                }
                break;
            case R.id.bt_register:
            	phoneNum = ed_phone.getText().toString().trim();
                code = ed_sms.getText().toString().trim();
                // Checks run in order: number present, number 11 characters, code 6 characters,
                // code present, agreement ticked. The first failing check shows its message and
                // nothing is sent; a 5-digit code fails the length check before the empty check is
                // reached.
                if (StringFileUtils.isEmpty(phoneNum)) {
                	new CustomToast(this,"请输入手机号！");
                } else if(StringFileUtils.isNotEmpty(phoneNum)&& phoneNum.length()!=11){
                	new CustomToast(this,"格式有误！请输入11位的移动手机号！");
                } else if (StringFileUtils.isNotEmpty(code) && code.length() != 6) {
                	new CustomToast(this,"短信验证码输入有误！");
                } else if (StringFileUtils.isEmpty(code)) {
                	new CustomToast(this,"请输入验证码");
                } else if (!agree) {
                	new CustomToast(this,"请确认是否同意协议说明");
                } else {
                    timeCount.start();
                    CheckVerifyCode(phoneNum, code);
                }

                break;
        }
    }

    public void CheckVerifyCode(String phoneNbr, String verifyCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_phone", ed_phone.getText().toString());
        params.put("code", ed_sms.getText().toString());
        // Encrypted request 102; httpOnSuccess uses its answer to decide whether the user moves
        // on.
        sendHttpRequest("/MessageCodeController/checkVerifyCode", params, 102, true);
    }

    public void getMessageVerifyCode(String phoneNbr) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_phone", phoneNbr);
        params.put("op_type", "1");
        // Encrypted request 101; httpOnSuccess acts only on a refusal.
        sendHttpRequest("/MessageCodeController/sendMessageService", params, 101, true);

    }


   

    @Override
    public void httpOnSuccess(int requestCode, String result) {
        super.httpOnSuccess(requestCode, result);
        String jiEmi = result.toString();
        try {
            // Replies containing ":-22" are parsed as they are, and all others are decrypted
            // first. If decryption throws, a toast shows and the raw text is parsed instead.
            if (!result.toString().contains(":-22")) {
                jiEmi = CryptoUtils.decryptString(result.toString());
            } else {
                jiEmi = result.toString();
            }
        } catch (Exception e) {
            Toast.makeText(this, "解密有误", 1000).show();
            e.printStackTrace();
        }
        try {
            ResultMsg model = JSON.parseObject(jiEmi, ResultMsg.class);
            if (requestCode == 101) {
                // For 101, any non-zero code counts as a refusal: the countdown is finished and
                // the server's message is shown.
                if (model.getCode() != 0) {
                    timeCount.onFinish();
                   new CustomToast(this,model.getMsg());
                }

            } else if (requestCode == 102) {
                    // For 102, only code -1 is a rejection. Every other code, including other
                    // non-zero ones, clears isAgree and opens UserInfoActivity with the typed
                    // number.
                    if (model.getCode() == -1) {
                       new CustomToast(this,model.getMsg());
                    } else {
                        isAgree = null;
                        Intent intent = new Intent(this, UserInfoActivity.class);
                        intent.putExtra("mobile", ed_phone.getText().toString());
                        startActivity(intent);
                    }
            }
        } catch (Exception e) {
            // A reply that cannot be parsed is only logged, so the user sees no message.
            e.printStackTrace();
        }
    }


}
