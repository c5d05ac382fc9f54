/*
 * Abstract afinal AjaxCallBack for requests that show no UI: start and failure pass straight to
 * the base class, while progress and success do nothing until a subclass overrides them.
 */
package com.newland.wstdd.http;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class NoDialogCallBackUtils extends AjaxCallBack {


    public NoDialogCallBackUtils() {

    }



    @Override
    public void onFailure(Throwable t, int errorNo,
                          String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }


    @Override
    public void onLoading(long count, long current) {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onSuccess(Object result) {

    }


}
