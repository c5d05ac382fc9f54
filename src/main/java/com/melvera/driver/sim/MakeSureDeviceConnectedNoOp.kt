/*
 * A callback that does nothing, for connection steps that need no reaction.
 */
package com.melvera.driver.sim

internal object MakeSureDeviceConnectedNoOp : () -> Unit {
    override fun invoke() {}
}
