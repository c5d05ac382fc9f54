/*
 * Writes info messages under one fixed tag and formats bytes as space-separated uppercase hex.
 */
package cn.dalritro.terminal.log;

import android.util.Log;

public class LogUtil {
		
	private static String TAG = "TERMINAL";

	//将字节集转换成16进制格式的字符串，方便输出
	public static String toHexString(byte[] bArray) 
	{
        String hs = "", stmp = "";
        for (int n = 0; (null!=bArray)&&n < bArray.length; n++)
        {
            stmp = Integer.toHexString(bArray[n] & 0xFF).toUpperCase();
            hs += " " + ( (stmp.length() == 1) ? "0" + stmp : stmp);
        }   
        // Null or empty input gives "No data"; for example, bytes 0x0A and 0xFF give "0A FF".
        return hs.length()>1?hs.substring(1):"No data";
	}
	
	public static void log(String msg)
	{
		Log.i(TAG, msg);
	}
}
