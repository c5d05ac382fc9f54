/*
 * Progress callback that the entity handlers call as they read a body.
 */
package net.tsz.afinal.http.entityhandler;

public interface EntityCallBack {
	/**
	 * Receives the total length, the bytes done so far, and whether the transfer has ended.
	 */
	void callBack(long length,long completed,boolean stopped);
}
