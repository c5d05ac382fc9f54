/*
 * Finds a USB device that matches a caller's predicate, gets permission for it and opens it, then
 * carries transfers over the bulk endpoints of its first interface. Construction registers a
 * receiver for attach, detach and permission broadcasts. The call order is findAndConnect, then
 * openDevice, then transfer, because each later step dereferences the device or endpoints with !!.
 * Permission answers arrive asynchronously through the receiver, which then invokes the stored
 * success or denial callback.
 */
package com.melvera.driver.sim

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager

internal class UsbApi(private val context: Context) {
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private var usbConnection: UsbDeviceConnection? = null
    private var device: UsbDevice? = null
    private var inEndpoint: UsbEndpoint? = null
    private var outEndpoint: UsbEndpoint? = null
    private var onSuccess: (() -> Unit)? = null
    private var onPermissionDenied: (() -> Unit)? = null

    /**
     * Lazy, so the same receiver instance is registered in init and later unregistered in close.
     */
    private val usbListener by lazy { UsbListener(this) }

    init {
        registerReceivers()
    }

    /**
     * Delegates to ApduUtils.exchange using interface 0 and the endpoints found by openDevice. It
     * throws if findAndConnect or openDevice has not set them.
     */
    fun transfer(data: ByteArray, sendOffset: Int, dst: ByteArray, timeout: Long, usePureSend: Boolean = false, useExtendedLength: Boolean = false): Int {
        return ApduUtils.exchange(data, sendOffset, dst, timeout, usbConnection, usePureSend, useExtendedLength, device!!.getInterface(0), inEndpoint!!, outEndpoint!!)
    }

    fun openDevice() {
        val intf = device!!.getInterface(0)
        for (i in 0 until intf.endpointCount) {
            val endPoint = intf.getEndpoint(i)
            if (endPoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                when (endPoint.direction) {
                    UsbConstants.USB_DIR_IN -> inEndpoint = endPoint
                    UsbConstants.USB_DIR_OUT -> outEndpoint = endPoint
                }
            }
        }
        usbConnection = usbManager.openDevice(device)
    }

    /**
     * 创建本对象的界面关闭时注销广播、关闭连接；别的界面返回 false
     */
    fun close(activity: Activity): Boolean {
        // This is a reference comparison, so only the exact activity instance that created this
        // object tears it down.
        if (activity !== context) return false
        context.unregisterReceiver(usbListener)
        usbConnection?.close()
        usbConnection = null
        return true
    }

    fun findAndConnect(isTarget: (UsbDevice) -> Boolean, onSuccess: () -> Unit, onNoDevice: () -> Unit, onPermissionRequesting: () -> Unit, onPermissionDenied: () -> Unit) {
        usbManager.deviceList.values.forEach { usbDevice ->
            if (isTarget(usbDevice)) {
                device = usbDevice
                // The callbacks are stored only on this branch, for the receiver to invoke once
                // the user answers the permission request.
                if (!usbManager.hasPermission(device)) { // 没有访问权限，首先向用户申请权限
                    requestUsbPermission(context, device!!)
                    onPermissionRequesting()
                    this.onSuccess = onSuccess
                    this.onPermissionDenied = onPermissionDenied
                } else {
                    onSuccess()
                }
                // This is a non-local return out of the inline forEach. Only the first matching
                // device is used, and onNoDevice is skipped.
                return
            }
        }
        onNoDevice()
    }

    private fun requestUsbPermission(context: Context, device: UsbDevice) {
        val intent = PendingIntent.getBroadcast(context, 0, Intent(USB_PERMISSION_ACTION), 0)
        usbManager.requestPermission(device, intent)
    }

    private fun registerReceivers() {
        val usbEventFilter = IntentFilter()
        usbEventFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        usbEventFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        usbEventFilter.addAction(USB_PERMISSION_ACTION)
        context.registerReceiver(usbListener, usbEventFilter)

        // Lifecycle callbacks are registered only when the object is built from an Activity; a
        // plain Context gets just the receiver.
        if (context is Activity) {
            context.application.registerActivityLifecycleCallbacks(UsbActivityLifecycleCallbacks(this))
        }
    }

    private class UsbListener(private val host: UsbApi) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {

            } else if (intent?.action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                // Clears the connection state, so openDevice and transfer fail until
                // findAndConnect runs again.
                host.device = null
                host.inEndpoint = null
                host.outEndpoint = null
                host.usbConnection = null
            } else if (intent?.action == USB_PERMISSION_ACTION) {
                val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                // Ignores permission results for any device other than the one chosen in
                // findAndConnect.
                if (usbDevice?.deviceName == host.device?.deviceName.toString()) {
                    val granted = host.usbManager.hasPermission(usbDevice)
                    // Success needs both the manager's current permission and the broadcast's
                    // granted flag. Denial fires only when permission is absent, so a mismatch
                    // between the two invokes neither callback.
                    if (granted && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        host.onSuccess?.invoke()
                    } else if (!granted) {
                        host.onPermissionDenied?.invoke()
                    }
                }
            }
        }
    }

    companion object {
        private const val USB_PERMISSION_ACTION = "com.melvera.ACTION_USB_PERMISSION"
    }
}
