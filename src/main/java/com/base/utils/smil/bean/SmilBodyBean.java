/*
 * Bean for a SMIL body element, holding its par child beans in a Vector.
 */
package com.base.utils.smil.bean;

import com.base.utils.xml.bean.BaseXmlBean;

import java.util.Vector;

public class SmilBodyBean extends BaseXmlBean{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty rather than null, so callers can append to getPar directly.
	 */
	private Vector<SmilParBean> par = new Vector<SmilParBean>();

	public Vector<SmilParBean> getPar() {
		return par;
	}

	public void setPar(Vector<SmilParBean> par) {
		this.par = par;
	}
}
