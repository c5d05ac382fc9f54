/*
 * Device-related settings: the chosen idc device name stored in the private "ser_obj" preferences,
 * an all-in-one check that compares Build.MODEL against a configured model list, and the zp.bmp
 * photo path on external or internal storage. The path chosen depends on the licence files, and
 * delete clears both copies.
 */
package com.newland.device.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.base.utils.config.AppConfig;
import com.base.utils.dialog.storage.StoragePaths;
import com.base.utils.file.FileUtils;

public class DeviceSettings {
	private static final String IDC_DEVICE_NAME = "IDC_DEVICE_NAME";

	/**
	 * get current selected idc device name
	 * 
	 * @param context
	 * @return idc device name
	 */
	public static String getIdcDeviceName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ser_obj",
				Context.MODE_PRIVATE);
		// Returns "" rather than null when no name has been stored yet.
		return preferences.getString(IDC_DEVICE_NAME, "");
	}

	/**
	 * set current selected idc device name
	 * 
	 * @param context
	 * @param name
	 *            idc device name
	 */
	public static void setIdcDeviceName(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences("ser_obj",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(IDC_DEVICE_NAME, name);
		// commit writes synchronously, so a read right after this call sees the new name; its
		// boolean result is ignored.
		editor.commit();
	}

	/**
	 * aio machine
	 * 
	 * @return true
	 */
	public static boolean isAioMachine() {
		boolean isAioMachine = false;
		String machineName = Build.MODEL;
		// The config value is a list split on "|" (escaped because split takes a regex); for
		// example "A|B" on a device whose model is "B" gives true.
		String[] machineArray = AppConfig.getValue("AIO_MACHINE_MODEL").split("\\|");
		for (String currMachineName : machineArray) {
			// Each item must equal the model exactly, with case and spaces kept.
			if (currMachineName.equals(machineName)) {
				isAioMachine = true;
				break;
			}
		}
		return isAioMachine;
	}

	/**
	 * 返回zp图片的路径
	 * 
	 * @return 如果外置SD卡存在licens文件，则返回外置SD卡的zp图片的路径，否则返回内置SD卡的zp图片的路径
	 */
	public static String getPicturePath(Context context) {
		String sdPath = null;
		// Both licence files must be present in the external directory for it to be chosen;
		// otherwise the internal directory is used.
		if (FileUtils.allExist(StoragePaths.getExternalDir(),
				CoreConstants.LicenseFiles.fileNames)) {
			// 如果外置SD卡存在licens文件,返回外置SD卡的zp图片的路径
			sdPath = StoragePaths.getExternalDir();
		} else {
			// 否则返回内置SD卡的zp图片的路径
			sdPath = StoragePaths.getInternalDir(context);
		}
		// No separator is added, so both directory values must end with one for the file name to
		// land inside them.
		sdPath = sdPath + "zp.bmp";
		return sdPath;
	}

	/**
	 * 删除内外置SD卡上的zp图片
	 * 
	 * @param context
	 */
	public static void deletePictures(Context context) {
		// 删除外置SD卡上的zp图片
		String externalPath = StoragePaths.getExternalDir() + "zp.bmp";
		// Both copies are deleted whichever location getPicturePath would choose now.
		FileUtils.deletePath(externalPath);
		// 删除内置SD卡上的zp图片
		String internalPath = StoragePaths.getInternalDir(context);
		internalPath += "zp.bmp";
		FileUtils.deletePath(internalPath);
	}
}
