/*
 * Converts between Base64 text and Bitmaps: decoding runs Base64 into BitmapFactory with RGB_565
 * output, and encoding compresses to JPEG at quality 75 before Base64 encoding. Both methods
 * return null on failure instead of throwing.
 */
package com.ralvavio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapBase64Codec {
	
	/**
	 * 功    能：base64解码成Bitmap图像格式   <BR>
	 * @param bitmapData
	 * @return
	 * 返回类型：Bitmap <BR>
	 */
	public static Bitmap decodeBase64ToBitmap(String bitmapData)
	{
		// Stays null if decoding throws (for example on malformed Base64) or if BitmapFactory
		// cannot decode the bytes.
		Bitmap bit = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();  
	        options.inTempStorage = new byte[100 * 1024];  
	        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparency is lost.
	        options.inPreferredConfig = Bitmap.Config.RGB_565;  
	        options.inPurgeable = true;  
	        options.inInputShareable = true;
	        byte[] bytes = Base64.decode(bitmapData,Base64.DEFAULT);
	        bit = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes),null, options);
			
		} catch (Exception e) {
			Log.e("", "base64ToBitmap：" + e.getMessage());
		}
		return bit;
	}

	/**
	 * 功    能：Bitmap 编码成base64    <BR>
	 * @param bitmap
	 * @return
	 * 返回类型：String <BR>
	 */
	public static String encodeBitmapToBase64(Bitmap bitmap){  
		
		// Stays null for a null bitmap or when writing the stream throws.
		String reString = null;  
        ByteArrayOutputStream bos = null;
        try {           
        	if (null != bitmap) {
        		bos = new ByteArrayOutputStream();  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				bos.flush();
				bos.close();
				
				byte[] bytes = bos.toByteArray();  
				// Base64.DEFAULT inserts line breaks into long output, and the decoder above
				// accepts that form.
				reString = Base64.encodeToString(bytes,Base64.DEFAULT);
			}
			
		} catch (IOException e) {
			Log.e("", "base64ToBitmap：" + e.getMessage());
			e.printStackTrace();
			
		}finally {
			if(null != bos)
			{
				try {
					
					bos.flush();
					bos.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return reString;
    }
}
