/*
 * Handles a tap on a title popup item by sharing the page, reporting the button to the web page,
 * or opening a new web view page, depending on the item.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.entity.ActionItem;
import com.newland.wstdd.travel.utils.ShareUtils;
import com.newland.wstdd.view.TitlePopup;

import java.util.HashMap;

class TitlePopupItemListener implements TitlePopup.OnItemOnClickListener {
	final WebViewActivity  activity;
	TitlePopupItemListener(WebViewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(ActionItem item, int position) {
		String type = item.getType();
		// Button id "000003" is checked first and always shares, whatever the item's type is.
		if (item.getButtonId().equals("000003")) {
			ShareUtils.getInstance().share(activity, activity.headerLayout, 
					activity.myBgDialogView,activity. webView);
		} else {
			if (type.equals("1")) {
				// type 1: no action
			} else if (type.equals("2")) {

				// Type 2 reports the tapped buttonId and the activity's check_in value to the page
				// through onCallBack.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("buttonId", item.getButtonId());
				jsonObj.put("check_in", activity.check_in);
				activity.onCallBack(jsonObj.toJSONString());

			} else if (type.equals("3")) {
				// Type 3 expects the action to be a JSON object with a data object holding url and
				// title.
				JSONObject action = JSONObject.parseObject(item.getAction());
				JSONObject data = action.getJSONObject("data");
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", data.getString("url"));
				intent.putExtra("flag", 1);
				// The map is always empty, so the parms extra is always the empty JSON object
				// "{}".
				HashMap<String, String> map = new HashMap<String, String>();
				Bundle bundle = new Bundle();
				bundle.putCharSequence("title", data.getString("title"));
				intent.putExtras(bundle);
				intent.putExtra("parms", JSON.toJSONString(map));
				// The new page uses flag 1 and request code 1, so its result comes back to this
				// activity's onActivityResult.
				activity.startActivityForResult(intent, 1);
			}

		}
	}

}
