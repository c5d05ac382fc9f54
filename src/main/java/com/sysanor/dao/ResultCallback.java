/*
 * Receives each liveness result as a JSON string via Listener.
 */
package com.sysanor.dao;

public interface  ResultCallback{
	//回调处理listener
	public void Listener(String message);	
}
