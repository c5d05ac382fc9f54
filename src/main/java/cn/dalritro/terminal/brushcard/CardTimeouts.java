/*
 * Shared delays and timeouts in milliseconds, package-visible and not final, for card classes such
 * as MagneticStripeCard.
 */
package cn.dalritro.terminal.brushcard;

public abstract class CardTimeouts
{
	
	static long SHORT_DELAY_MS = 200; // 0.2 sec
	static long MEDIUM_DELAY_MS = 300; // 0.3 sec	
	static long LONG_DELAY_MS = 500; // 0.5 sec	
	static long RESET_DELAY_MS = 1000; // 1 sec	
	static long READ_TIMEOUT_MS = 2000; //2 sec	
	static long POLL_TIMEOUT_MS = 1000; //1 sec

}
