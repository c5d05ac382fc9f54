/*
 * Reports the outcome of an outgoing call back to WebViewActivity once the phone returns to idle.
 * The off-hook branch sets the activity's isLatelyLink flag when the number is empty or equals
 * callNumber. The idle branch reads and clears that flag and builds a JSON result with msg and
 * exeResult. It then stops listening through the activity's tm and hands the JSON text to
 * onCallBack. An off-hook must come before the idle event for it to count as a call; otherwise the
 * idle event reports "未拨通" with exeResult "1".
 */
package com.newland.wstdd.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

/**
 * 电话状态监听器
 */
class CallStateListener extends PhoneStateListener {

    final WebViewActivity activity;

    CallStateListener(WebViewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only the idle and off-hook states are handled; ringing and any other state fall to the
        // default branch and change nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                //是否真实的通话事件，若是则返回相对应的连接状态(未接通或已接通)
                JSONObject object=new JSONObject();
                // Clearing the flag at once means a later idle event with no new off-hook in
                // between is reported as not dialed.
                if (activity.isLatelyLink){
                    activity.isLatelyLink=false;
                    // Both connected and not answered use exeResult "0", because the call was
                    // placed; msg alone tells the two apart.
                    if (activity.getCallLogState(incomingNumber)){
                        object.put("msg","已接通");
                        object.put("exeResult","0");
                    }else{
                        object.put("msg","未接通");
                        object.put("exeResult","0");
                    }
                }else {
                    object.put("msg","未拨通");
                    object.put("exeResult","1");
                }

                // The null check and nulling tm make unregistering happen once, but onCallBack
                // still runs on every idle event that arrives.
                if (activity.tm!=null){
                    activity.tm.listen(activity.listener, PhoneStateListener.LISTEN_NONE);
                    activity.tm =null;
                }
                String jsonText = object.toString();
                activity.onCallBack(jsonText);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //摘机号码为空(拨出时系统不提供号码)或与拨打号码一致时，标记为本次拨出的通话
                if (incomingNumber == null || incomingNumber.length() == 0
                        || incomingNumber.equals(activity.callNumber)) {
                    activity.isLatelyLink = true;
                }
                break;
            default:
                break;
        }
    }
}
