/*
 * Decides, one face frame per call, whether a requested head action is complete, using yaw and
 * pitch from FaceInfo. The counters are static and shared by all action types, so they build up
 * over successive frames and are zeroed when an action passes; the caller must feed every frame in
 * order. Type 0 and unknown types never pass.
 */
package com.sysanor.util;

import com.sysanor.FaceInfo;

/* 判断几种动作的方法 */
public class DetermineUtil {
	
	public static int mLeft = 0;
	public static int mRight = 0;
	public static int mFail = 0;
	public static int mUp = 0;
	public static int mDown = 0;
	/**
	 * Yaw threshold for the side-to-side shake; livepitch is the pitch threshold for nodding.
	 */
	public static int liveyaw = 6;
	public static int livepitch = 5;
	public static boolean isLiveTypePassByFront(int type,FaceInfo faceinfo)  {
		switch (type) {
		
		case 0://随机播报
			
			break;
		case 1: //左右摇头
			
			// Each frame counts as left, right or centred; for example yaw -10, -9, -7, 8, 9, 12,
			// 0, 1 with pitch inside ±20 gives mLeft=3, mRight=3, mFail=2 and passes on the eighth
			// frame.
			if(faceinfo.getYaw()<-liveyaw) mLeft++;
			else if(faceinfo.getYaw()>liveyaw) mRight++;
			else mFail++;
			
			if(faceinfo.getPitch()<-20 || faceinfo.getPitch()>20 ){
				mLeft = 0;
				mRight = 0;
			}
			
			if((mLeft >=3 && mRight>=3 && mFail >= 2) || (mLeft >=3 && mRight>=3 && mFail >= 2)) {
				mLeft = 0;
				mRight = 0;
				mFail = 0;
				return true;
			}
			break;
		case 2: //向左摇头
			// A yaw above +8 restarts the left count; passing needs 3 left frames and 2 frames
			// within ±8.
			if(faceinfo.getYaw()<-8) mLeft++;
			else if(faceinfo.getYaw()>8) {
				mLeft = 0;
			}
			else mFail++;
			if(faceinfo.getPitch()<-15 || faceinfo.getPitch()>15 ){
				mLeft = 0;
				mRight = 0;
			}
			if(mLeft>=3 && mFail >= 2) {
				mLeft = 0;
				mRight = 0;
				mFail = 0;
				return true;
			}
			break;
		case 3: //向右摇头
			// Passing needs 4 frames with yaw above 10 and 3 within ±10; a yaw below -10 restarts
			// the right count.
			if(faceinfo.getYaw()<-10) mRight = 0;
			else if(faceinfo.getYaw()>10) mRight++;
			else mFail++;
			if(faceinfo.getPitch()<-15 || faceinfo.getPitch()>15 ){
				mLeft = 0;
				mRight = 0;
			}
			if(mRight>=4 && mFail >= 3) {
				mLeft = 0;
				mRight = 0;
				mFail = 0;
				return true;
			}
			break;
		case 4: //上下点头
			// Passes after 4 down or 4 up frames plus 5 frames with pitch within ±livepitch; yaw
			// beyond ±10 clears both the up and down counts.
			if(faceinfo.getPitch()<-livepitch) mDown++;
			else if(faceinfo.getPitch()>livepitch) mUp++;
			else mFail++;
			if(faceinfo.getYaw()<-10 || faceinfo.getYaw()>10){
				mDown = 0;
				mUp = 0;
			}
			if((mDown>=4 && mFail >= 5) || (mUp >=4 && mFail >= 5) )
			{
				mDown = 0;
				mUp = 0;
				mFail = 0;
				return true;
			}
			break;
		default:
			return false;
		}
		return false;
	}
	
		private static float plusMax = 0.0f;
		private static float minusMax = 0.0f;
}
