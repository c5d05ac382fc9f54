/*
 * Converts between the hex strings used for card writes and the forms sent to or read from the
 * SIM.
 */
package com.melvera.driver.sim

/**
 * 写卡数据与卡内数据的转换
 */
internal object SimDataUtils {

    /**
     * 写卡数据从 "0700" 起始标记开始，其后是记录条数（1字节）和写入卡内的记录（文件号2字节、长度1字节、内容）。
     * 去掉标记，前面加上其后的总字节数，作为短信的用户数据送给卡。
     */
    fun getFinalData(data: String): String {
        // The first four characters are dropped whatever they are. "07000A0B" leaves "0A0B", which
        // is two bytes, so the result is "020A0B"; above 255 bytes the count takes more than two
        // digits.
        val records = data.substring(4).replace(" ", "").uppercase()
        return String.format("%02X", records.length / 2) + records
    }

    /**
     * 卡内按 BCD 存放、每字节高低位互换的号码还原为号码（例如 "981010" 得 "890101"）；
     * 长度不是整字节或不是十六进制时返回 null。
     */
    fun parse(data: String): String? {
        // An empty string passes this check and yields an empty result.
        if (data.length % 2 != 0 || !data.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return null
        val builder = StringBuilder()
        for (i in data.indices step 2) {
            builder.append(data[i + 1]).append(data[i])
        }
        return builder.toString()
    }
}
