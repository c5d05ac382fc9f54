/*
 * Background thread that stores one LoginAccount in the local database. It updates the existing
 * record when a row with the same userid is found and inserts a new one otherwise.
 */
package com.newland.wstdd.session;

import android.content.Context;

import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.travel.utils.DbHolder;

import java.util.List;

/**
 * 保存用户的登录信息和密码信息
 */
class LoginAccountSaveTask extends Thread{
    private final Context context;
    private final LoginAccount account;

    LoginAccountSaveTask(Context context ,LoginAccount account){
        super();
        this.context = context ;
        this.account = account;
    }

    public void run() {
        try {
            //首先查询本地数据库中是否已经保存过该用户信息
            //若已存在，更新用户密码，若不存在，添加用户登录信息和密码
            List<LoginAccount> accounts = DbHolder.getInstance().getDb(context).selector(LoginAccount.class).where("userid","=",account.getUserid()).findAll();
            if (accounts != null && accounts.size() > 0){
                // On update only these three columns are written; other stored fields keep their
                // old values.
                String[] before = new String[]{"password","role","rolename"};
                DbHolder.getInstance().getDb(context).update(account, before);
            }else{
                DbHolder.getInstance().getDb(context).save(account);
            }
        }catch (Exception e){
            // Failures are only printed, so the caller is never told whether the save worked.
            e.printStackTrace();
        }

    }
}
