/*
 * A failure callback for refused USB permission. It writes a failure result into the shared
 * reference, then counts down the latch that the caller waits on.
 */
package com.melvera.driver.sim

import com.melvera.driver.Result
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class MakeSureDeviceConnectedPermissionDenied(
    private val result: Ref.ObjectRef<Result<String>>,
    private val latch: CountDownLatch
) : () -> Unit  {

    override fun invoke() {
        result.element = Result.FAILURE("设备USB权限被拒绝")
        latch.countDown()
    }

}
