/*
 * A success callback that opens the driver's USB transport and stores an empty success result. The
 * result is written before the latch is counted down, so the waiting thread can read it.
 */
package com.melvera.driver.sim

import com.melvera.driver.Result
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class MakeSureDeviceConnectedSuccess(
    private val driver: SimCardDriver,
    private val result: Ref.ObjectRef<Result<String>>,
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        driver.transport.openDevice()
        result.element = Result.SUCCESS("")
        latch.countDown()
    }
}
