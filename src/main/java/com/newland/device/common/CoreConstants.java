/*
 * Shared string keys and fixed values: storage keys for the device lists and default devices of
 * each kind, the login and group keys, a please-wait text and the licence file names that
 * DeviceSettings checks for.
 */
package com.newland.device.common;

import java.io.Serializable;

public class CoreConstants implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String LOGIN_USER_INFO = "LOGIN_USER_INFO";

	public static final String Print_Device_List = "Print_Device_List_Info";
	public static final String Sim_Device_List = "Sim_Device_List_Info";
	public static final String Idc_Device_List = "Idc_Device_List_Info";
	public static final String All_one_Device_List = "All_one_Device_List_Info";
	public static final String Defalut_Print_Device = "Defalut_Print_Device";
	public static final String Defalut_Sim_Device = "Defalut_Sim_Device";
	public static final String Defalut_Idc_Device = "Defalut_Idc_Device";
	public static final String Defalut_All_one_Device = "Defalut_All_one_Device";

	public static final String USER_COMMON_GROUP_LIST = "USER_COMMON_GROUP_LIST";
	/**
	 * Chinese text meaning "please wait...", used as a progress message.
	 */
	public static final String PLEASE_WAITING = "请稍后...";

	public static class LicenseFiles {
		/**
		 * Both names must exist in a directory for DeviceSettings.getPicturePath to choose the
		 * external storage path.
		 */
		public static final String[] fileNames = { "license.lic", "base.dat" };
	}
}
