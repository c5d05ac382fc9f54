/*
 * Inherits the card timeouts and declares three reader states, with no other logic.
 */
package cn.dalritro.terminal.brushcard;

/**
 * 磁条卡相关操作
 */

public class MagneticStripeCard extends CardTimeouts
{	
	static enum READER_STATUS
	{
		STARTUP, STOP, QUERY
	};
	
	
}
