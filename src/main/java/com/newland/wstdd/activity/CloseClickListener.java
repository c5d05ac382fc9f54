/*
 * Dialog button handler that closes web content. With closeAll set, it calls the activity's
 * clearStatck. Otherwise it detaches and destroys the activity's web view, nulls the field and
 * finishes the activity. In both cases updateMenuEndTime(true) runs last.
 */
package com.newland.wstdd.activity;

import android.content.DialogInterface;
import android.view.ViewGroup;

class CloseClickListener implements DialogInterface.OnClickListener{

    final WebViewActivity activity;

    private final boolean closeAll;

    CloseClickListener(WebViewActivity activity, boolean closeAll) {
        this.activity=activity;
        this.closeAll=closeAll;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(closeAll){
            activity.clearStatck();
        } else{
            if(activity.webView !=null){
                // The view is removed from its parent before destroy, and the field is nulled
                // afterwards, so code that tests webView for null does not reach a destroyed view.
                ViewGroup parent = (ViewGroup) activity.webView.getParent();
                if(parent!=null){
                    parent.removeView(activity.webView);
                }
                activity.webView.destroy();
                activity.webView =null;
            }
            activity.finish();
        }
        activity.updateMenuEndTime(true);
    }
}
