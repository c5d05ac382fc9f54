/*
 * Row type for the xUtils table "message", storing one search-history string with its creation
 * time under an int id that serves as the primary key.
 */
package com.newland.wstdd.entity;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "message")
public class Message {
	/**
	 * The int id defaults to 0 until set.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "historySearch")
	private String historySearch;
	@Column(name = "createTime")
	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}

	public String getHistorySearch() {
		return historySearch;
	}

	public int getId() {
		return id;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setHistorySearch(String historySearch) {
		this.historySearch = historySearch;
	}

	public void setId(int id) {
		this.id = id;
	}

}
