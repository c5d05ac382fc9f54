package net.tsz.afinal.http.a;

public interface a{
	/**
	 * Receives the total length, the bytes done so far, and whether the transfer has ended.
	 */
	void a(long length,long completed,boolean stopped);
}
