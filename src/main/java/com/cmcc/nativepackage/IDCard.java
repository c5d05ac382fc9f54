/*
 * Declares static native functions for opening, initializing, reading and closing an ID card
 * reader and for getting its version; each returns an int.
 */
package com.cmcc.nativepackage;

public class IDCard
{
  /*
   * 关闭阅读器
   */
  public static native int closeIDCard();

  /*
   * 获取动态库版本号
   */
  public static native int getIDCardVersion(byte[] version);

  /*
   * 即时身份证读卡
   */
  public static native int getIdCardInfo(String[] info, byte[] data);

  /*
   * 阅读器设备初始化
   */
  public static native int initialIDCard();

  /*
   * 打开阅读器
   */
  public static native int openIDCard(int type, String config, String options);
}
