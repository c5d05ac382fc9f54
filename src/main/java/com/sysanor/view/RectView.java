/*
 * Draws a person-shaped overlay bitmap from assets at the view's top-left, scaled to twice the
 * width and height given to setSize. Each onDraw also records a box around the point (svWidth,
 * svHeight) in static rleft, rtop, rright and rbottom, which every instance shares. It reloads and
 * rescales the bitmap on every draw.
 */
package com.sysanor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class RectView extends View {
	float svWidth;
	float svHeight;
	float x;
	float y;
	public static int rleft;
	public static int rtop;
	public static int rright;
	public static int rbottom;
	public RectView(Context context,AttributeSet attr) {
		super(context,attr);
		
	}
	public Bitmap getImageFromAssetsFile(String filename) {
        Bitmap image = null;
        AssetManager aManager = getResources().getAssets();
        try {
            // If the asset cannot be opened, the IOException is printed and null is returned.
            InputStream inputStream = aManager.open(filename);
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
	public RectView(Context context) {
		super(context);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rleft = (int) (svWidth-300*x);
		rtop=(int) (svHeight-300*y);
		rright = (int) (svWidth+300*x);
		// The bottom offset is 350 instead of 300, so the box reaches further below the point.
		// With (540, 960) and x = y = 1, it spans rows 660 to 1310.
		rbottom = (int) (svHeight+350*y);
		Bitmap resource;
		// Taller screens (about 16:9 or more) use the 1920 overlay
		if (svHeight/svWidth >= 1.7777) {
			resource=getImageFromAssetsFile("android_person1920.png");	
		}else {
			resource=getImageFromAssetsFile("android_person.png");	
		}
		// The int cast happens before doubling, so a width of 540.6 gives 1080 pixels.
		Bitmap dstbmp = Bitmap.createScaledBitmap(resource, (int)svWidth*2, (int)svHeight*2, true);
		
		canvas.drawBitmap(dstbmp, 0, 0, new Paint());

	}
	public void setSize(float width,float height, float x, float y) {
		svWidth=width;
		svHeight=height;
		this.x = x;
		this.y = y;
		invalidate();
	}
}
