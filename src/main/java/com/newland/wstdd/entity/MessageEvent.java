/*
 * Unchanging pair of an event type and an optional message; the one-argument constructor leaves
 * the message null.
 */
package com.newland.wstdd.entity;

/**
 * 页面事件：类型与消息
 */
public class MessageEvent {
	private int type;
	private String message;

	public MessageEvent(int type) {
		this.type = type;
	}

	public MessageEvent(String message, int type) {
		this.message = message;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
