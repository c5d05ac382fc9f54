/*
 * Serializable reply envelope carrying a result payload, an int code, a message and a timestamp
 * string. A new instance starts with code 1, message "操作成功" and the creation time as its
 * timestamp, and each value can be replaced through its setter. The MSG_ constants are fixed
 * message texts that callers can pass to setMsg.
 */
package com.newland.wstdd.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Object, so any payload fits; serializing the bean at runtime also needs this value
	 * to be serializable.
	 */
	private Object result;

	/**
	 * Every new response carries 1 until setCode changes it.
	 */
	private int code = 1;

	/**
	 * Shared message texts for setMsg; each is a final String constant, so callers compiled
	 * against it inline the value.
	 */
	public static final String MSG_COLL_CANCLE = "取消收藏";
	public static final String MSG_COLL_SUCCESS = "收藏成功";
	public static final String MSG_Decode_FAULT = "参数解析失败";
	public static final String MSG_FAIL = "请求失败";
	public static final String MSG_LIKE_CANCLE = "取消点赞";
	public static final String MSG_LIKE_SUCCESS = "点赞成功";
	public static final String MSG_Login_FAIL = "用户名或密码错误";
	public static final String MSG_NO_REG = "未注册用户，请先注册";
	public static final String MSG_NO_YOURAC = "此活动不是您发起的！";
	public static final String MSG_PARAM_FAULT = "请求参数错误";
	public static final String MSG_REG_FAIL1 = "输入的用户号码已注册";
	public static final String MSG_REG_FAIL2 = "您尚未获取短信验证码";
	public static final String MSG_REG_FAIL3 = "短信验证码输入错误，请重新输入";
	public static final String MSG_SESSION_OUT = "您的会话已失效，请重新关闭后再试";
	public static final String MSG_SMS_SUCCESS = "短信发送成功，请查收";
	public static final String MSG_SUCCESS = "请求成功";
	public static final String MSG_UPLOAD_FAIL = "上传失败";
	public static final String MSG_AC_CANCEL_FAIL = "撤销活动失败！";

	private String msg = "操作成功";

	/**
	 * Evaluated once per instance at construction with a fresh formatter, giving a 14-digit
	 * local-time string; for example, a bean built at 14:05:09 ends in "140509".
	 */
	private String timestamp = new SimpleDateFormat("yyyyMMddHHmmss")
			.format(new Date());

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimeStamp() {
		return timestamp;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimeStamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
