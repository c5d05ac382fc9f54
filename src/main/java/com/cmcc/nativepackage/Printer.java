/*
 * Declares the printer operations as static native methods. Each call goes straight to the loaded
 * native library and returns its int result, and spacing, zoom, underline, bold, inverse and
 * alignment are each set by separate calls.
 */
package com.cmcc.nativepackage;

/**
 * 打印机驱动接口，由下载的动态库实现；库加载前调用会抛出 UnsatisfiedLinkError
 */
public class Printer
{
  /*
   * 打开打印机
   */
  public static native int openPrinter(int type, String config, String options);

  /*
   * 打印机初始化
   */
  public static native int initialPrinter();

  /*
   * 关闭打印机
   */
  public static native int closePrinter();

  /*
   * 打印文本
   */
  public static native int print(String text);

  public static native int setLineSpacingByDotPitch(int dots);

  public static native int setWordSpacingByDotPitch(int dots);

  public static native int setZoonIn(int x, int y);

  public static native int setUnderLine(int on);

  public static native int setBold(int on);

  public static native int setInverse(int on);

  /*
   * 0 左对齐，1 居中，2 右对齐
   */
  public static native int setAlignType(int type);
}
