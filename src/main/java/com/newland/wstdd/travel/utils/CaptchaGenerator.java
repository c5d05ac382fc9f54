/*
 * Draws a verification-code image: each character of the given string in a random dark color at a
 * random height over a light gray background, followed by three random noise lines and 300 noise
 * points. getInstance hands out one shared instance, and createImage keeps its layout in that
 * instance's fields. The char-format branch enlarges the sizes and spacing, and nothing sets them
 * back, so later calls keep whatever an earlier call set.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.util.Random;

public class CaptchaGenerator {
  private static final char[] DIGITS = { '2', '3', '4', '5', '6', '7', 
    '8', '9', '0', '1' };

  private static int charSpacingBase = 25;

  private static int charSpacingRange = 30;

  private static int lineSpacingBase = 60;

  private static int fontSizeBase = 48;

  private int imageWidth = 250;
  private int imageHeight = 150;

  private int pointAreaHeight = 150;
  private int pointAreaWidth = 600;

  private int charSpacing = charSpacingBase;

  private int charRange = charSpacingRange;

  private int lineOffset = lineSpacingBase;

  /**
   * Starts at fontSizeBase (48) but serves as the random vertical spread added to lineOffset,
   * which gives baselines of 60..107 with the defaults.
   */
  private int lineRange = fontSizeBase;

  private int charX;

  private int charY;

  private int charCount = 4;

  private int lineCount = 3;

  private int fontSize = 85;

  private int noiseColor;

  private static CaptchaGenerator instance = null;

  private Random random = new Random();

  /**
   * Each channel is 0..255 divided by div, so div 2 limits channels to 0..127 and gives darker
   * colors.
   */
  private int randomColor(int div) {
    return Color.rgb(this.random.nextInt(256) / div, this.random.nextInt(256) / 
      div, this.random.nextInt(256) / div);
  }

  public static CaptchaGenerator getInstance() {
    if (instance == null) {
      instance = new CaptchaGenerator();
    }
    return instance;
  }

  /**
   * In char format, x builds up from the 0 that createImage resets it to. For example, with
   * spacing 25 and range 90 the first character lands at 25..114. Otherwise x is fixed per index,
   * and index 3 and beyond all sit at 180.
   */
  private void setCharPosition(int i, boolean isCharFormat) {
    if (isCharFormat) {
      charX += (charSpacing + this.random.nextInt(this.charRange));
    } else {
      if (i == 0)
        charX = 15;
      else if (i == 1)
        charX = 75;
      else if (i == 2)
        charX = 115;
      else {
        charX = 180;
      }
    }
    this.charY = (this.lineOffset + this.random.nextInt(this.lineRange));
  }

  private void drawNoiseLine(Canvas canvas, Paint paint) {
    int startX = this.random.nextInt(this.imageWidth);
    int startY = this.random.nextInt(this.imageHeight);
    int stopX = this.random.nextInt(this.imageWidth);
    int stopY = this.random.nextInt(this.imageHeight);
    paint.setColor(this.noiseColor);
    paint.setStrokeWidth(3.0F);
    canvas.drawLine(startX, startY, stopX, stopY, paint);
  }

  private void setRandomPaint(Paint paint) {
    paint.setColor(randomDarkColor());
    paint.setFakeBoldText(this.random.nextBoolean());
    // Integer division of 0..10 by 9 yields 0 or 1 before the value becomes a float.
    float skew = this.random.nextInt(11) / 9;
    // The skew is computed but never applied to the paint
    if (!this.random.nextBoolean()) {
      float negatedSkew = -skew;
    }
  }

  private int randomDarkColor() {
    return randomColor(2);
  }

  /**
   * Points are spread over pointAreaWidth by pointAreaHeight rather than the bitmap size; any that
   * fall outside the bitmap are clipped by the canvas. Flag 1 is Paint.ANTI_ALIAS_FLAG.
   */
  private void drawNoisePoint(Canvas canvas, Paint paint) {
    Paint p = new Paint(1);
    p.setStyle(Paint.Style.FILL_AND_STROKE);
    p.setStrokeWidth(5.0F);
    p.setColor(this.noiseColor);
    canvas.drawPoint(this.random.nextInt(this.pointAreaWidth), 
      this.random.nextInt(this.pointAreaHeight), p);
  }

  public Bitmap createImage(Activity activity, String vcode, 
    boolean isCharFormat) {
    // The reset is needed because char-format positions are added to charX; without it, a second
    // call would start where the previous one ended.
    charX = 0;
    if (isCharFormat) {
      this.imageWidth = 400;
      this.imageHeight = 150;

      this.charRange = 90;

      DisplayMetrics outMetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

      // Screens 800 pixels tall or less get a larger 700x200 bitmap with a bigger font, wider
      // spacing and a lower baseline.
      if (outMetrics.heightPixels <= 800) {
        this.imageWidth = 700;
        this.imageHeight = 200;

        this.fontSize = 150;
        this.charSpacing = 65;
        this.lineOffset = 105;
        this.pointAreaHeight = 200;
        this.pointAreaWidth = 650;
      }
    }

    Bitmap image = Bitmap.createBitmap(this.imageWidth, this.imageHeight, 
      Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(image);
    canvas.drawColor(Color.rgb(223, 223, 223));

    Paint paint = new Paint();

    paint.setTextSize(this.fontSize);
    for (int i = 0; i < vcode.length(); i++) {
      setRandomPaint(paint);
      setCharPosition(i, isCharFormat);
      canvas.drawText(vcode.charAt(i) + "", this.charX, this.charY, paint);
    }

    this.noiseColor = randomDarkColor();
    for (int i = 0; i < this.lineCount; i++) {
      drawNoiseLine(canvas, paint);
    }
    for (int i = 0; i < 300; i++) {
      drawNoisePoint(canvas, paint);
    }
    canvas.save(31);
    canvas.restore();
    return image;
  }
}
