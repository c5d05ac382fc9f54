/*
 * Root bean of a SMIL XML tree, holding the smil element bean.
 */
package com.base.utils.smil.bean;

import com.base.utils.xml.bean.BaseXmlBean;

public class SmilBean extends BaseXmlBean{

	private static final long serialVersionUID = 1L;
	
	private SmilSmilBean smil;

	public SmilSmilBean getSmil() {
		return smil;
	}

	public void setSmil(SmilSmilBean smil) {
		this.smil = smil;
	}
}
