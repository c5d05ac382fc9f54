package com.newland.wstdd.login;

import com.newland.wstdd.http.MyCallBack;

/**
 * 登录日志上报回调
 */
class LoginLogCallBack extends MyCallBack<String> {}
