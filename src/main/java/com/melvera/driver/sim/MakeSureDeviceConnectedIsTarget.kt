/*
 * Adapts the driver's smart-card interface check into a predicate that chooses which attached USB
 * device to connect.
 */
package com.melvera.driver.sim

import android.hardware.usb.UsbDevice

internal class MakeSureDeviceConnectedIsTarget(private val driver: SimCardDriver) : (UsbDevice) -> Boolean{
    override fun invoke(usbDevice: UsbDevice): Boolean {
        return driver.hasSmartCardInterface(usbDevice)
    }
}
