/*
 * Lets the user type a new password twice on a custom on-screen keyboard, checks both entries and
 * sends the new password to the server. initView reads "type" and "mobilePhone" from the launching
 * intent. nextBtn validates the input and calls ModifyPwd, which sends the request with code 101.
 * httpOnSuccess decodes the reply and, on success, stores the password locally and opens the login
 * or account screen according to type. The pwd field carries the value from nextBtn to
 * httpOnSuccess, so it must be set before the reply arrives.
 */
package com.newland.wstdd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;
import com.newland.wstdd.view.LoginKeyboard;
import com.newland.wstdd.view.MyKeyboardView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends MyBaseActivity {

    @ViewInject(R.id.bt_login)
    private Button bt_login;

    @ViewInject(R.id.ed_pwd)
    EditText ed_pwd;

    @ViewInject(R.id.ed_pwd1)
    EditText ed_confirm;

    @ViewInject(R.id.keyboard_view)
    private MyKeyboardView keyboardView;

    @ViewInject(R.id.keyboard_layout)
    private LinearLayout key_layout;

    /**
     * Rebuilt on every touch-up on either password field and bound to the field that was touched,
     * so it always types into the last field tapped.
     */
    private LoginKeyboard keyboard;

    @ViewInject(R.id.baseview_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_show)
    private ImageView iv_show;

    /**
     * Shared by both fields: false means both are masked, true means both show plain text, and the
     * iv_show icon follows it.
     */
    private boolean canSee;
    /**
     * 1 (also the default when the intent has no extra) is the retrieve flow that returns to
     * login; any other value is the modify flow that returns to account management.
     */
    private int type;
    private String mobilePhone;
    /**
     * The trimmed password that passed nextBtn's checks, kept until httpOnSuccess saves it.
     */
    private String pwd;

    /**
     * Hides the system soft keyboard on every touch event, not only on touch-up, and returns false
     * so the EditText still handles the touch itself (focus, cursor).
     */
    @Event(type = View.OnTouchListener.class, value = {R.id.ed_pwd1, R.id.ed_pwd})
    private boolean OnTouchListener(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.ed_pwd1:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inType = ed_confirm.getInputType();
                    ed_confirm.setInputType(InputType.TYPE_NULL);
                    ed_confirm.setInputType(inType);
                    // The keyboard's ok key moves focus to the other field, so confirming on the
                    // confirm field jumps back to the password field and the reverse.
                    keyboard = new LoginKeyboard(this, keyboardView, ed_confirm, new LoginKeyboard.OnKeyBoardFunctionListener() {
                        @Override
                        public void ok() {
                            ed_pwd.requestFocus();
                        }
                    });
                    // The custom keyboard is shown only if the field has focus; the cursor is put
                    // at the end of the existing text first.
                    if (ed_confirm.hasFocus()) {
                        ed_confirm.setSelection(ed_confirm.getText().toString().length());
                        ed_confirm.requestFocus();
                        keyboard.showKeyboard();
                    }
                }
                break;
            case R.id.ed_pwd:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inTypes = ed_pwd.getInputType();
                    ed_pwd.setInputType(InputType.TYPE_NULL);
                    ed_pwd.setInputType(inTypes);
                    keyboard = new LoginKeyboard(this, keyboardView, ed_pwd, new LoginKeyboard.OnKeyBoardFunctionListener() {
                        @Override
                        public void ok() {
                            ed_confirm.requestFocus();
                        }
                    });
                    if (ed_pwd.hasFocus()) {
                        ed_pwd.setSelection(ed_pwd.getText().toString().length());
                        ed_pwd.requestFocus();
                        keyboard.showKeyboard();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        ed_pwd.addTextChangedListener(new InputWatcher(ed_pwd,ed_confirm));
        ed_confirm.addTextChangedListener(new InputWatcher(ed_pwd,ed_confirm));
        // mobilePhone has no default and is sent in the request exactly as received, null
        // included.
        type = getIntent().getIntExtra("type",1);
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        if(type ==1){
            tv_title.setText("找回密码");
        }else{
            tv_title.setText("修改密码");
        }
    }

    @Event({R.id.baseview_left,R.id.iv_show,R.id.bt_login,R.id.ed_pwd1})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.baseview_left:
                finish();
                break;
            case  R.id.iv_show:
                // HideReturnsTransformationMethod renders the text as typed, and
                // PasswordTransformationMethod masks it again; both fields always switch together.
                if(!canSee){
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ed_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示明文
                    canSee =true;
                    iv_show.setImageResource(R.drawable.ic_visible);
                }else{
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ed_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    canSee = false;
                    iv_show.setImageResource(R.drawable.ic_invisible);
                }
                break;
            case R.id.bt_login:
                nextBtn();
                break;
            default:
                break;
        }


    }


    /**
     * The request code 101 is what httpOnSuccess matches to recognise this reply; the password
     * goes under the key "passWord".
     */
    public void ModifyPwd(String mobilePhone, String pwd ){
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobilePhone", mobilePhone);
        map.put("passWord", pwd);
        int what = 101;
        sendHttpRequest("/sysUserInfo/modifyPassword", map, what, true);
    }

    /**
     * 下一步
     */
    public void nextBtn() {
        // Both entries are trimmed, so " Abc12345 " and "Abc12345" count as equal. The checks run
        // in order (empty, mismatch, strength), and the first one that fails shows its toast and
        // returns, so only one message ever appears.
        pwd = ed_pwd.getText().toString().trim();
        String pwd1 = ed_confirm.getText().toString().trim();
        if (StringFileUtils.isEmpty(pwd) || StringFileUtils.isEmpty(pwd1)) {
            new CustomToast(getApplication(), "请输入密码!");
            return;
        } else if (!pwd.equals(pwd1)) {
            new CustomToast(getApplication(), "两次输入的登录密码不一致！");
            return;
        } else if (StringFileUtils.isValidPassword(pwd) == false) {// 密码强度
            new CustomToast(getApplication(), "您当前为弱密码，请及时修改密码。密码长度为8-12位，且由字母大写、字母小写、数字、特殊字符的至少3种组合！");
            return;
        }
        // pwd stays in the field so httpOnSuccess can store it once the server confirms.
        ModifyPwd(mobilePhone,pwd);
    }

    @Override
    public void httpOnSuccess(int what, String httpResult) {
        super.httpOnSuccess(what, httpResult);
        String obj = null;
        try {
            // A reply containing ":-22" is used as plain JSON; any other reply is decrypted first.
            // If decryption throws, obj stays null and only the toast reports it.
            if (httpResult.toString().contains(":-22")) {
                obj = httpResult.toString();
            } else {
                obj = CryptoUtils.decryptString(httpResult.toString());
            }
        } catch (Exception e) {
            Toast.makeText(this, "解密有误", 1000).show();
            e.printStackTrace();
        }

        try {
            ResultMsg resultmsg = JSON.parseObject(obj,
                    ResultMsg.class);
            // Code 0 is success. The server message is shown, the password is saved through
            // PrefsUtils under Contant.FXBPASSWORD, and this screen finishes after starting the
            // next one, so Back does not return to it.
            if (what == 101) {
                if (resultmsg.getCode() == 0) {
                    String msg = resultmsg.getMsg();
                    new CustomToast(this, msg) ;
                    PrefsUtils.putEncryptedString(this, Contant.cacheName,
                            Contant.FXBPASSWORD, pwd);
                    if(type == 1){
                        startActivity(new Intent(this,LoginByPwdAcitivity.class));
                    }else{
                        startActivity(new Intent(this,AccountManageAcitivity.class));
                    }

                    finish();
                } else {
                    new CustomToast(this, resultmsg.getMsg()) ;
                }
            }


        } catch (Exception e) {
            // Any failure while parsing or handling the reply is only printed; the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * Each field gets its own watcher holding both fields, so an edit in either one re-reads both.
     * Its pwd and pwd1 are separate from the activity's pwd field.
     */
    public class InputWatcher implements TextWatcher {

        private EditText ed_password;
        private EditText ed_password1;
        private String pwd;
        private String pwd1;

        public InputWatcher(EditText ed_password,EditText ed_password1) {
            super();
            this.ed_password = ed_password;
            this.ed_password1 = ed_password1;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // If the edited field becomes empty, the button gets btn_login_enable. If it has text
            // and the other field is also filled, the button gets btn_login. If only this field
            // has text, the background is left unchanged. Only the background changes: the button
            // stays clickable, and nextBtn still validates.
            if (!TextUtils.isEmpty(s)) {
                if(ed_password !=null){
                    pwd = ed_password.getText().toString();
                }
                if(ed_password1 !=null){
                    pwd1 = ed_password1.getText().toString();
                }
                if (StringFileUtils.isNotEmpty(pwd) && StringFileUtils.isNotEmpty(pwd1)) {
                    ModifyPwdActivity.this.bt_login.setBackgroundResource(R.drawable.btn_login);
                }
            } else {
                ModifyPwdActivity.this.bt_login.setBackgroundResource(R.drawable.btn_login_enable);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    }
}
