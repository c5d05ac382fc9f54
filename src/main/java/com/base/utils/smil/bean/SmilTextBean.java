/*
 * Bean for a SMIL text element, using only inherited attributes and text.
 */
package com.base.utils.smil.bean;

import com.base.utils.xml.bean.BaseXmlBean;

public class SmilTextBean extends BaseXmlBean{

	private static final long serialVersionUID = 1L;
	
	// text节点的属性声明在默认的节点属性集合中，无需另外声明
}
