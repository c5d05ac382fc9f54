package com.base.utils.xml.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>类名：BaseXmlBean.java</p>
 * <p>说明：Xml解析工具类解析Xml时生成的javabean的父类。</p>
 * <p>方法：
 * @see {@link #getNodeAttMap()}
 * @see {@link #setNodeAttMap(Map)}
 * @see {@link #getNodeText()}
 * @see {@link #setNodeText(String)}
 * </p>
 */
public class BaseXmlBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * nodeText is null until set.
	 */
	private String nodeText;
	
	/**
	 * Starts as an empty HashMap, so attributes can be put without a null check. setNodeAttMap
	 * replaces it by reference.
	 */
	private Map<String, String> nodeAttMap = new HashMap<String, String>();

	public Map<String, String> getNodeAttMap() {
		return nodeAttMap;
	}

	public String getNodeText() {
		return nodeText;
	}

	public void setNodeAttMap(Map<String, String> nodeAttMap) {
		this.nodeAttMap = nodeAttMap;
	}

	public void setNodeText(String nodeText) {
		this.nodeText = nodeText;
	}
	
}
