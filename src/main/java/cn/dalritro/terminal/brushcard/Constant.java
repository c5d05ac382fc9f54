/*
 * Enumerations for magnetic reader actions, three PSAM slots and two voltage levels.
 */
package cn.dalritro.terminal.brushcard;

/**
 * 功能: 一些常量的定义表。
 */

public class Constant
{

	static enum Magnetic
	{
		START, QUERY, STOP
	};

	public static enum PSAM
	{
		ONE, TWO, THREE
	};

	public static enum Voltage
	{
		FIVE, THREE
	};
}
