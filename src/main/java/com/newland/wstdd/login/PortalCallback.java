/*
 * Handles the reply to the request sent by LoginManager.modifyDefaultPortal and keeps its own copy
 * of that call's activity and login fields. On success or error it closes the shared loading
 * dialog. On success it decrypts the reply unless it contains ":-22" and hands it to
 * LoginManager.handleLoginResult. Unlike ChannelLoginCallback, it gives no weak-password notice.
 */
package com.newland.wstdd.login;

import android.app.Activity;
import android.widget.Toast;

import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.travel.utils.CryptoUtils;

class PortalCallback extends MyCallBack {
    private final Activity activity;
    private final String phone;
    private final String password;
    private final boolean goMain;
    private final String code;
    private final String loginType;

    /**
     * @param activity  活动实例
     * @param phone     电话号码
     * @param password  密码
     * @param goMain    是否跳转到主界面
     * @param code      验证码
     * @param loginType 登录类型
     */
    PortalCallback(Activity activity, String phone, String password, boolean goMain, String code, String loginType) {
        super();
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.goMain = goMain;
        this.code = code;
        this.loginType = loginType;
    }

    public void handleResponse(String response) {
        super.onSuccess(response);
        // 关闭加载对话框
        if (LoginManager.loadingDialog != null) {
            LoginManager.loadingDialog.dismiss();
        }
        // Clearing the shared field lets the next request create a fresh loading dialog.
        LoginManager.loadingDialog = null;
        try {
            String plainText;
            //非异常返回值，需要解密
            if(!response.toString().contains(":-22")){
                plainText= CryptoUtils.decryptString(response.toString());
            }else {
                plainText=response.toString();
            }
            // code goes in the key position, so handleLoginResult's "888888" check looks at the
            // code value.
            LoginManager.handleLoginResult(activity, plainText,phone,password,goMain,code,loginType);

        } catch (Exception e) {
            // 解密错误提示
            Toast.makeText(activity, "解密有误", 1000).show();
            e.printStackTrace();
        }

    }

    /**
     * @param t       异常实例
     * @param isOnCallback 回调状态，可以根据该参数进行相应处理
     */
    @Override
    public void onError(Throwable t, boolean isOnCallback) {
        super.onError(t, isOnCallback);
        // 关闭加载对话框
        if (LoginManager.loadingDialog != null) {
            LoginManager.loadingDialog.dismiss();
        }
        LoginManager.loadingDialog = null;
    }

    /**
     * 成功回调
     *
     * @param result 返回结果
     */
    @Override
    public void onSuccess(Object result) {
        // The cast expects the body as a String; any other type throws ClassCastException before
        // handleResponse runs.
        handleResponse((String) result);
    }
}
