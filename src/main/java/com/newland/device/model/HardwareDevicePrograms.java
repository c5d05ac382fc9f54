/*
 * Holds the metadata of one downloadable device program as a serializable row of the
 * HardwareDevicePrograms table, keyed by program_id. That metadata covers the owning device,
 * names, type, version, download path, size and priority. Objects are filled by the constructor or
 * setters, or from a JSON object by Parse. Their natural order, used by Collections.sort or sorted
 * collections, follows program_priority as text.
 */
package com.newland.device.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 硬件设备程序信息bean
 */

@Table(name = "HardwareDevicePrograms")
public class HardwareDevicePrograms implements Serializable ,Comparable<HardwareDevicePrograms>{

	private static final long serialVersionUID = 1L;

	// 程序所属类型
	@Column(name = "program_belong_device")
	private String program_belong_device;
	// 程序所属中文名称
	@Column(name = "program_Chinese_name")
	private String program_Chinese_name;
	/**
	 * Primary-key column of the table.
	 */
	@Column(isId = true, name = "program_id")
	private String program_id;
	// 程序名称
	@Column(name = "program_name")
	private String program_name;
	// 下载路径
	@Column(name = "program_path")
	private String program_path;
	// 优先级，按字符串比较排序
	@Column(name = "program_priority")
	private String program_priority;
	// 文件大小
	@Column(name = "program_size")
	private String program_size;
	// 程序类型
	@Column(name = "program_type")
	private String program_type;
	// 版本
	@Column(name = "program_version")
	private String program_version;

	/**
	 * Set only through setDescribe; neither the constructor nor Parse assigns it, so otherwise it
	 * stays null.
	 */
	@Column(name = "describe")
	private String describe;
	
	public HardwareDevicePrograms() {
	}

	/**
	 * Parameter order differs from field declaration order: id, belong device, name, type,
	 * version, priority, path, size, Chinese name; describe is not a parameter.
	 */
	public HardwareDevicePrograms(String program_id,
			String program_belong_device, String program_name,
			String program_type, String program_version, String program_priority,String program_path,String program_size,String program_Chinese_name) {
		this.program_id = program_id;
		this.program_belong_device = program_belong_device;
		this.program_name = program_name;
		this.program_type = program_type;
		this.program_version = program_version;
		this.program_priority = program_priority;
		this.program_path = program_path;
		this.program_size = program_size;
		this.program_Chinese_name = program_Chinese_name;
	}

	/**
	 * @param obj
	 * @throws Exception
	 * @Function 用json对象对实体对象进行装配。
	 */
	public void Parse(JSONObject obj) throws Exception {
		// JSON keys match the field names one for one. optString gives an empty string for a
		// missing key, so every field except describe is overwritten and ends up non-null.
		this.program_belong_device = obj.optString("program_belong_device");// 程序所属设备
		this.program_Chinese_name = obj.optString("program_Chinese_name");// 程序名称中文名
		this.program_id = obj.optString("program_id");// 程序编号id
		this.program_name = obj.optString("program_name");// 程序名称
		this.program_path = obj.optString("program_path");// 程序下载路径
		this.program_priority = obj.optString("program_priority");// 程序优先级
		this.program_size = obj.optString("program_size");// 程序大小
		this.program_type = obj.optString("program_type");// 程序类型
		this.program_version = obj.optString("program_version");// 程序版本号
	}

	/**
	 * Compares priorities as strings, character by character, not as numbers. "10" sorts before
	 * "9" because '1' is less than '9', while "09" sorts before "10". A null priority on either
	 * side throws NullPointerException, so objects built with a null priority cannot be sorted.
	 */
	@Override
	public int compareTo(HardwareDevicePrograms another) {
		return this.getProgram_priority().compareTo(another.getProgram_priority());
	}

	public String getDescribe() {
		return describe;
	}

	public String getProgram_Chinese_name() {
		return program_Chinese_name;
	}

	public String getProgram_belong_device() {
		return program_belong_device;
	}

	public String getProgram_id() {
		return program_id;
	}

	public String getProgram_name() {
		return program_name;
	}

	public String getProgram_path() {
		return program_path;
	}

	public String getProgram_priority() {
		return program_priority;
	}

	public String getProgram_size() {
		return program_size;
	}

	/**
	 * The getter and setter for program_type are final, so subclasses cannot override them.
	 */
	public final String getProgram_type() {
		return program_type;
	}

	public String getProgram_version() {
		return program_version;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setProgram_Chinese_name(String program_Chinese_name) {
		this.program_Chinese_name = program_Chinese_name;
	}

	public void setProgram_belong_device(String program_belong_device) {
		this.program_belong_device = program_belong_device;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public void setProgram_path(String program_path) {
		this.program_path = program_path;
	}

	public void setProgram_priority(String program_priority) {
		this.program_priority = program_priority;
	}

	public void setProgram_size(String program_size) {
		this.program_size = program_size;
	}

	public final void setProgram_type(String program_type) {
		this.program_type = program_type;
	}

	public void setProgram_version(String program_version) {
		this.program_version = program_version;
	}
	

	
}
