/*
 * Describes one hardware device as a serializable row of the HardwareDevice table, mapped column
 * by column through the xUtils annotations, with device_id as the id column. Instances come from
 * the full constructor, from the no-argument constructor plus setters, or from Parse, which
 * overwrites every field from a JSON object. All fields are strings and none is validated.
 */
package com.newland.device.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 
 * 硬件设备
 */
@Table(name = "HardwareDevice")
public class HardwareDevice implements Serializable {
	/**
	 * Fixed version for Java serialization; changing it makes previously serialized objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 731822668909572062L;
	/**
	 * 设备编号 例如：IC
	 */
	@Column(name = "device_id", isId = true)
	private String device_id;
	/**
	 * 设备类型 此类型必须和android程序中，发送过来的类型响应 例如：3
	 */
	@Column(name = "device_type")
	private String device_type;
	/**
	 * 设备接口类型 例如：3
	 */
	@Column(name = "device_interf_type")
	private String device_interf_type;
	/**
	 * 制造商名称
	 */
	@Column(name = "manufacturer_name")
	private String manufacturer_name;
	/**
	 * 设备名称 例如：STM32
	 */
	@Column(name = "device_name")
	private String device_name;
	/**
	 * 操作设备名称 例如：STM32
	 */
	@Column(name = "opt_deviceId")
	private String opt_deviceId;
	/**
	 * 匹配文件名称
	 */
	@Column(name = "match_device")
	private String match_device;
	/**
	 * 只针对蓝牙设备，此规则为蓝牙连接的识别码 例如：BK6900
	 */
	@Column(name = "blue_match_rules")
	private String blue_match_rules;
	/**
	 * 只针对蓝牙设备，此规则为蓝牙设备名称 例如：BK6900
	 */

	@Column(name = "blue_name")
	private String blue_name;

	/**
	 * Leaves every field null until setters or Parse fill it.
	 */
	public HardwareDevice(){

	}

	/**
	 * Takes all nine fields as strings, in the order shown, and stores them without checks.
	 */
	public HardwareDevice(String device_id, String device_type,
                           String device_interf_type, String manufacturer_name, String device_name,
                           String opt_deviceId, String match_device, String blue_match_rules,
                           String blue_name) {
		super();
		this.device_id = device_id;
		this.device_type = device_type;
		this.device_interf_type = device_interf_type;
		this.manufacturer_name = manufacturer_name;
		this.device_name = device_name;
		this.opt_deviceId = opt_deviceId;
		this.match_device = match_device;
		this.blue_match_rules = blue_match_rules;
		this.blue_name = blue_name;
	}
	/**
	 * @param obj
	 * @throws Exception
	 * @Function 用json对象对实体对象进行装配。
	 */
	public void Parse(JSONObject obj) throws Exception {
		// Only three keys are read. device_id and manufacturer_name take psName,
		// device_interf_type and match_device take psId, and the other five fields take portId.
		// optString yields an empty string for a missing key, so after this call no field is null.
		// For example, {"psName":"A","psId":"B"} gives device_id "A", match_device "B" and
		// device_name "". A null obj throws NullPointerException.
		this.device_id = obj.optString("psName");// 硬件设备编号id
		this.device_interf_type = obj.optString("psId");// 设备接口类型
		this.device_name = obj.optString("portId");// 设备名称
		this.device_type = obj.optString("portId");// 设备类型
		this.manufacturer_name = obj.optString("psName");// 制造商名称
		this.match_device = obj.optString("psId");// 匹配文件名称
		this.blue_match_rules = obj.optString("portId");// 蓝牙匹配规则
		this.blue_name = obj.optString("portId");// 蓝牙设备名称
		this.opt_deviceId = obj.optString("portId");// 操作设备名称
	}

	public String getBlue_match_rules() {
		return blue_match_rules;
	}

	public String getBlue_name() {
		return blue_name;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_interf_type() {
		return device_interf_type;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getManufacturer_name() {
		return manufacturer_name;
	}

	public String getMatch_device() {
		return match_device;
	}

	public String getOpt_deviceId() {
		return opt_deviceId;
	}

	public void setBlue_match_rules(String blue_match_rules) {
		this.blue_match_rules = blue_match_rules;
	}

	public void setBlue_name(String blue_name) {
		this.blue_name = blue_name;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_interf_type(String device_interf_type) {
		this.device_interf_type = device_interf_type;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setManufacturer_name(String manufacturer_name) {
		this.manufacturer_name = manufacturer_name;
	}

	public void setMatch_device(String match_device) {
		this.match_device = match_device;
	}

	public void setOpt_deviceId(String opt_deviceId) {
		this.opt_deviceId = opt_deviceId;
	}
}
