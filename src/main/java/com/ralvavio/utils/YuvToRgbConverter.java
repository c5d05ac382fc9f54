/*
 * Turns YUV frames into ARGB_8888 Bitmaps with the RenderScript YUV-to-RGB intrinsic: the
 * constructor sets up the context and script, and yuvToBitmap builds input and output allocations
 * on its first call and reuses them. Their sizes are fixed by that first call, so later frames
 * must share its byte length and dimensions.
 */
package com.ralvavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class YuvToRgbConverter {
    private ScriptIntrinsicYuvToRGB yuvToRgbScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Type.Builder inputTypeBuilder;
    private Type.Builder rgbaTypeBuilder;
    private RenderScript renderScript;

    public YuvToRgbConverter(
            Context context) {
        renderScript = RenderScript.create(context);
        yuvToRgbScript =
                ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
    }

    public Bitmap yuvToBitmap(byte[] imageByteArray, int width,int height) {
        // allocations are created once, on the first call, and reused afterwards
        if (inputTypeBuilder == null) {
        	// The input is a one-dimensional U8 allocation sized to the raw byte count; the output
        	// is a two-dimensional RGBA grid of width by height.
        	inputTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript))
                .setX(imageByteArray.length);
           inputAllocation = Allocation.createTyped(renderScript, inputTypeBuilder.create(),
                Allocation.USAGE_SCRIPT);
           rgbaTypeBuilder =
                new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                    .setX(width).setY(height);
            outputAllocation = Allocation.createTyped(renderScript, rgbaTypeBuilder.create(),
                Allocation.USAGE_SCRIPT);
        }

        // Order matters: the frame is copied in, bound as the script's input, then converted into
        // the output allocation.
        inputAllocation.copyFrom(imageByteArray);
        yuvToRgbScript.setInput(inputAllocation);
        yuvToRgbScript.forEach(outputAllocation);
        // A fresh Bitmap is created on every call, so the returned bitmap does not change on later
        // calls.
        Bitmap destBitmap = Bitmap.createBitmap(width, height,
        		Bitmap.Config.ARGB_8888);
        outputAllocation.copyTo(destBitmap);
        return destBitmap;
    }
}
