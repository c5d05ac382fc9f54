/*
 * Sample result callback that prints the message string and passes it to the Base64 bitmap
 * decoder; the success flag and JSON are not read.
 */
package com.hj.socialface;

import com.ralvavio.utils.BitmapBase64Codec;

import org.json.JSONObject;

class PrintingLivingCallback implements LivingCallback {
    final FFFActivity activity;
    PrintingLivingCallback(FFFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void livingCallback(boolean b, String s, JSONObject jsonObject) {

        System.out.println(s);
        BitmapBase64Codec.decodeBase64ToBitmap(s);
    }
}
