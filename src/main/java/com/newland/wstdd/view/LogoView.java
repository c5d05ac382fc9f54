/*
 * Splash view that fades in the welcome image, scaled to the SplashActivity's width and height,
 * and draws it centred on the display. A background thread started in the constructor redraws,
 * waits 1.5 seconds, then advances through the image array. After the last image it calls the
 * activity's startAc and stops, which with the single image here means one wait.
 */
package com.newland.wstdd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.SplashActivity;

public class LogoView extends View implements Runnable {

	/**
	 * 启动页显示的图片
	 */
	private Bitmap[] bitmap = new Bitmap[1];
	private boolean b_logo = true;
	private int num = 0;// 控制该显示的图片顺序
	private SplashActivity logo;

	public LogoView(Context context) {
		super(context);
		// The context must be a SplashActivity, because its size fields and startAc are used.
		logo = (SplashActivity) context;
		bitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome);
		bitmap[0] = Bitmap.createScaledBitmap(bitmap[0], logo.width,
				logo.height, true);
		alphaAnimation();
		new Thread(this).start();
	}

	/**
	 * 添加alpha动画效果
	 */
	public void alphaAnimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(2000);
		this.startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		WindowManager wm = (WindowManager) logo
				.getSystemService(Context.WINDOW_SERVICE);
		int h = wm.getDefaultDisplay().getHeight();
		int w = wm.getDefaultDisplay().getWidth();
		canvas.drawBitmap(bitmap[num], (w - bitmap[num].getWidth()) / 2,
				(h - bitmap[num].getHeight()) / 2, null);
	}

	/**
	 * 执行线程，每张图片停留1.5秒后切换，全部显示完后启动下一个页面
	 */
	public void run() {
		while (b_logo) {
			postInvalidate();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (num < bitmap.length - 1) {
				num++;
			} else {
				logo.startAc();
				b_logo = false;
			}
		}
	}
}
