/*
 * Shows the activity's title popup anchored to the clicked view.
 */
package com.newland.wstdd.activity;

import android.view.View;

class TitlePopupButtonListener implements View.OnClickListener{
	final WebViewActivity activity;
	TitlePopupButtonListener(WebViewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.titlePopup.show(v);
	}
}
