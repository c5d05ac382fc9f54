/*
 * Holds one text string that callers read through getText.
 */
package com.base.widget.marquee.text;

public class MarqueeText {
	String text;
	
	public MarqueeText(){
		
	}

	public String getText() {
		return text;
	}
	
	
}
