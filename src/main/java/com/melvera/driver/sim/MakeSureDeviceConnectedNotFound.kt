/*
 * A failure callback for when no matching device is attached. It stores a failure result in the
 * shared reference before releasing the latch.
 */
package com.melvera.driver.sim

import com.melvera.driver.Result
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class MakeSureDeviceConnectedNotFound(
    private val result: Ref.ObjectRef<Result<String>>,
    private val latch: CountDownLatch
) : () -> Unit {
    override fun invoke() {
        result.element = Result.FAILURE("未检测到设备")
        latch.countDown()
    }
}
