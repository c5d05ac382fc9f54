/*
 * Bean for a SMIL par element with one text child bean, null until set.
 */
package com.base.utils.smil.bean;

import com.base.utils.xml.bean.BaseXmlBean;

public class SmilParBean extends BaseXmlBean{

	private static final long serialVersionUID = 1L;
	
	private SmilTextBean text;

	public SmilTextBean getText() {
		return text;
	}

	public void setText(SmilTextBean text) {
		this.text = text;
	}
}
