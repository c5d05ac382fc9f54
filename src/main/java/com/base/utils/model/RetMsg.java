/*
 * Generic, serializable result wrapper that can carry a single object, a keyed map, a list with a
 * separate key list, a message and two status values. Callers fill whichever parts they need, and
 * nothing ties the parts together.
 */
package com.base.utils.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>类名：RetMsg.java</p>
 * <p>说明：返回数据实体</p>
 */
public class RetMsg<T> implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private T obj;
	
	/**
	 * Starts as an empty map, so getObjMap returns non-null unless setObjMap is given null.
	 */
	private Map<String, T> objMap = new HashMap<String, T>();
	
	private List<T> list;
	
	private List<String> keyList;
	
	private String msg;
	
	/**
	 * Defaults to 0, while result stays null until it is set.
	 */
	private int code = 0;
	
	private Integer result;

	public int getCode() {
		return code;
	}

	public List<String> getKeyList() {
		return keyList;
	}

	public List<T> getList() {
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public T getObj() {
		return obj;
	}

	public Map<String, T> getObjMap() {
		return objMap;
	}

	public Integer getResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setKeyList(List<String> keyList) {
		this.keyList = keyList;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public void setObjMap(Map<String, T> objMap) {
		this.objMap = objMap;
	}

	public void setResult(Integer result) {
		this.result = result;
	}
	
}
