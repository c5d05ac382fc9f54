/*
 * Sends CCID messages to a USB smart-card reader over bulk endpoints and collects the data of the
 * reply. Replies longer than one transfer are gathered in pieces, and a wait status makes it read
 * again. A shared sequence counter numbers each wrapped APDU. Hex helpers convert APDUs and status
 * words to and from strings.
 */
package com.melvera.driver.sim

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface

/**
 * CCID 读卡器的收发与十六进制转换
 */
internal object ApduUtils {
    private const val HEADER_SIZE = 10
    /**
     * The CCID bSeq counter, shared by all calls, wraps from 255 back to 0.
     */
    private var sequence = 0

    /**
     * 向读卡器发送一条消息并把应答的数据部分放入 dst，返回数据长度；失败时返回 0 或 -1。
     * 普通情况下 data 是一条 APDU，外面加上 PC_to_RDR_XfrBlock 消息头；useExtendedLength 时
     * data 已是完整的 CCID 消息（自带消息头），原样发送。usePureSend 时只发送，不读应答，返回发送的字节数。
     */
    fun exchange(data: ByteArray, len: Int, dst: ByteArray, timeout: Long, connection: UsbDeviceConnection?,
                 usePureSend: Boolean, useExtendedLength: Boolean, usbInterface: UsbInterface,
                 inEndpoint: UsbEndpoint, outEndpoint: UsbEndpoint): Int {
        if (connection == null) return -1
        // Passing true lets Android detach a kernel driver that holds the interface.
        connection.claimInterface(usbInterface, true)
        val message = if (useExtendedLength) {
            data.copyOf(len)
        } else {
            // PC_to_RDR_XfrBlock header: type 0x6F, a little-endian dwLength, slot 0, bSeq, then
            // zeros. For len 5 it is 6F 05 00 00 00 00 seq 00 00 00.
            val header = byteArrayOf(0x6F, len.toByte(), (len shr 8).toByte(), (len shr 16).toByte(), (len shr 24).toByte(),
                0, nextSequence(), 0, 0, 0)
            header + data.copyOf(len)
        }
        val sent = connection.bulkTransfer(outEndpoint, message, message.size, timeout.toInt())
        // A short or failed write returns -1 before any read.
        if (sent != message.size) return -1
        if (usePureSend) return sent

        // Room for the header plus the larger of dst or 300 bytes; a 256-byte dst gives 310.
        val reply = ByteArray(HEADER_SIZE + maxOf(dst.size, 300))
        while (true) {
            var received = connection.bulkTransfer(inEndpoint, reply, reply.size, timeout.toInt())
            if (received < HEADER_SIZE) return -1
            // dwLength is little-endian in bytes 1 to 4.
            val dataLength = (reply[1].toInt() and 0xFF) or ((reply[2].toInt() and 0xFF) shl 8) or
                    ((reply[3].toInt() and 0xFF) shl 16) or ((reply[4].toInt() and 0xFF) shl 24)
            // 长应答分几包到达
            while (received < HEADER_SIZE + dataLength && received < reply.size) {
                val chunk = ByteArray(reply.size - received)
                val n = connection.bulkTransfer(inEndpoint, chunk, chunk.size, timeout.toInt())
                if (n <= 0) return -1
                System.arraycopy(chunk, 0, reply, received, n)
                received += n
            }
            // bStatus 高两位：0 成功，1 失败，2 读卡器要求等待
            when ((reply[7].toInt() and 0xC0) shr 6) {
                0 -> {
                    // Copies no more than the declared length, the space in dst, or the bytes that
                    // actually arrived.
                    val count = minOf(dataLength, dst.size, received - HEADER_SIZE)
                    System.arraycopy(reply, HEADER_SIZE, dst, 0, count)
                    return count
                }
                // The reader asked for more time, so the loop waits for its next reply message.
                2 -> continue
                else -> return 0
            }
        }
    }

    @Synchronized
    private fun nextSequence(): Byte {
        sequence = (sequence + 1) and 0xFF
        return sequence.toByte()
    }

    /**
     * Spaces are removed first. An odd trailing digit is dropped, and a pair that is not hex
     * throws NumberFormatException.
     */
    fun hexToBytes(hex: String): ByteArray {
        val clean = hex.replace(" ", "")
        val bytes = ByteArray(clean.length / 2)
        for (i in bytes.indices) {
            bytes[i] = clean.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }

    /**
     * 小写十六进制，调用方与 "9000"、"9f0f" 等比较
     */
    fun bytesToHexString(bytes: ByteArray, len: Int): String {
        val builder = StringBuilder()
        for (i in 0 until len) {
            builder.append(String.format("%02x", bytes[i].toInt() and 0xFF))
        }
        return builder.toString()
    }
}
