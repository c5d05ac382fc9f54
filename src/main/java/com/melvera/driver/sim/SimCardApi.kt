/*
 * The public entry point for reading SIM data and sending hex commands. Its factory always returns
 * a SimCardDriver bound to the given activity.
 */
package com.melvera.driver.sim

import android.app.Activity
import com.melvera.driver.Result

interface SimCardApi {

    fun readSimInfo(): Result<String>

    fun readSerial(): Result<String>

    fun sendCommand(commandHex: String): Result<String>

    companion object Factory {
        fun create(context: Activity): SimCardApi {
            return SimCardDriver(context)
        }
    }
}
