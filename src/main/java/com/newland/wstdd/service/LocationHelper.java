/*
 * Wraps one location client, configured on construction with a lazily built high-accuracy option.
 * Callers register listeners, call start to begin periodic fixes, and call stop when done.
 * setLocationOption swaps the option but stops a running client without restarting it, so start
 * must be called again afterwards. Construction, start and stop are serialized on a per-instance
 * lock, while listener and option calls are not.
 */
package com.newland.wstdd.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务辅助类
 * 
 */
public class LocationHelper {
	/**
	 * 定位客户端类对象
	 */
	private LocationClient locationClient = null;
	/**
	 * 定位参数对象，用于控制定位参数，一直应用于定位请求
	 */
	private LocationClientOption defaultOption, customOption;
	
	/**
	 * 同步锁对象
	 */
	private Object lock = new Object();

	/**
	 * 定位SDK辅助类构造方法
	 * @param context Android上下文环境
	 */
	public LocationHelper(Context context) {
		// On a fresh instance the client is always null, so it is created exactly once here,
		// already carrying the default option.
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getDefaultOption());
			}
		}
	}
	
	/**
	 * 获取默认的定位参数配置
	 * @return
	 */
	public LocationClientOption getDefaultOption(){
		// Built on first call and reused afterwards, so every caller gets the same object, and
		// changes made to it show up in later uses.
		if(defaultOption==null){
			defaultOption = new LocationClientOption();
			defaultOption.setOpenGps(true); // 打开gps
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
			defaultOption.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
			defaultOption.setScanSpan(1000); // 设置发起定位请求的时间间隔为1000ms
			defaultOption.setIsNeedAddress(true); // 返回的定位结果包含地址信息
			defaultOption.setIsNeedLocationDescribe(true); // 返回的定位结果包含地址描述
			defaultOption.setNeedDeviceDirect(false); // 设置是否返回手机的运动方向信息
			defaultOption.setLocationNotify(false); // 设置是否当GPS有效时按照1S1次频率输出GPS结果
			defaultOption.setIgnoreKillProcess(true); // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死
			// This later call overrides the earlier setting of the same flag, so location
			// descriptions end up disabled.
			defaultOption.setIsNeedLocationDescribe(false); // 设置是否需要位置语义化结果
			defaultOption.setIsNeedLocationPoiList(false); // 设置是否需要POI结果
			defaultOption.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
			defaultOption.setIsNeedAltitude(false); // 设置是否需要海拔高度信息			
		}
		return defaultOption;
	}
	
	/**
	 * 注册定位监听器
	 * @param listener 继承BDAbstractLocationListener抽象类的自定义定位监听类
	 * @return 成功<code>true</code>，失败<code>false</code>
	 */
	public boolean addLocationListener(BDAbstractLocationListener listener){
		boolean result = false;
		// A null listener is ignored and reported as false.
		if(listener!=null){
			locationClient.registerLocationListener(listener);
			result = true;
		}
		return result;
	}
	
	/**
	 * 设置定位参数
	 * @param option 定位参数配置类
	 * @return 始终返回<code>false</code>
	 */
	public boolean setLocationOption(LocationClientOption option){
		if(option!=null){
			// Stopped first so the new option applies from the next start; the client is left
			// stopped.
			if(locationClient.isStarted()) locationClient.stop();
			customOption = option;
			locationClient.setLocOption(option);
		}
		return false;
	}

	/**
	 * 启动定位请求
	 */
	public void start() {
		synchronized (lock) {
			// Skips the call when already running, so repeated start calls do not restart the
			// client.
			if (locationClient != null && !locationClient.isStarted())
				locationClient.start();
		}
	}
	
	/**
	 * 移除定位监听器
	 * @param listener
	 */
	public void removeLocationListener(BDAbstractLocationListener listener){
		if(listener!=null){
			locationClient.unRegisterLocationListener(listener);
		}
	}
	
	/**
	 * 停止定位
	 */
	public void stop(){
		synchronized (lock) {
			if(locationClient!=null && locationClient.isStarted()){
				locationClient.stop();
			}
		}
	}
	
	/**
	 * 单次定位
	 * @return 定位请求的返回码
	 */
	public int requestLocation(){
		// Relies on the client created in the constructor and returns the SDK's code unchanged.
		return locationClient.requestLocation();
	}
}
