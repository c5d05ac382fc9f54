/*
 * Fills the four inherited CommandSet arrays with fixed hex command strings; each array is an
 * ordered sequence, and all four begin with the same string.
 */
package cn.dalritro.terminal.brushcard;

public class CardCommands extends CommandSet
{
    public CardCommands()
    {
    	iccidCommands = new String[] {"A0A40000023F00", "A0A40000022FE2", "A0B000000A"};
    	telecomImsiCommands = new String[]{"A0A40000023F00", "A0A40000027F10", "A0A40000026F42", "A0B2010428"};
    	gsmImsiCommands = new String[]{"A0A40000023F00", "A0A40000027F20", "A0A40000026F07", "A0B0000009"};
    	mfIccidCommands = new String[]{"A0A40000023F00", "A0A40000022F02", "A0B000000A"};
    }
}
