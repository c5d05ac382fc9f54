/*
 * Gathers login and launch timings from UserSession, plus device and location details, into a
 * parameter map. It posts that map through XUtil.Post to /loginLog/recordLog under the configured
 * remotePath. Reading the timings also consumes them: beginTime and launchTime are reset to null,
 * so each measured interval is sent at most once.
 */
package com.newland.wstdd.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginLogReporter {
    /**
     * 上报登录日志
     */
    public static void reportLoginLog(final Activity activity, Context context, String logId){
        Date endTime = new Date(System.currentTimeMillis());
        Date beginTime = UserSession.getInstance().getBeginTime();
        Date launchTime = UserSession.getInstance().getLaunchTime();
        Date launchEndTime = UserSession.getInstance().getLaunchEndTime();
        long duration = 0;
        long launchdurtaion = 0;
        if(beginTime != null){
            // Milliseconds since beginTime; e.g. begin 10:00:00.000 and now 10:00:05.000 give
            // 5000.
            duration = endTime.getTime() - beginTime.getTime();
            UserSession.getInstance().setBeginTime(null);
        }else{
            // With no beginTime, the end time is sent as null and duration stays 0.
            endTime = null;
        }
        if(launchTime != null){
            // A non-null launchTime needs launchEndTime set as well, or getTime throws
            // NullPointerException.
            launchdurtaion = launchEndTime.getTime() - launchTime.getTime();
            UserSession.getInstance().setLaunchTime(null);
        }else{
            launchEndTime = null;
        }
        final String remotePath = HttpClientConfig.getProperty("remotePath") + "/loginLog/recordLog";
        String loginType = UserSession.getInstance().getRoleName();
        // Coordinates are read from the preference keys "latitude" and "longitude".
        double latitude = PrefsUtils.getDouble(context, "latitude");
        double longitude = PrefsUtils.getDouble(context, "longitude");
        Map map = new HashMap();
        // device_type is "2" for a pad and "1" otherwise.
        if(DeviceUtils.isPad(activity)){
            map.put("device_type", "2");
        }else{
            map.put("device_type", "1");

        }
        map.put("imei", AppInfoUtils.getDeviceId2(activity));
        map.put("os_type", "Android");
        map.put("models", Build.MODEL);//机型
        map.put("login_type", loginType);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("begin_time", beginTime);
        map.put("end_time", endTime);
        map.put("duration", duration);
        map.put("launch_time", launchTime);
        map.put("launch_endtime", launchEndTime);
        map.put("launch_duration", launchdurtaion);
        map.put("logId", logId);
        XUtil.Post(context, remotePath, map, true,
                new LoginLogCallBack());
    }
}
