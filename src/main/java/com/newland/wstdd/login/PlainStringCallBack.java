/*
 * Fixes MyCallBack's type parameter to String and adds no behaviour.
 */
package com.newland.wstdd.login;

import com.newland.wstdd.http.MyCallBack;

class PlainStringCallBack extends MyCallBack<String> {}
