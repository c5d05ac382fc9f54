/*
 * Drives a USB smart-card reader to read identifiers from a SIM card and to write provisioning
 * data to blank cards, using hex APDU strings. The constructor checks the device's build strings
 * and refuses to run on hardware it does not recognise. It then creates the UsbApi transport that
 * every later exchange goes through. Each public operation first connects through connectDevice,
 * which blocks until the asynchronous USB search reports back, then resets the card with
 * readResetInfo, and only then sends APDUs through sendApdu, which turns listed error statuses
 * into FAILURE results. Writing is a fixed sequence in writeCardData that compares each card reply
 * with expected strings and uses getResponse to fetch pending data.
 */
package com.melvera.driver.sim

import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Build
import android.util.Log
import com.melvera.driver.Result
import java.util.concurrent.CountDownLatch

/**
 * SIM卡驱动
 */
class SimCardDriver(context: Context) : SimCardApi {
    /**
     * Shared by every exchange below; it is assigned last in init, so it only exists once the
     * device check has passed.
     */
    internal val transport: UsbApi

    init {
        // A model string containing this text skips the build check entirely.
        if (Build.MODEL.contains("Realname authentication H")) {
            // do nothing
        } else {
            val buildString = Build.DISPLAY
            // Build.DISPLAY is split on underscores, and trailing empty pieces are dropped before
            // the size check.
            val buildArray = buildString.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // The model token is the third piece when the second piece is "bd", otherwise the
            // second; for example "x_bd_p2_y" gives "p2", which is allowed, while "x_r1" has only
            // two pieces and so fails.
            val isSpecificDevice = if (buildArray.size > 2) {
                val model = if ("bd" == buildArray[1].lowercase()) {
                    buildArray[2].lowercase()
                } else {
                    buildArray[1].lowercase()
                }
                model in setOf("d1", "d2", "p1", "p2", "p3", "r1", "r2", "r3", "r4")
            } else {
                false
            }

            if (!isSpecificDevice) {
                // Throwing from init means no driver instance can be created on other hardware.
                throw IllegalStateException("初始化失败")
            }
        }

        transport = UsbApi(context)
    }

    /**
     * Synchronized on this instance, like sendPacketWithAck, so the two reset exchanges never
     * overlap; returns the byte count from transfer, which readResetInfo treats as success when
     * positive.
     */
    @Synchronized
    private fun sendPacket(sendData: ByteArray, timeout: Long): Int {
        val sendHeader = byteArrayOf(0x62.toByte(), 0, 0, 0, 0, 0, 0x24.toByte(), 0, 0, 0)
        return transport.transfer(sendHeader, sendHeader.size, sendData, timeout, false, true)
    }

    /**
     * 判断是否有智能卡接口
     */
    internal fun hasSmartCardInterface(device: UsbDevice): Boolean {
        // Used as the device filter in connectDevice; only the first interface of the device is
        // inspected.
        val usbInterface = device.getInterface(0).interfaceClass

        // 智能卡接口类为 0x0B
        return usbInterface == 0x0B
    }

    @Synchronized
    private fun sendPacketWithAck(sendData: ByteArray, timeout: Long): Int {
        // Same transfer call as sendPacket, but with a 15-byte header instead of 10.
        val sendHeader = byteArrayOf(0x61.toByte(), 5, 0, 0, 0, 0, 0x25.toByte(), 0, 0, 0, 0x11.toByte(), 0, 0, 10, 0)
        return transport.transfer(sendHeader, sendHeader.size, sendData, timeout, false, true)
    }

    /**
     * Converts the hex command to bytes, reads up to 512 reply bytes with a 3000 ms timeout, and
     * treats a non-positive count as no reader present.
     */
    private fun sendApdu(apdu: String): Result<String> {
        Log.e("apdu=>", apdu)
        val data = ApduUtils.hexToBytes(apdu)
        val receive = ByteArray(512)
        val res = transport.transfer(data, data.size, receive, 3000)
        if (res <= 0) return Result.FAILURE("未检测到写卡器")
        val hex = ApduUtils.bytesToHexString(receive, res)
        Log.e("apdu<=", hex)

        // The comparisons are lowercase, so they only match a lowercase hex reply. Any reply not
        // matched here, including data followed by 9000 or a 91xx status, comes back as SUCCESS
        // with the full hex, so callers must check the trailing status themselves. Exact codes are
        // tested before their prefixes: "6d00" hits its own branch, while "6b00" falls to the 6b
        // prefix.
        return when {
            (hex == "6986") -> Result.FAILURE("命令不允许（没有EF选择）")
            (hex == "6a80") -> Result.FAILURE("数据域中有错误的参数")
            (hex == "6a81") -> Result.FAILURE("不支持的功能")
            (hex == "6a82") -> Result.FAILURE("文件没有找到")
            (hex == "6a83") -> Result.FAILURE("记录没有找到")
            (hex == "6a86") -> Result.FAILURE("参数P1、P2错误")
            (hex == "6a87") -> Result.FAILURE("P1、P2与命令报文数据域不一致")
            (hex == "6a88") -> Result.FAILURE("参数数据没有找到")
            (hex == "6a84") -> Result.FAILURE("没有足够的存储空间")
            (hex == "6a89") -> Result.FAILURE("文件ID已经存在")
            (hex == "6a8a") -> Result.FAILURE("DFname已经存在")
            (hex.substring(0, 2) == "6b") -> Result.FAILURE("参数P1、P2错误")
            (hex == "6d00") -> Result.FAILURE("不支持或无效的指令编码")
            (hex.substring(0, 2) == "6d") -> Result.FAILURE("命令中有未知的指令编码")
            (hex == "6e00") -> Result.FAILURE("CLA 不支持，命令中使用了错误的指令类")
            (hex.substring(0, 2) == "6d") -> Result.FAILURE("命令中有未知的指令类型")
            (hex == "6f00") -> Result.FAILURE("技术问题，无错误诊断返回")
            (hex.substring(0, 2) == "6f") -> Result.FAILURE("不能给出原因的技术问题")
            (hex == "8400") -> Result.FAILURE("超时")
            else -> Result.SUCCESS(hex)
        }
    }

    /**
     * Blocks the calling thread on the latch until the found, not-found or no-permission callback
     * counts it down; the fourth callback does nothing and does not release it.
     */
    private fun connectDevice(): Result<String> {
        val countDownLatch = CountDownLatch(1)
        var data: Result<String>? = null

        transport.findAndConnect(
            { hasSmartCardInterface(it) },
            {
                // The device is opened before success is recorded and the waiting thread is
                // released.
                transport.openDevice()
                data = Result.SUCCESS("")
                countDownLatch.countDown()
            },
            {
                data = Result.FAILURE("未检测到写卡器")
                countDownLatch.countDown()
            },
            { },
            {
                data = Result.FAILURE("未获得USB权限")
                countDownLatch.countDown()
            }
        )

        // 等待连接结果
        countDownLatch.await()
        // Each callback that releases the latch assigns data first, so it is set once await
        // returns.
        return data!!
    }

    /**
     * The results of the first two selects are ignored; after them, every step is compared with an
     * exact expected reply, and any mismatch stops the write with a generic failure.
     */
    private fun writeCardData(simStr: String): Result<String> {
        sendApdu("A0A40000023F00")
        sendApdu("A0A40000027F20")
        val result = sendApdu("A0A40000026F38")
        if (!result.isSuccess || result.data != "9f0f") return Result.FAILURE("写卡失败")

        val result1 = sendApdu("A0C000000F")
        if (!result1.isSuccess) return result1

        val result2 = sendApdu("A0B0000009")
        if (!result2.isSuccess || result2.data != "ff33ffff00003f03309000") return Result.FAILURE("写卡失败")

        val result3 = sendApdu("A0A40000023F00")
        if (!result3.isSuccess) return result3

        val result4 = sendApdu("A0A40000027F20")
        if (!result4.isSuccess) return result4

        val result5 = sendApdu("A0A40000026FAE")
        if (!result5.isSuccess || result5.data != "9f0f") return Result.FAILURE("写卡失败")

        val result6 = sendApdu("A0B0000001")
        if (!result6.isSuccess || result6.data != "039000") return Result.FAILURE("写卡失败")

        val result7 = sendApdu("A010000019FFFFFFFFFF0F1FFF7F03FF1FE39FFFE7030000000000000000")
        if (!result7.isSuccess || result7.data.length != 4) return Result.FAILURE("写卡失败")

        // A two-byte reply starting with 91 means more data is pending; its second byte is the
        // length for getResponse, so "9120" calls getResponse("20").
        val step7 = if (result7.data.substring(0, 2) == "91") {
            getResponse(result7.data.substring(2, 4))
        } else {
            result7
        }

        if (!step7.isSuccess) return Result.FAILURE("写卡失败")
        // The last four hex characters are the status word, and only 9000 lets the write continue.
        if (step7.data.substring(step7.data.length - 4, step7.data.length) != "9000") return Result.FAILURE("写卡失败")

        // 未返回9000时读取数据后重试
        while (true) {
            val step9 = sendApdu("A01400000C810301050082028281030100")
            if ("9000" == step9.data) break
            val step9_1 = sendApdu("A01200000f")
            if (!step9_1.isSuccess || "9000" == step9_1.data) {
                return Result.FAILURE("写卡失败")
            }
        }

        sendApdu("A0A40000023F00") // 选择文件ICCID (0x2FE2)
        sendApdu("A0A40000022FE2")

        val step11 = sendApdu("A0B000000A") // 读 ICCID 文件
        if (!step11.isSuccess) return Result.FAILURE("写卡失败")
        // An all-FF file body before the status is what marks the card as blank; the IMSI check
        // below applies the same rule.
        if (step11.data != "ffffffffffffffffffff9000") return Result.FAILURE("SIM卡不是空白卡")

        val result13 = sendApdu("A0A40000027F20") // 选择文件 (0x7F20)
        if (!result13.isSuccess) return Result.FAILURE("SIM卡不是空白卡")
        val result12 = sendApdu("A0A40000026F07") // 选择文件 (0x6F07)
        if (!result12.isSuccess || result12.data != "9f0f") return Result.FAILURE("SIM卡不是空白卡")

        val step15 = sendApdu("A0B0000009") // 读 SIM卡IMSI 文件
        if (!step15.isSuccess) return Result.FAILURE("SIM卡不是空白卡")
        if (step15.data != "ffffffffffffffffff9000") return Result.FAILURE("SIM卡不是空白卡")

        val step18 = sendWriteCommand(simStr)

        // A bare 9000 counts as failure here because a 91xx pending reply is expected; its second
        // byte gives the fetch length.
        if (!step18.isSuccess || step18.data == "9000") return Result.FAILURE("写卡数据不正确")

        val resp = getResponse(step18.data.substring(2, 4))
        if (!resp.isSuccess) return Result.FAILURE("写卡失败")
        if (resp.data.substring(resp.data.length - 4, resp.data.length) != "9000") return Result.FAILURE("写卡失败")

        // 最后一步
        sendApdu("A01400000C810301130082028281830100")

        // Returns the five bytes (ten hex characters) just before the trailing status word,
        // uppercased; for a 40-character reply that is substring(26, 36).
        val result18 = resp.data.substring(resp.data.length - 14, resp.data.length - 4).uppercase()
        return Result.SUCCESS(result18)
    }

    // 获取响应数据
    private fun getResponse(length: String): Result<String> {
        // Fetches with the given length and returns at once when the reply ends in 9000. Otherwise
        // it takes ten hex characters from the reply and embeds them in a fixed A014 command. A
        // 9000 reply to that command returns the fetched data saved in tmpf, a 91xx reply loops
        // with the new length, and any other reply is returned as it is.
        var responseLength = length
        while (true) {
            val commandGetResponse = "A0120000$responseLength"
            var res = sendApdu(commandGetResponse)
            if (!res.isSuccess) return res
            if (res.data.length > 2 && res.data.substring(res.data.length - 4, res.data.length) == "9000") return res
            val tmpf = res.data
            // The ten characters start at offset 6 when the second reply byte is 81, else at
            // offset 4.
            val startIndex = if (res.data.substring(2, 4) == "81") 6 else 4
            val pkgName = res.data.substring(startIndex, startIndex + 10)
            val commandSelect = "A01400000C" + pkgName + "82028281030100"
            res = sendApdu(commandSelect)
            if (!res.isSuccess || res.data.length != 4) return res
            if (res.data == "9000") return Result.SUCCESS(tmpf)
            if (res.data.substring(0, 2) != "91") return res
            responseLength = res.data.substring(2, 4)
        }
    }

    // 验证SIM卡是否存在
    private fun checkSimPresent(): Boolean {
        // 复位
        return readResetInfo()
    }

    private fun sendWriteCommand(simStr: String): Result<String> {
        val cla = "A0"
        val commandString = "6005A11028F17FF660801211521423$simStr"
        // Each layer's length is its character count halved, written as two lowercase hex digits.
        val commandLength = String.format("%02x", commandString.length / 2)
        // An extra 81 byte goes before the length once a layer exceeds 127 bytes.
        val pre = if (commandString.length / 2 > 127) "020283810B81" else "020283810B"
        val commandStringTwo = "${pre}${commandLength}${commandString}"
        val commandLengthTwo = String.format("%02x", commandStringTwo.length / 2)
        val pre2 = if (commandStringTwo.length / 2 > 127) "D181" else "D1"
        // For a 20-character simStr: the inner string is 50 characters, giving length 19; layer
        // two is 62 characters, giving 1f; layer three is 66 characters, giving 21, so the APDU
        // starts A0C2000021D11f.
        val commandStringThree = "${pre2}${commandLengthTwo}${commandStringTwo}"
        val commandLengthThree = String.format("%02x", commandStringThree.length / 2)

        return sendApdu("${cla}C20000$commandLengthThree$commandStringThree")
    }

    // 复位
    private fun readResetInfo(): Boolean {
        // Returns true only if both header exchanges return a positive count; the first fills
        // bufferReceive and the second bufferSend, and any exception is printed and gives false.
        var isReset = false
        var resetInfo = ""
        try {
            val bufferSend = ByteArray(300)
            val bufferReceive = ByteArray(300)
            val res = sendPacket(bufferReceive, 3000)
            if (res > 0) {
                resetInfo = ApduUtils.bytesToHexString(bufferReceive, res)
                val res2 = sendPacketWithAck(bufferSend, 3000)
                if (res2 > 0) {
                    isReset = true
                    resetInfo += ApduUtils.bytesToHexString(bufferSend, res2)
                } else {
                    isReset = false
                }
            } else {
                isReset = false
            }
            Log.d("DeviceApi", "复位信息：$resetInfo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isReset
    }

    /**
     * Connects, resets, selects two files and reads ten bytes; the read succeeds only when the
     * last four characters are 9000, and the rest is returned uppercased.
     */
    override fun readSimInfo(): Result<String> {
        val connectResult = connectDevice()
        if (!connectResult.isSuccess) return connectResult
        if (!checkSimPresent()) return Result.FAILURE("未检测到SIM卡")
        val resultSelect2FE2 = sendApdu("a0a40000023f00")
        if (!resultSelect2FE2.isSuccess) return resultSelect2FE2
        val resultSelectICCID = sendApdu("a0a40000022f02")
        if (!resultSelectICCID.isSuccess) return resultSelectICCID
        val resultReadICCID = sendApdu("a0b000000a")
        if (!resultReadICCID.isSuccess) return resultReadICCID
        val resultData = resultReadICCID.data
        val status = resultData.substring(resultData.length - 4, resultData.length)
        if (status != "9000") return Result.FAILURE("读取失败:$status")
        val iccid = resultData.substring(0, resultData.length - 4)
        return Result.SUCCESS(iccid.uppercase())
    }

    override fun sendCommand(data: String): Result<String> {
        val connectResult = connectDevice()
        if (!connectResult.isSuccess) return connectResult
        if (!checkSimPresent()) return Result.FAILURE("未检测到SIM卡")
        // Everything from the first "07000" onward goes to SimDataUtils.getFinalData, and
        // writeCardData's result is returned unchanged.
        val startIndex = data.indexOf("07000")
        if (startIndex == -1) return Result.FAILURE("写卡数据不正确")
        val finalData = SimDataUtils.getFinalData(data.substring(startIndex))
        val result = writeCardData(finalData)
        return result
    }

    /**
     * Reads file 2fe2 the same way readSimInfo reads its file, then passes the content to
     * SimDataUtils.parse; a null parse result throws at the !! below.
     */
    override fun readSerial(): Result<String> {
        val connectResult = connectDevice()
        if (!connectResult.isSuccess) return connectResult
        if (!checkSimPresent()) return Result.FAILURE("未检测到SIM卡")
        val resultSelect2FE2 = sendApdu("a0a40000023f00")
        if (!resultSelect2FE2.isSuccess) return resultSelect2FE2
        val resultSelectICCID = sendApdu("a0a40000022fe2")
        if (!resultSelectICCID.isSuccess) return resultSelectICCID
        val resultReadICCID = sendApdu("a0b000000a")
        if (!resultReadICCID.isSuccess) return resultReadICCID
        val resultData = resultReadICCID.data
        val status = resultData.substring(resultData.length - 4, resultData.length)
        if (status != "9000") return Result.FAILURE("读取失败:$status")
        val iccid = resultData.substring(0, resultData.length - 4)
        val serial = SimDataUtils.parse(iccid)
        return Result.SUCCESS(serial!!.uppercase())
    }
}
