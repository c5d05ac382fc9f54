/*
 * Puts a copy of the account into UserSession, with mssisn and password passed through
 * CryptoUtils.decryptString. It then persists the original account object, unchanged, on a
 * LoginAccountSaveTask thread.
 */
package com.newland.wstdd.session;

import android.content.Context;

import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.travel.utils.CryptoUtils;

/**
 * 保存用户登录信息
 */
public class LoginSessionSaver {
    public static void saveLoginAccount(LoginAccount account, Context context){
        try{
            LoginAccount after = new LoginAccount();
            after.setMssisn(CryptoUtils.decryptString(account.getMssisn()));
            after.setLogintime(account.getLogintime());
            after.setOperaid(account.getOperaid());
            after.setPassword(CryptoUtils.decryptString(account.getPassword()));
            after.setRole(account.getRole());
            after.setRolename(account.getRolename());
            after.setUserid(account.getUserid());
            after.setDefault_portal(account.getDefault_portal());
            UserSession.getInstance().setAccount(after);
            // Reached only if both decryptions succeed; an exception before this point skips both
            // the session update and the save.
            new LoginAccountSaveTask(context, account).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
