package com.cmcc.nativepackage;

/*
 * sim卡 调用接口
 */
public class SimCard
{
  /*
   * 配置阅读器
   */
  public static native int ConfigReader(int type, char[] input, char[] output);

  /*
   * 获取卡信息
   */
  public static native int GetCardInfo(char[] info);

  /*
   * 获取sim卡号
   */
  public static native int GetCardSN(char[] serialNumber);

  /*
   * 查询错误信息
   */
  public static native int GetOPSErrorMsg(int errorCode, char[] message);

  /*
   * 查询OPS版本号
   */
  public static native int GetOPSVersion(char[] version);

  /*
   * 写卡
   */
  public static native int WriteCard(char[] data, char[] result);
}
