package cn.dalritro.terminal.brushcard;

/**
 * Description: SIM card APDU command sequences
 * 
 */

public class CommandSet
{
	/**
	 * Public and null until a subclass such as CardCommands fills them.
	 */
	public String[] iccidCommands;
	public String[] telecomImsiCommands;
	public String[] gsmImsiCommands;
	public String[] mfIccidCommands;

}
