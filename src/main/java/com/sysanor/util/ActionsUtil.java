/*
 * Integer codes for head actions, matching the switch cases of
 * DetermineUtil.isLiveTypePassByFront.
 */
package com.sysanor.util;

public class ActionsUtil {
	
	public static int ACTION_RANDOM = 0; //随机
	public static int ACTION_SHAKEHEAD = 1;//左右摇
	public static int ACTION_SHAKEHEAD_LEFT = 2;//向左摇头
	public static int ACTION_SHAKEHEAD_RIGHT = 3;//向右摇头
	public static int ACTION_NOD = 4; //上下点头
}
