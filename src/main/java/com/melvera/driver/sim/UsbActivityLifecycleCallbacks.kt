/*
 * Watches activity lifecycles for the USB driver and acts only when an activity is destroyed. Once
 * usbApi.close reports true, the callback unregisters itself. A false result keeps it registered,
 * so the next destroyed activity is tried as well.
 */
package com.melvera.driver.sim

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 创建驱动的界面关闭时，注销 USB 广播并关闭连接
 */
internal class UsbActivityLifecycleCallbacks(private val usbApi: UsbApi) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (usbApi.close(activity)) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
