/*
 * Keyboard view that, after the normal key drawing, paints a caption and a logo over every key
 * whose first code is 0. Placement uses fractions of the key's size, with one set for tablets and
 * another otherwise, chosen by LoginByPwdAcitivity.isPad. setContext must be called before
 * drawing, because the logo drawable is loaded through that context.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.LoginByPwdAcitivity;

import java.util.List;

public class MyKeyboardView extends KeyboardView {
	private Context context;
	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void resetLogBtn(Key curKey, Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		float sp_1=getResources().getDimension(R.dimen.device_list_textsize);
		paint.setTextSize(sp_1);
		BitmapDrawable drawable;
		Resources res =context.getResources();
	    drawable=(BitmapDrawable) res.getDrawable(R.drawable.logo_keyboard);
	    
	    String txtStr = "演示应用安全键盘";
		if(LoginByPwdAcitivity.isPad){
			canvas.drawText(txtStr, curKey.x + curKey.width/8*3, curKey.y + curKey.height/5*4, paint);
			drawable.setBounds(curKey.x+curKey.width/10*3, curKey.y+curKey.height/3, 
					curKey.x+curKey.width/9*3, curKey.y+curKey.height/10*9);
		}else{
			// Integer division rounds each fraction down. For a 400-wide phone key the text starts
			// at x + 48, and the logo spans x + 10 to x + 44.
			canvas.drawText(txtStr, curKey.x + curKey.width/58*8, curKey.y + curKey.height/5*4, paint);
			drawable.setBounds(curKey.x+curKey.width/40, curKey.y+curKey.height/3, 
					curKey.x+curKey.width/9, curKey.y+curKey.height/10*9);
		}
	    drawable.draw(canvas);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Key> keys = getKeyboard().getKeys();
		for(Key key : keys) { 
		    // 编码为0的按键绘制为标志按钮
		    if(key.codes[0] == 0) { 
		    	      resetLogBtn(key, canvas);
		     } 
		}
	}
	

	public void setContext(Context context) {
		this.context = context;
	}

	

	
	
}
