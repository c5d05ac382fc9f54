/*
 * Shows a password login form with an image captcha and a custom on-screen keyboard for the
 * password. onCreate injects views, registers with EventBus and requests a captcha under a fresh
 * random key. The HTTP callbacks decrypt and parse the reply, then post a MessageEvent;
 * onEventMainThread turns it into a captcha image or a tap-to-retry text. The login button checks
 * the fields and passes them to LoginManager together with that same key, so the key must belong
 * to the captcha currently on screen.
 */
package com.newland.wstdd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.login.LoginManager;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.MessageEvent;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CaptchaGenerator;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.LoginTextWatcher;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;
import com.newland.wstdd.view.LoginKeyboard;
import com.newland.wstdd.view.MyKeyboardView;
import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登陆界面
 */
@ContentView(R.layout.activity_login)
public class LoginByPwdAcitivity extends MyBaseActivity {
    @ViewInject(R.id.ic_user)
    private ImageView ic_user;
    @ViewInject(R.id.ic_pwd)
    private ImageView ic_pwd;
    @ViewInject(R.id.ed_uname)
    private EditText ed_uname;
    @ViewInject(R.id.ed_pwd)
    private EditText ed_pwd;
    @ViewInject(R.id.bt_login)
    private Button bt_login;
    @ViewInject(R.id.qc_img)
    private ImageView img_qc;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;
    @ViewInject(R.id.qc_txt)
    private TextView tv_qc;
    @ViewInject(R.id.ed_qc)
    EditText ed_qc;
    @ViewInject(R.id.iv_clean)
    private ImageView iv_clean;

    @ViewInject(R.id.keyboard_layout)
    private LinearLayout key_layout;
    @ViewInject(R.id.keyboard_view)
    private MyKeyboardView keyboardView;//自定义软键盘
    /**
     * Replaced with a new instance on every touch of the password field.
     */
    private LoginKeyboard keyboard;

    /**
     * Static and only ever set to true here, once a tablet is detected; passed to CaptchaGenerator
     * when drawing the captcha.
     */
    public static boolean isPad = false;

    /**
     * True while the password is shown as plain text; flipped by taps on iv_show.
     */
    private boolean canSee;
    /**
     * Full stored phone number; ed_uname may show only a masked form of it, so login and the
     * switch to SMS login fall back to this value when the text contains '*'.
     */
    private String mobile = "";

    private MessageEvent messageEvent;
    private CustomToast toast;
    /**
     * Static key of the latest captcha request; each getVerifyCode call replaces it, and loginBtn
     * sends it so the server can match the typed code.
     */
    private static String randomKey;
    /**
     * Captcha text from the server, used only to draw the image; login sends what the user typed
     * instead.
     */
    private String code;
    @ViewInject(R.id.tv_logintype)
    private TextView tv_logintype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before any view field is touched below.
        x.view().inject(this);
        // Registered before the captcha request is sent, so the event posted from its callback has
        // a subscriber; undone in onDestroy.
        EventBus.getDefault().register(this);
        if (DeviceUtils.isTablet(this)) {
            isPad = true;
        }
        getVerifyCode();
        // Each watcher sees all three fields and the login button; only the username watcher gets
        // the clear icon and only the password watcher gets the show icon.
        ed_uname.addTextChangedListener(new LoginTextWatcher(iv_clean, ed_uname, ed_pwd, ed_qc, bt_login, null));
        ed_pwd.addTextChangedListener(new LoginTextWatcher(null, ed_uname, ed_pwd, ed_qc, bt_login, iv_show));
        ed_qc.addTextChangedListener(new LoginTextWatcher(null, ed_uname, ed_pwd, ed_qc, bt_login, null));
        mobile = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
        if (StringFileUtils.isNotEmpty(mobile)) {
            // Masks the middle digits, e.g. "12345678901" becomes "123" + "****" + "8901".
            String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            ed_uname.setText(phone);
        }
        // Records in the shared session when the login screen finished starting.
        Date now = new Date(System.currentTimeMillis());
        UserSession.getInstance().setLaunchEndTime(now);
    }

    /**
     * Always returns false so the EditText still handles the touch itself (focus, cursor).
     */
    @Event(value = {R.id.ed_pwd, R.id.ed_uname, R.id.ed_qc}, type = View.OnTouchListener.class)
    private boolean OnTouchListener(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ed_pwd:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the system input method so only the custom keyboard is used for the
                    // password.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The original input type is read first and restored right after TYPE_NULL, so
                    // the field keeps its password type.
                    int inType = ed_pwd.getInputType();
                    ed_pwd.setInputType(InputType.TYPE_NULL);
                    ed_pwd.setInputType(inType);
                    // The keyboard's ok action moves focus on to the captcha field.
                    keyboard = new LoginKeyboard(this, keyboardView, ed_pwd, new LoginKeyboard.OnKeyBoardFunctionListener() {
                        @Override
                        public void ok() {
                            ed_qc.requestFocus();
                        }
                    });
                    // Without focus the layout is made visible if the keyboard view is hidden;
                    // with focus the cursor is moved to the end before showing.
                    if (!ed_pwd.hasFocus()) {
                        if (keyboardView.getVisibility() == View.INVISIBLE) {
                            key_layout.setVisibility(View.VISIBLE);
                        }
                        keyboard.showKeyboard();
                    } else {
                        ed_pwd.setSelection(ed_pwd.getText().toString().length());
                        ed_pwd.requestFocus();
                        keyboard.showKeyboard();
                    }
                }
                break;
            case R.id.ed_uname:
                // Touching the username or captcha field hides the custom keyboard and its layout
                // so the normal input method can be used.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.setVisibility(View.INVISIBLE);
                    key_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.ed_qc:
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    keyboardView.setVisibility(View.INVISIBLE);
                    key_layout.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    private void loginBtn() {
        String username = ed_uname.getText().toString().trim();
        // Stores the text as typed, so a masked name reaches the session in its masked form.
        UserSession.getInstance().setMobile(username);
        String password = ed_pwd.getText().toString().trim();
        String code = ed_qc.getText().toString().trim();
        // A masked name such as "123****8901" is replaced by the stored full number before
        // validation.
        if (username.contains("*")) {
            username = mobile;
        }
        // Checks run in order: wrong length (not 11 characters), empty name, empty password, empty
        // captcha; only when all pass is LoginManager called, with randomKey and the typed code.
        if (StringFileUtils.isNotEmpty(username) && username.length() != 11) {
            new CustomToast(LoginByPwdAcitivity.this, "格式有误,请确认！以BOP工号登录营业员工作台的功能已取消，需注册销售宝账号后登录！");
        } else if (StringFileUtils.isEmpty(username)) {
            new CustomToast(LoginByPwdAcitivity.this, "请输入销售宝账号！");
        } else if (StringFileUtils.isEmpty(password)) {
            new CustomToast(LoginByPwdAcitivity.this, "请输入密码！");
        } else if (StringFileUtils.isEmpty(code)) {
            new CustomToast(LoginByPwdAcitivity.this, "请输入验证码！");
        } else {
            new LoginManager().login(this, username, password, "", "", true, randomKey, code, "2", "");
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Event(value = {R.id.bt_login, R.id.bt_register, R.id.tv_modifypwd, R.id.iv_show, R.id.qc_img, R.id.qc_txt, R.id.iv_clean
            , R.id.tv_logindetail, R.id.tv_logintype})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_show://改变密码性
                // Switches between plain and masked text and swaps the icon to match.
                if (!canSee) {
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
                loginBtn();
                break;
            case R.id.qc_img:
                // Tapping the image clears the typed code before fetching a new captcha; the text
                // shown after a failure only refetches.
                ed_qc.setText("");
                getVerifyCode();
                break;
            case R.id.qc_txt:
                getVerifyCode();
                break;
            case R.id.bt_register:
                Intent intent = new Intent(LoginByPwdAcitivity.this, RegisterAcitivity.class);
                startActivity(intent);
                break;
            case R.id.tv_modifypwd:
                Intent checkIntent = new Intent(getApplicationContext(), CheckUserInfoActivity.class);
                checkIntent.putExtra("type", 1);
                startActivity(checkIntent);
                break;
            case R.id.tv_logintype:
                // Keeps the stored number when the field still shows the masked form, otherwise
                // takes the typed text, and hands it to LoginByMesActivity through UserSession.
                if (!ed_uname.getText().toString().contains("*")) {
                    mobile = ed_uname.getText().toString();
                }
                UserSession.getInstance().setMobile(mobile);
                startActivity(new Intent(this, LoginByMesActivity.class));
                break;
            case R.id.tv_logindetail:
                Intent intent2 = new Intent(getApplicationContext(), WebViewActivity.class);
                intent2.putExtra("url", "html/my/H5open.html");
                intent2.putExtra("title", "销售宝账号体系协议说明");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // A new 10-character key is made per request, so any earlier captcha no longer matches.
        randomKey = StringFileUtils.randomString(false, 10);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("key", randomKey);
        // Request code 101 routes the reply to the captcha branches in httpOnSuccess and
        // httpOnFailure.
        sendHttpRequest("/verificationCodeController/getVerificationCode", paramsMap, 101, true);
    }

    @Override
    public void httpOnFailure(int requestCode, String result) {
        super.httpOnFailure(requestCode, result);
        switch (requestCode) {
            case 101:
                // Type 1 makes onEventMainThread show the retry text instead of the image.
                messageEvent = new MessageEvent(1);
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    @Override
    public void httpOnSuccess(int requestCode, String result) {
        super.httpOnSuccess(requestCode, result);
        ResultMsg resultMsg = null;
        String res = null;
        try {
            // Replies containing the ":-22" marker are parsed as-is; all others are decrypted
            // first, and a decryption error shows a toast and leaves res null.
            if (!result.toString().contains(":-22")) {
                res = CryptoUtils.decryptString(result.toString());
            } else {
                res = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "解密有误", Toast.LENGTH_LONG).show();
        }
        try {
            JSONObject jsb;
            // Any parse or access error in this block is caught and dropped, so the screen stays
            // as it was.
            resultMsg = JSON.parseObject(res, ResultMsg.class);
            switch (requestCode) {
                case 101:
                    // On success the data is re-parsed as JSON and posted as a type 2 event; any
                    // other code posts type 1.
                    if (resultMsg.getCode() == ResultMsg.SUCCESS_CODE) {
                        jsb = JSON.parseObject(resultMsg.getData().toString());
                        messageEvent = new MessageEvent(jsb.toString(), 2);
                        EventBus.getDefault().post(messageEvent);
                    } else {
                        messageEvent = new MessageEvent(1);
                        EventBus.getDefault().post(messageEvent);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press while the keyboard is showing only hides it; the next one leaves
        // the screen.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be changed directly; type 2 reads the
     * "code" field and draws it as the captcha image.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case 1:
                tv_qc.setVisibility(View.VISIBLE);
                img_qc.setVisibility(View.GONE);
                break;
            case 2:
                JSONObject jt = JSON.parseObject(event.getMessage());
                code = jt.getString("code");
                tv_qc.setVisibility(View.GONE);
                img_qc.setVisibility(View.VISIBLE);
                img_qc.setImageBitmap(CaptchaGenerator.getInstance().createImage(this, code, isPad));
                break;
            default:
                break;
        }
    }
}
