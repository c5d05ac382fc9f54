/*
 * Handles the server reply to the request sent by LoginManager.channelLogin. It closes the shared
 * loading dialog and decrypts the reply unless it contains ":-22". It shows a notice when the
 * entered password fails the strength check, then passes the text and the manager's stored login
 * fields to LoginManager.handleLoginResult. On a network error it only closes the dialog.
 */
package com.newland.wstdd.login;

import android.widget.Toast;

import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;

class ChannelLoginCallback extends MyCallBack {
    /**
     * The manager whose phone, password, goMain, code and loginType fields were set by login
     * before the request was posted.
     */
    final LoginManager manager;
    ChannelLoginCallback(final LoginManager this$0) {
        this.manager = this$0;
    }

    public void handleResponse(String response) {
        super.onSuccess(response);
        if (LoginManager.loadingDialog != null)
            LoginManager.loadingDialog.dismiss();
        // Cleared even when it was already null, so the next request can create a fresh loading
        // dialog.
        LoginManager.loadingDialog = null;
        try {
            String plainText;
            // Replies containing ":-22" are passed on unchanged; all others must decrypt, and a
            // decryption failure goes to the catch below.
            if(!response.toString().contains(":-22")){
                plainText= CryptoUtils.decryptString(response.toString());
            }else {
                plainText=response.toString();
            }
            if(StringFileUtils.isNotEmpty(manager.password)){
                if(!StringFileUtils.isValidPassword(manager.password))
                    new CustomToast(LoginManager.activity,"您当前为弱密码，请及时修改密码。"+"密码长度为8-12位，"+"且由字母大写、字母小写、数字、特殊字符的至少3种组合！");
            }
            // code goes in the key position, so handleLoginResult's "888888" check looks at the
            // code value; exceptions thrown there also end in the catch.
            LoginManager.handleLoginResult(LoginManager.activity, plainText,manager.phone,manager.password,manager.goMain,manager.code,manager.loginType);


        }catch (Exception e){
            Toast.makeText(LoginManager.activity, "解密有误", 1000).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable param1Throwable, boolean param1Boolean) {
        super.onError(param1Throwable, param1Boolean);
        if (LoginManager.loadingDialog != null) {
            LoginManager.loadingDialog.dismiss();
            LoginManager.loadingDialog = null;
        }
    }

    @Override
    public void onSuccess(Object param1Object) {
        handleResponse((String)param1Object);
    }
}
