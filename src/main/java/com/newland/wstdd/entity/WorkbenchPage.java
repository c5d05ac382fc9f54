/*
 * Holds a title and a list of RootPage entries, both read by parse from the "title" key and the
 * "pageList" array of a fastjson object.
 */
package com.newland.wstdd.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkbenchPage implements Serializable {

	private static final long serialVersionUID = 8129099941865022370L;
	private String title;
	private List<RootPage> list;

	public List<RootPage> getList() {
		return list;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The list is built fresh and assigned only after every element has parsed, so an exception in
	 * RootPage.parse keeps the old list, although the title has already changed. A missing
	 * "pageList" key makes size() throw NullPointerException.
	 */
	public void parse(JSONObject obj) throws Exception {

		JSONArray ja1;
		// This empty array is replaced by the getJSONArray result before it is ever read.
		ja1 = new JSONArray();

		List<RootPage> list = new ArrayList<RootPage>();

		this.title = obj.getString("title");
		ja1 = obj.getJSONArray("pageList");

		for (int i = 0; i < ja1.size(); i++) {
			JSONObject o1 = ja1.getJSONObject(i);

			RootPage page = new RootPage();
			page.parse(o1);
			list.add(page);
		}
		this.list = list;
	}

	public void setList(List<RootPage> list) {
		this.list = list;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
