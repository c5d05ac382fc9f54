/*
 * Hosts a WebView page and acts as the native side of a JavaScript bridge: the page reaches Java
 * through the "tdd" interface, which is given myHandler, and that handler runs photo, liveness,
 * location, crash-test and close-all requests itself while passing every other message code to
 * WebViewActivityHandler. Native features such as camera and album capture, liveness checks,
 * ID-card and SIM readers, Baidu or GPS location, file deletion and image upload record the page's
 * callback name in the static postCallback. They later answer through onCallBack, which calls that
 * JavaScript function with a JSON string. Results arrive by several routes: onActivityResult for
 * launched screens, EventBus events in onEventMainThread, the location listeners, the phone-state
 * listener and the HTTP callbacks for request ids 101 and 102. onCreate must call initView before
 * getIntentData, then builds the page URL from to_remote_flag before loading it.
 */
package com.newland.wstdd.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.base.utils.bluetooth.idc.IdcInfo;
import com.base.utils.bluetooth.sim.OptResult;
import com.base.utils.bluetooth.sim.SimInfo;
import com.hj.socialface.ToCheckLivingActivity;
import com.hj.socialface.LivingManager;
import com.newland.device.activity.IdentifyCardInfoActivity;
import com.newland.device.common.Base64Util;
import com.newland.device.model.HardwareDevice;
import com.newland.distribution2.R;
import com.newland.wstdd.Location.GPSLocationListener;
import com.newland.wstdd.Location.GPSLocationManager;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.ActionItem;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.entity.NfcDownLoadWrok;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.entity.SystemUtils;
import com.newland.wstdd.ocr.IdCardReader;
import com.newland.wstdd.service.LocationHelper;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.ActivityManager2;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.ShareUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.travel.utils.ImageHelper;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.BitmapUtils2;
import com.newland.wstdd.util.PathUtils;
import com.newland.wstdd.view.TitlePopup;
import com.sysanor.util.Common;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebViewActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Shared code table. TAKE_PHOTO, LIVING_TEST, MAKE_CRASH, GET_BAIDULOCATION and CLOSE_ALL are
	 * message codes run in myHandler, and any other message code falls through to dispatcher.
	 * FILE_CHOOSER, INTERNET_BUILDING, REQUEST_IDC_READ, REQUEST_GET_SIMINFO and BT_WRITE_CARD are
	 * request codes matched in onActivityResult, where a duplicated value would be taken by
	 * whichever branch comes first.
	 */
	public static final int FILE_CHOOSER = 0;
	public static final int REAL_NAME_10085 = 17; // 10085实名认证
	public static final int INTERNET_BUILDING = 18;
	public static final int UPLOAD_IMAGE = 19;
	public static final int POST_CALLBACK = 20;
	public static final int TAKE_PHOTO = 21; // 拍照类型callback
	public static final int DELETE_FILES = 22; // 删除文件时的回调函数
	public static final int MAKE_CRASH = 25; // 制造bug
	public static final int GET_CONTRACTS = 26; // 获取手机上联系人
	public static final int SET_BUTTON = 27;
	public static final int GET_LOCATION = 28; // 获取经纬度
	public static final int GET_BAIDULOCATION = 29; // 百度获取经纬度
	public static final int CLOSE_ALL = 30; // app端响应js事件处理关闭所有窗口
	public static final int DOWNLOAD_FILE = 31; // app端下载文件并推送到js上
	public static final int OPEN_FILE = 32; // 根据文件路径打开文件
	public static final int CHECK_FILE = 33; // 判断本地文件是否存在
	public static final int OCR_IDC_READ = 34; // 启动阅读读取身份证
	public static final int CHECK_PICTURE = 35;
	public static final int CALLBACK = 39; // 从自定义命令回调
	public static final int UPLOAD_CHANNL_IMAGE = 40;
	public static final int PASTEDATA = 41;
	public static final int CLIPDATA = 42;
	public static final int LIVING_TEST = 43; // 启动活体检测
	public static final int LISTEN_CALL_STATE = 44; // 监听打电话的电话
	public static final int UPDATE_MENU_ENDTIME = 45; // 更新流程结束时间
	public static final int QUERY_MENU = 46;
	public static final int DOWNLOADAPP = 51; // 下载apk
	public static final int REQUEST_IDC_READ = 1002; //读取二代证
	public static final int BT_GET_SIM_INFO = 1027; //读取sim卡信息
	public static final int REQUEST_GET_SIMINFO = 1005; //获取sim卡信息
	public static final int BT_WRITE_CARD = 1031; //写卡
	public static final int CHECK_STATUS = 1032;

	/**
	 * Request codes for the business photo screen started by takePhoto's camera branch and for the
	 * liveness screen started by livingTest type "002"; onActivityResult turns both results into a
	 * path-plus-thumbnail callback.
	 */
	public static final int REQUEST_TAKE_BUSINESS_PHOTO = 14;
	public static final int REQUEST_TAKE_LIVING_TEST = 15;

	/**
	 * Name of the JavaScript function that onCallBack calls. Because it is static, every open
	 * WebViewActivity shares one value and the latest request that sets it decides where every
	 * later answer goes; takePhoto, livingTest and uploadImages read it from the page's "callback"
	 * key and fall back to "callBack".
	 */
	public static String postCallback = null;
	TextView titletxt;
	TextView provincetxt;
	LinearLayout titleLinlayout;
	ImageView leftImage, img_close;
	ImageView rightImage;
	ProgressBar progressBar;
	WebView webView;
	/**
	 * These start as "" and are filled through getStr, which never returns null, so later equals
	 * and length calls on them never see null.
	 */
	String title = "";
	String strURL = "";
	String subTitle = "";
	String rightNavigBtnStr = "";
	String rightNaviBtnImgStr = "";
	String rightFunc = "";
	String leftNavigBtnStr = "";
	String leftNaviBtnImgStr = "";
	String locationBtnStr = "";
	String leftFunc = "";
	String back = "";
	/**
	 * flag 1 skips the subtitle and right-button extras; to_remote_flag selects how onCreate
	 * builds loadPage (1, 4, 6, or a local file for any other value).
	 */
	int flag;
	int to_remote_flag;
	private Context mContext = null;
	/**
	 * Singleton download record; its download code blocks a second download with the same code and
	 * also serves as the notification id in setUpNotification.
	 */
	public NfcDownLoadWrok downWork = NfcDownLoadWrok.getInstance();
	// 启动Activity链表
	public static ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Upload size ceiling in kilobytes for compressImages, stored as a string and parsed on each
	 * loop check; 400 means 400 KB.
	 */
	public String maxsize = "400";
	String needDelete = "false";// 后台上传成功后，是否需要删除文件

	/**
	 * Title bar container; getIntentData hides or recolours it, onCreate hides it for an empty
	 * title, and the JavaScript bridge receives it too.
	 */
	private View baseview_re;

	/* GPS定位相关 */
	private GPSLocationManager gpsLocationManager; // 定位管理器
	private double latitude; // 纬度
	private double longitude; // 经度

	/**
	 * 0 after a fix and 1 when no location arrived; copied into exeResult. latitude, longitude and
	 * adress are only overwritten on a fix, so a failed lookup still reports the last known
	 * values.
	 */
	private int locationResult;
	private LocationHelper locationService;
	String liveImageBase64;

	/* 标题栏右侧按钮 */
	TitlePopup titlePopup;
	private List<ActionItem> listActionItems;

	public String callBackName;
	RemoteViews contentview;
	Notification mNotification;
	NotificationManager mNotificationManager;
	/**
	 * Static ID card images; the REQUEST_IDC_READ branch of onActivityResult recycles them once
	 * the card result has been assembled.
	 */
	public static Bitmap idcard_front_img;
	public static Bitmap idcard_back_img;
	View myBgDialogView;
	View headerLayout;

	/**
	 * Sign-in state held as "0" or "1": httpOnSuccess filters the sign-in and sign-out menu items
	 * by it, and popup items whose title contains "签" flip it.
	 */
	String check_in;

	private BDAbstractLocationListener myListener = null;
	private int locationCount = 0;
	String accountNum;
	String Tag;
	/**
	 * WebView captured when a Baidu location request starts; autoGetLocation restores webView to
	 * it before answering, so the result goes to the page that asked.
	 */
	private WebView newWebView;
	private String adress;
	private Bitmap bitmap;
	private Uri photoUri;
	/**
	 * Folder and file name of the current capture, set by takePhoto or livingTest and read later
	 * by onActivityResult and saveToSdCrad; the album branch keeps the previous photoName when
	 * imageName is empty.
	 */
	private String photoPath;
	private String photoName;
	private String waterMark; // 水印内容
	// 是否生成缩略图
	private boolean needThumb;
	// 生成缩略图的最大尺寸
	private int picMaxSize;
	TextView bt_text;
	/**
	 * callNumber is the number whose call outcome the phone-state listener reports, and
	 * isLatelyLink records that an off-hook state was seen for it.
	 */
	String callNumber;
	String errorMsg;
	boolean isLatelyLink;
	/**
	 * Read by the REQUEST_TAKE_LIVING_TEST branch: a success callback needs both RESULT_OK and
	 * isSuccess true, and errorMsg is sent when the check fails.
	 */
	boolean isSuccess;
	String jsFunc;
	String loadPage;
	TelephonyManager tm;
	private CookieManager cookieManager;

	/**
	 * Receives every bridge message code that the switch in myHandler does not handle.
	 */
	final WebViewActivityHandler dispatcher = new WebViewActivityHandler(this);
	/**
	 * Main-thread handler given to the JavaScript bridge. Five codes run here directly, the four
	 * that take parameters casting msg.obj to the page's JSON string, and every other code is
	 * passed on to dispatcher.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAKE_PHOTO:
				takePhoto((String) msg.obj);
				break;
			case LIVING_TEST:
				livingTest((String) msg.obj);
				break;
			case MAKE_CRASH:
				makeCrash((String) msg.obj);
				break;
			case GET_BAIDULOCATION:
				initBaiduLocation((String) msg.obj);
				break;
			case CLOSE_ALL:
				clearStatck();
				break;
			default:
				dispatcher.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * parms holds the raw JSON styling string from the intent; rootpath is the external storage
	 * root found in initView.
	 */
	String parms;
	String rootpath;

	/**
	 * Request of the current uploadImages call, kept so that a successful upload (id 102) can
	 * delete the same images when needDelete is "true".
	 */
	private JSONObject jsonObject = null;

	/**
	 * Reports whether a dialled call connected: once idle follows off-hook, getCallLogState reads
	 * the call log and the page receives exeResult 0 when the newest record for callNumber is a
	 * connected outgoing call, otherwise 1. Nothing is sent while callNumber is null.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// listen() reports the current state at once: only an idle after the off-hook ends the call.
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				isLatelyLink = true;
			}
			if (state == TelephonyManager.CALL_STATE_IDLE && callNumber != null && isLatelyLink) {
				isLatelyLink = false;
				JSONObject result0 = new JSONObject();
				result0.put("exeResult", getCallLogState(callNumber) ? 0 : 1);
				onCallBack(result0.toJSONString());
			}
		}
	};

	/**
	 * Builds the answer to a Baidu location request. Example: a fix at 26.08, 119.30 posts
	 * {exeResult:0, latitude:26.08, longitude:119.30, address:...}; a null location posts
	 * exeResult 1 with the previously stored coordinates and address.
	 */
	private void autoGetLocation(BDLocation location) {
		if (location == null) {
			locationResult = 1;
		} else {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			adress = location.getAddrStr();
			locationResult = 0;
		}
		JSONObject result0 = new JSONObject();
		result0.put("exeResult", locationResult);
		result0.put("latitude", latitude);
		result0.put("longitude", longitude);
		result0.put("address", adress);
		String json = result0.toString();
		// onCallBack always writes to the webView field, so it is pointed back at the WebView
		// captured in initBaiduLocation first.
		webView = newWebView;
		onCallBack(json);
	}

	/**
	 * 把bitmap转成String
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Returns null when bitmap is null or the streams throw; otherwise the JPEG bytes at
		// quality 100, Base64-encoded.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// The input bitmap is recycled once its bytes are in baos, so callers must not
				// draw or reuse it after this call.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64Util.encode(bitmapBytes, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	// 递归删除文件及文件夹
	private boolean deleteDir(File dir) {
		// Depth first: children go before the directory itself, and the first failing child stops
		// the walk with false. Every call at every level posts an exeResult callback, 1 after a
		// failed child and 0 otherwise, the 0 being posted before dir.delete() runs.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					JSONObject result0 = new JSONObject();
					result0.put("exeResult", 1);
					onCallBack(result0.toJSONString());
					return false;
				}
			}
		}
		JSONObject result0 = new JSONObject();
		result0.put("exeResult", 0);
		onCallBack(result0.toJSONString());
		return dir.delete();
	}

	/**判断该号码最近一次通话是否为已接通的拨出电话 **/
	final boolean getCallLogState(String number) {
		// Only the first row is read: DEFAULT_SORT_ORDER puts the newest call first, so the answer
		// describes the latest call with this number. Example: newest row outgoing with a 42 s
		// duration gives true; newest row incoming gives false even if an older outgoing call
		// connected.
		ContentResolver cr = getContentResolver();
		final String[] projection = { Calls.NUMBER, Calls.TYPE, Calls.DURATION };
		String selection = CallLog.Calls.NUMBER + "=?";
		String[] selectionArgs = new String[] { number };
		String defaultSortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
		Cursor cursor = cr.query(Calls.CONTENT_URI, projection, selection, selectionArgs, defaultSortOrder);
		boolean flag = false;
		while (cursor.moveToNext()) {
			int durationIndex = cursor.getColumnIndex(Calls.DURATION);
			long duration = cursor.getLong(durationIndex);
			int typeIndex = cursor.getColumnIndex(Calls.TYPE);
			int callType = cursor.getInt(typeIndex);
			if (callType == Calls.OUTGOING_TYPE && duration > 0) {
				flag = true;
			}
			break;
		}
		return flag;
	}

	private void getIntentData() {
		try {
			// Any exception here, including a missing extras bundle, is swallowed and leaves the
			// remaining fields at their defaults. initView must have run first, since baseview_re
			// and titletxt are used below.
			Bundle bundle = getIntent().getExtras();
			flag = bundle.getInt("flag", 0);
			to_remote_flag = bundle.getInt("to_remote_flag", 0);
			if (1 != flag) {
				subTitle = getStr(bundle, "subTitle");
				rightNavigBtnStr = getStr(bundle, "rightNavigBtnStr");
				rightNaviBtnImgStr = getStr(bundle, "rightNaviBtnImgStr");
			}
			strURL = getStr(bundle, "url");
			title = getStr(bundle, "title");

			// 更新已显示的消息条数
			String readInfo = getStr(bundle, "readInfo");
			if (readInfo != null && readInfo.equals("readInfo")) {
				// The unread count is kept in the session token as a decimal string: "3" becomes
				// "2", while "0" is left as it is, so it never goes negative. A non-numeric value
				// throws and ends getIntentData through the outer catch.
				String unReadCountStr = UserSession.getInstance().getSessionToken();
				if (unReadCountStr != null && !unReadCountStr.equals("")) {
					int unReadCount = Integer.parseInt(unReadCountStr);
					if (unReadCount >= 1) {
						unReadCount = unReadCount - 1;
						UserSession.getInstance().setSessionToken(unReadCount+"");
					}
				}
			}

			// Optional styling JSON from the caller; nv_isnoShowTitleBar true hides the whole
			// title bar.
			parms = bundle.getString("parms");
			if (!StringFileUtils.isEmpty(parms)) {
				JSONObject jsonObject2 = JSON.parseObject(parms);
				/** 用户是否设置不显示自定义标题 **/
				boolean isnoShowTitleBar = jsonObject2.getBooleanValue("nv_isnoShowTitleBar");
				if (isnoShowTitleBar == true) {
					baseview_re.setVisibility(View.GONE);
				}
				// Color.parseColor accepts forms such as #RRGGBB and throws on an unknown string,
				// which ends getIntentData through the outer catch.
				if (StringFileUtils.isNotEmpty(jsonObject2.getString("titleBgColor"))) {
					baseview_re.setBackgroundColor(Color.parseColor(jsonObject2.getString("titleBgColor")));
				}
				if (StringFileUtils.isNotEmpty(jsonObject2.getString("titleTxColor"))) {
					titletxt.setTextColor(Color.parseColor("#3498db"));
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Starts one Baidu location request for the page, with the coordinate type chosen by the page.
	 * The current WebView is saved in newWebView and a fresh MyLocationListener is registered. The
	 * scan span is 3000 ms, but the listener removes itself and stops the service on its first
	 * result, so each call yields a single answer.
	 */
	final void initBaiduLocation(final String mcoorType) {
		webView = getWebView();
		newWebView = webView;
		int span = 3000;
		locationService = MyApplication.locationService;
		myListener = new MyLocationListener();
		locationService.addLocationListener(myListener);
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		mOption.setOpenGps(true);// 设置是否打开gps
		String coorType = mcoorType;
		mOption.setCoorType(coorType);
		mOption.setScanSpan(span);// 设置发起定位请求的间隔时间为3000ms，小于1000为单次定位
		mOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		mOption.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
		mOption.setLocationNotify(false);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		mOption.setIgnoreKillProcess(true);// 可选，默认false，设置定位时是否忽略kill进程，false忽略，true不忽略
		mOption.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否收集Poi信息
		mOption.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息
		mOption.setIsNeedAltitude(false);// 可选，默认false，设置定位时是否需要海拔信息

		locationService.setLocationOption(mOption);

		// GPS is first switched on silently; the user is asked only if the provider is still off.
		// The request starts either way, so network positioning can still answer while GPS stays
		// off.
		if (!WebViewActivity.isOPenGPS(WebViewActivity.this)) {
			WebViewActivity.openGPS(WebViewActivity.this);
		}
		if (!WebViewActivity.isOPenGPS(WebViewActivity.this)) {
			AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle("提示").setMessage("您当前未开通GPS定位服务,是否开启GPS定位服务").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					WebViewActivity.openGPS(WebViewActivity.this);
					if (WebViewActivity.isOPenGPS(WebViewActivity.this)) {
						Toast.makeText(WebViewActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}).create();
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
		}
		locationService.start();
		locationService.requestLocation();
	}

	/**
	 * Fetches the title-bar buttons for a page configuration; response id 101 is handled in
	 * httpOnSuccess, which fills listActionItems and the title popup.
	 */
	final void initData(String pagecofId) {
		JSONObject param = new JSONObject();
		param.put("pagecofId", pagecofId);
		sendHttpRequest("/sys/pagecofButtonController/getPagecofButtons", param, 101, true);
	}

	/** 执行标题栏弹出菜单中第position项按钮 */
	final void deployvisit(String position) {
		// Position arrives as text from the page, the popup or onPageFinished; a non-numeric value
		// throws NumberFormatException, and a list not yet loaded or an index at or past its size
		// does nothing.
		int index = Integer.parseInt(position);
		if (listActionItems != null && index < listActionItems.size()) {
			new TitlePopupItemListener(this).onItemClick(listActionItems.get(index), index);
		}
	}

	/** 菜单开始计时 */
	final void cuttUpMenu(String menuName) {
		// Empty names are ignored, so no click log starts without a name; cuttDownMenu closes the
		// entry for the same name.
		if (StringFileUtils.isNotEmpty(menuName)) {
			addClickLog(menuName);
		}
	}

	/** 菜单结束计时 */
	final void cuttDownMenu(String menuName) {
		if (StringFileUtils.isNotEmpty(menuName)) {
			updateMenuEndTime(menuName);
		}
	}

	final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	final void dissmissProgress() {
		progressBar.setVisibility(View.GONE);
	}

	final void initTitlePop() {
		// A popup click runs the chosen item through deployvisit, then flips check_in for sign-in
		// or sign-out items, so the next menu built in httpOnSuccess offers the opposite action.
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, accountNum);

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				Tag = accountNum;
				deployvisit(position + "");
				if (item.getTitle().contains("签")) {
					if (check_in.equals("0")) {
						check_in = "1";
					} else if (check_in.equals("1")) {
						check_in = "0";
					}
				}
			}
		});

	}

	private void initView() {
		// Registers for MyEvent delivery in onEventMainThread; the check avoids registering the
		// same instance twice, and onDestroy unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		webView = (WebView) findViewById(R.id.baseview_webView);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		dialog = new LoadingDialog(this);
		webView.setHorizontalScrollBarEnabled(false);
		leftImage = (ImageView) findViewById(R.id.baseview_left);
		leftImage.setVisibility(View.VISIBLE);
		provincetxt = (TextView) findViewById(R.id.basebiew_title_right);
		titleLinlayout = (LinearLayout) findViewById(R.id.baseview_lin);

		if (1 != flag) {
			leftImage.setVisibility(View.VISIBLE);

		}
		leftImage.setOnClickListener(this);
		provincetxt.setOnClickListener(this);
		titleLinlayout.setOnClickListener(this);
		titletxt = (TextView) findViewById(R.id.baseview_title);
		// On phones the title is capped at 8 ems; tablets keep the full width.
		if(!DeviceUtils.isTablet(this)){
			titletxt.setMaxEms(8);
		}

		baseview_re = findViewById(R.id.baseview_re);

		img_close = (ImageView) findViewById(R.id.img_close);
		rightImage = (ImageView) findViewById(R.id.baseview_right_image);
		rightImage.setOnClickListener(this);
		img_close.setOnClickListener(this);
		// The close button shows only while MainActivity.isWebActivity is true.
		if (!MainActivity.isWebActivity) {
			img_close.setVisibility(View.GONE);
		} else {
			img_close.setVisibility(View.VISIBLE);
		}

		headerLayout = (View) findViewById(R.id.headerLayout);
		myBgDialogView = (View) findViewById(R.id.myBgDialogView);
		bt_text = (TextView)findViewById(R.id.btn_text);
		webView.setWebChromeClient(new MyWebChromeClient());// 加上这一句，是可以出来js弹窗的
		rootpath = Environment.getExternalStorageDirectory().toString();
	}


	/**
	 * Only the GPS provider is checked; network positioning being enabled does not count.
	 */
	public static final boolean isOPenGPS(Context ctx) {
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

		return gps;
	}

	/**
	 * Crash test hook: randomNum selects the failure, 1 a NullPointerException, 2 a
	 * ClassCastException, 3 a NullPointerException from a null receiver, 4 an IllegalAccessError
	 * and 6 an ArrayIndexOutOfBoundsException. 5 parses a valid number and returns normally, as do
	 * values outside 1 to 6.
	 */
	final void makeCrash(String parms) {
		JSONObject paramsObject = JSON.parseObject(parms);
		int randomNum = paramsObject.getIntValue("randomNum");
		if (randomNum == 1)
			throw new NullPointerException("测试CrashHandler！");
		else if (randomNum == 2) {
			String obj = (String) new Object();
		} else if (randomNum == 3) {
			String str = null;
			str.equals("");
		} else if (randomNum == 4) {
			throw new IllegalAccessError();
		} else if (randomNum == 5) {
			Integer.parseInt("123");
		} else if (randomNum == 6) {
			int[] intArray = new int[3];
			int value = intArray[3];
		}

	}

	/**
	 * 强制帮用户打开GPS
	 * 
	 * @param context
	 */
	public static final void openGPS(Context context) {
		// Sends a broadcast to the system settings widget provider through a PendingIntent;
		// whether GPS actually turns on depends on the device, which is why callers check
		// isOPenGPS again afterwards.
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Safe for a null array and for null elements; bitmaps already recycled are skipped.
	 */
	public static void recycleBitmap(Bitmap... bitmaps) {
		if (bitmaps == null) {
			return;
		}
		for (Bitmap bm : bitmaps) {
			if (null != bm && !bm.isRecycled()) {
				bm.recycle();
			}
		}

	}

	final void setUpNotification(String url) {
		// Shows an ongoing download notification from the notify_view layout, with the percent at
		// 0% and the message taken from downWork; its id is the download code, so a later notify
		// with that code replaces it. The activity finishes right after posting it.
		int icon = R.drawable.ic_notify;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		contentview = new RemoteViews(this.getPackageName(), R.layout.notify_view);
		// URLs containing 10085NFC-release use the image id stored in downWork; every other URL
		// uses a fixed drawable.
		if (url.contains("10085NFC-release"))
			contentview.setImageViewResource(R.id.notify_image, downWork.getImage_id());
		else
			contentview.setImageViewResource(R.id.notify_image, R.drawable.zte_icon);
		contentview.setTextViewText(R.id.notify_percent, "0%");
		contentview.setTextViewText(R.id.notify_message, downWork.getMessage());
		mNotification.contentView = contentview;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(downWork.getDownload_code(), mNotification);
		finish();
	}

	private void showDialog(final boolean isOnlyrefresh) {
		// Confirm closes the current menu timing, passing isOnlyrefresh on to updateMenuEndTime,
		// ends the click log for Tag, clears Tag and finishes; cancel changes nothing.
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否关闭菜单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (isOnlyrefresh == false) {
					updateMenuEndTime(false);
				} else {
					updateMenuEndTime(true);
				}
				cuttDownMenu(Tag);
				Tag = "";
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		}).create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	final void startTakephotoActivity(String parms) {
		// Opens the photo screen in OCR mode without waiting for a result; the screen receives the
		// page's raw parameter string.
		Intent intent = new Intent(this, TakePhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("parms", parms);
		bundle.putString("serviceType", "ocr");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Escapes a string so it can sit inside a JSON or JavaScript string literal: quote, backslash,
	 * slash, backspace, form feed, newline, carriage return and tab become backslash forms.
	 * Example: a"b/c followed by a newline becomes a\"b\/c\n. Every other character is copied
	 * unchanged.
	 */
	public static String string2Json(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();

	}

	public Bitmap bytes2Bimap(byte[] b) {
		// Returns null for an empty array. inPurgeable lets pixel memory be reclaimed on older
		// platform versions, and inTempStorage gives the decoder a 12 * 1024 = 12288 byte scratch
		// buffer.
		if (b.length != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false; // 关闭抖动
			options.inPurgeable = true;// 不锁定内存
			options.inTempStorage = new byte[12 * 1024];// 设置暂存空间
			return BitmapFactory.decodeByteArray(b, 0, b.length, options);
		} else {
			return null;
		}

	}

	public void clearStatck() {
		// Finishes every instance in the static activities list, which onCreate fills; each one
		// removes itself later in onDestroy, not during this loop.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public File compressImages(String imgPath) {
		// The longer screen side maps to 800 and the other to width × height / 800. Example: a
		// 1080×1920 portrait screen gives picHeight 800 and picWidth 1080 × 1920 / 800 = 2592.
		int picWidth = 800;
		int picHeight = 800;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		if (dm.widthPixels > dm.heightPixels) {
			picWidth = 800;
			picHeight = (dm.widthPixels * dm.heightPixels) / 800;
		} else {
			picHeight = 800;
			picWidth = (dm.widthPixels * dm.heightPixels) / 800;
		}

		// The decoded bitmap is kept in the field so a successful upload (id 102) can recycle it.
		bitmap = BitmapUtils2.decodeSampledBitmap(imgPath, picWidth, picHeight, 0);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// Quality drops by 10 per pass until the JPEG fits maxsize kilobytes. Example with maxsize
		// 400: 900 KB at 100, 620 KB at 90, 380 KB at 80, so quality 80 is kept. Integer division
		// means 400.9 KB counts as 400 and passes.
		int currentQuality = 100;

		while (baos.toByteArray().length / 1024 > Integer.parseInt(maxsize)) {
			baos.reset();
			currentQuality = currentQuality - 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, baos);
			long time = baos.toByteArray().length;
		}

		// The compressed bytes overwrite the source file, and that same path is returned for
		// upload.
		File f = new File(imgPath);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	public void deleteFile(File f) {
		// Posts exeResult 0 before deleting anything, and again for each subdirectory reached by
		// recursion. Only directories are handled: a null, missing or plain-file argument returns
		// after the callback without deleting.
		JSONObject result0 = new JSONObject();
		result0.put("exeResult", 0);
		onCallBack(result0.toJSONString());
		if (f == null || !f.exists() || !f.isDirectory())
			return;

		for (File file : f.listFiles()) {
			if (file.isFile()) {
				file.delete(); // 删除所有文件
			} else if (file.isDirectory()) {
				deleteFile(file); // 递规的方式删除文件夹
			}
		}
		f.delete();// 删除目录本身
	}

	public void deleteFiles(JSONArray images) {
		// Each entry's imagePath names a file or a directory: empty paths are skipped, directories
		// go through deleteDir, which posts callbacks, and existing plain files are deleted
		// without a callback.
		for (int i = 0; i < images.size(); i++) {
			JSONObject jsonFileParam = (JSONObject) images.get(i);
			String imagePath = jsonFileParam.getString("imagePath");
			if (imagePath == null || imagePath.equals("")) {
				continue;
			}
			File file = new File(imagePath);
			// 如果有删除目录
			if (file != null) {
				if (file.isDirectory()) {
					deleteDir(file);
				} else {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Allows one download per code: a code equal to the one stored in downWork only shows a toast;
	 * otherwise the code is recorded first and DownloadRunnable runs on the UI thread.
	 */
	public void download(final String url, final String nv_fName, int download_code) {
		String message = null;
		if (download_code == downWork.getDownload_code()) {
			message = "已存在该下载任务，请稍后再试...";
			Toast.makeText(this, message, 3000).show();
		} else {
			downWork.setDownload_code(download_code);
			runOnUiThread(new DownloadRunnable(this, url, nv_fName));
		}

	}

	public String getPostCallback() {
		return postCallback;
	}

	/**
	 * Returns "" instead of null for a null bundle or a missing key, so callers can compare
	 * without null checks.
	 */
	public String getStr(Bundle bundle, String str) {
		if (bundle != null) {
			String content = bundle.getString(str);
			if (content != null) {
				return content;
			}
		}
		return "";
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Starts a liveness check and decides where its photo goes: external storage +
	 * /fxb/data/photo/ + imagePath, named default_yyyyMMdd unless imageName is set. A name like
	 * idFront?isusedrule=1 is cut before ?isusedrule and given .jpg, giving idFront.jpg. Type 002
	 * uses LivingManager and ToCheckLivingActivity, answered under REQUEST_TAKE_LIVING_TEST; type
	 * 001 uses Common after initCheck succeeds; other types only show a toast.
	 */
	public void livingTest(String parms) {
		final JSONObject params = JSON.parseObject(parms);
		postCallback = params.getString("callback");
		final String watermark = params.getString("watermark");
		if (postCallback == null || postCallback.equals("")) {
			postCallback = params.getString("callBack");
		}
		final Integer[] livingList = { 2 };
		final int[] detectionList = { 1 };
		String rootPath = Environment.getExternalStorageDirectory().toString();
		Date date = new Date();
		// 拍摄的图片名按yyyyMMdd处理
		String curTime = "default_" + new SimpleDateFormat("yyyyMMdd").format(date);
		if (params == null || params.isEmpty()) {
			photoPath = rootPath + "/fxb/data/photo/" +"default";
		} else {
			photoPath = rootPath + "/fxb/data/photo/" + params.getString("imagePath").toString();
			if (!params.getString("imageName").toString().equals("")) {
				curTime = params.getString("imageName").toString();
			}
		}
		File file = new File(photoPath);
		if (file.exists() == false) {
			file.mkdirs(); // 创建文件夹
		}
		if (curTime.contains("?isusedrule")) {
			curTime = curTime.substring(0, curTime.indexOf("?isusedrule"));
			curTime = curTime + ".jpg";
		}
		photoName = curTime;
		String livingType = params.getString("livingType");
		if (livingType == null || livingType.equals("")) {
			Toast.makeText(mContext, "设备类型值为空", 1).show();
			return;
		}
		// Camera permission is only checked, not requested; without it the user sees a toast and
		// the page gets no callback.
		int hasCameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
		if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
			if (livingType.equals("002")) {
				LivingManager.getInstance().startDetection(0, livingList, true, true, new WatermarkLivingCallback(this, watermark));

				startActivityForResult(new Intent(WebViewActivity.this, ToCheckLivingActivity.class), REQUEST_TAKE_LIVING_TEST);
			} else if (livingType.equals("001")) {
				boolean result = Common.initCheck(mContext, this);
				if (!result) {
					Toast.makeText(WebViewActivity.this, "初始化失败！", 1).show();
				} else {
					Common.startLive(mContext, 0, detectionList, true, true, new WatermarkResultCallback(this, watermark));
				}
			} else {
				Toast.makeText(mContext, "该插件尚不可用！", 1).show();
			}
		} else {
			Toast.makeText(mContext, "请打开相机权限", 1).show();
		}

	}

	/**
	 * Listener created afresh by each initBaiduLocation call and removed after its first result.
	 */
	public class MyLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			StringBuffer sb = new StringBuffer(256);
			if (location != null) {
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nlocType : ");// 定位类型
				sb.append(location.getLocType());
				sb.append("\nlocType description : ");// *****对应的定位类型说明*****
				sb.append(location.getLocTypeDescription());
				sb.append("\nlatitude : ");// 纬度
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");// 经度
				sb.append(location.getLongitude());
				sb.append("\nradius : ");// 半径
				sb.append(location.getRadius());
				sb.append("\nCountryCode : ");// 国家码
				sb.append(location.getCountryCode());
				sb.append("\nCountry : ");// 国家名称
				sb.append(location.getCountry());
				sb.append("\ncitycode : ");// 城市编码
				sb.append(location.getCityCode());
				sb.append("\ncity : ");// 城市
				sb.append(location.getCity());
				sb.append("\nDistrict : ");// 区
				sb.append(location.getDistrict());
				sb.append("\nStreet : ");// 街道
				sb.append(location.getStreet());
				sb.append("\naddr : ");// 地址信息
				sb.append(location.getAddrStr());
				sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
				sb.append(location.getUserIndoorState());
				sb.append("\nDirection(not all devices have value): ");
				sb.append(location.getDirection());// 方向
				sb.append("\nlocationdescribe: ");
				sb.append(location.getLocationDescribe());// 位置语义化信息
				sb.append("\nPoi: ");// POI信息
				if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
					for (int i = 0; i < location.getPoiList().size(); i++) {
						Poi poi = (Poi) location.getPoiList().get(i);
						sb.append(poi.getName() + ";");
					}
				}
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());// 速度 单位：km/h
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());// 卫星数目
					sb.append("\nheight : ");
					sb.append(location.getAltitude());// 海拔高度 单位：米
					sb.append("\ngps status : ");
					sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
					sb.append("\ndescribe : ");
					sb.append("gps定位成功");
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					if (location.hasAltitude()) {// *****如果有海拔高度*****
						sb.append("\nheight : ");
						sb.append(location.getAltitude());// 单位：米
					}
					sb.append("\noperationers : ");// 运营商信息
					sb.append(location.getOperators());
					sb.append("\ndescribe : ");
					sb.append("网络定位成功");
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
					sb.append("\ndescribe : ");
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("\ndescribe : ");
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com,会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("\ndescribe : ");
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("\ndescribe : ");
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
			} else {
				sb.append("location为空");
			}
			// Deregister and stop after the first result so the 3000 ms scan interval set in
			// initBaiduLocation yields only one answer; a null location is still passed on and
			// reported as exeResult 1.
			if (locationService != null) {
				locationService.removeLocationListener(myListener);
				locationService.stop();
			}
			locationCount = 0;
			autoGetLocation(location);

		}

	}

	/**
	 * Routes results of launched screens back to the page, mostly through onCallBack or a direct
	 * javascript: call, so postCallback must still name the function of the request that launched
	 * the screen. Several branches post nothing for non-OK result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			String str = data.getStringExtra("province"); // 返回选择中的市区名称
			provincetxt.setText(str);

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Request 1 returns a parms string that is passed unchanged to the page callback.
			final String str = data.getStringExtra("parms");
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl("javascript:" + postCallback + "('" + str + "')");
				}
			});
		} else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			// The picked image Uri is resolved to a file path; a null path skips the upload.
			String filePath = pickedImagePath(data.getData());
			if (filePath != null) {
				try {
					SystemUtils.uploadImg(filePath, getApplication(), webView);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 10001 && resultCode == RESULT_OK) {

			// Album pick result using the waterMark, needThumb, picMaxSize, photoPath and
			// photoName stored by takePhoto's album branch. Without a watermark the original
			// picked path is returned and smallFilePath stays null. With one, a watermarked copy
			// is written to photoPath/photoName, a 200×200 thumbnail at quality 60 goes into
			// grid_path, and filePath points at the copy.
			JSONObject paramObject = new JSONObject();

			String filePath = "";
			String fileSmallPath = null;

			if (data != null) {
				String pickedPath = pickedImagePath(data.getData());
				if (pickedPath != null) {
					filePath = pickedPath;
				}
				// 自动生成压缩图片 ，原图路径回传
				if (StringFileUtils.isNotEmpty(waterMark)) {
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
						Bitmap markedBitmap = ImageHelper.addWatermark(this, bitmap, waterMark);

						filePath = photoPath + "/" + photoName;
						File file = new File(filePath);

						File parentFile = file.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						if (needThumb) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Example with picMaxSize 200: 650 KB at 100, 410 KB at 90, 260 KB at
							// 80, 190 KB at 70, so quality 70 is written; the quality > 0 guard
							// ends the loop at 0 even if the image is still too large.
							int quality = 100;
							markedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							// 逐步降低质量直到不超过最大尺寸
							while (baos.toByteArray().length / 1024 > picMaxSize && quality > 0) {
								baos.reset();
								quality = quality - 10;
								markedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							}
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(baos.toByteArray());
							fos.flush();
							fos.close();
						} else {
							markedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
						}

						// Thumbnails live in a grid_path subfolder under the same name as the full
						// image; the folder is created on demand.
						File filePathFile = new File(photoPath + "/" + "grid_path" + "/");
						if (!filePathFile.exists()) {
							filePathFile.mkdirs();
						}

						File bigPhoto = new File(photoPath + "/" + photoName);
						if (bigPhoto.exists()) {
							Bitmap smallBitmap = BitmapUtils2.decodeSampledBitmap(photoPath + "/" + photoName, 200, 200, 0);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							int quality = 60;
							smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							fileSmallPath = photoPath + "/" + "grid_path" + "/" + photoName;
							File smallFile = new File(fileSmallPath);
							FileOutputStream fos = new FileOutputStream(smallFile);
							fos.write(baos.toByteArray());
							fos.flush();
							fos.close();
							smallBitmap.recycle();
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						if (markedBitmap != null && !markedBitmap.isRecycled()) {
							markedBitmap.recycle();
						}
						System.gc();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					/* 更新系统相册 */
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(photoPath + "/" + photoName));
					scanIntent.setData(uri);
					// Both the full image and its thumbnail are broadcast to the media scanner so
					// the gallery lists them.
					sendBroadcast(scanIntent);
					uri = Uri.fromFile(new File(photoPath + "/" + "grid_path" + "/" + photoName));
					scanIntent.setData(uri);
					sendBroadcast(scanIntent);
				}
				paramObject.put("filePath", filePath);
				paramObject.put("basePath", ""); // 图片基本地址
				paramObject.put("smallFilePath", fileSmallPath); // 压缩图路径
				paramObject.put("base64", ""); // 图片 字符串
				paramObject.put("exeResult", 0);
				paramObject.put("imageFromType", "2");
				onCallBack(paramObject.toJSONString());
			} else {
				// No data means nothing was picked: exeResult -8 with empty paths and a message.
				paramObject.put("filePath", "");
				paramObject.put("basePath", "");
				paramObject.put("smallFilePath", "");
				paramObject.put("base64", "");
				paramObject.put("exeResult", -8);
				paramObject.put("imageFromType", "2");
				paramObject.put("msg", "当前没有选择相片！");
				onCallBack(paramObject.toJSONString());
			}
		} else if (requestCode == 3 && null == data) {
			// Request 3 without data answers with a fixed no-photo text instead of JSON.
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl("javascript:" + postCallback + "('" + "无选择相片" + "')");
				}
			});
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			// Request 10 forwards the result extra unchanged.
			final String result = data.getExtras().getString("result");
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:" + postCallback + "('" + result + "')");
				}
			});
		} else if (requestCode == INTERNET_BUILDING) {
			// OK with data sends {result:true, data:<parsed backdata>}, or result false with an
			// empty data object when parsing fails; OK without data sends {}. Result code -2 sends
			// {result:false}; any other code sends nothing.
			final JSONObject result0 = new JSONObject();
			if (resultCode == RESULT_OK) {
				JSONObject jObject = new JSONObject();
				if (data != null) {
					try {
						jObject = JSON.parseObject(data.getStringExtra("backdata"));
						result0.put("result", true);
						result0.put("data", jObject);
					} catch (Exception e) {
						e.printStackTrace();
						result0.put("result", false);
						result0.put("data", jObject);
					}
				}
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:" + postCallback + "('" + result0 + "')");
					}
				});
			} else if (resultCode == -2) {
				result0.put("result", false);
				webView.post(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:" + postCallback + "('" + result0 + "')");
					}
				});
			}
		} else if (requestCode == REQUEST_TAKE_LIVING_TEST) {
			// Here the thumbnail is written at quality 100, unlike the business photo's 60; a
			// thumbnail error is ignored and the callback still names the grid_path file. If the
			// full photo is missing, no callback is sent.
			if (resultCode == RESULT_OK && isSuccess) {
				File filePathFile = new File(photoPath + "/" + "grid_path" + "/");
				if (!filePathFile.exists()) {
					filePathFile.mkdirs();
				}

				File bigPhoto = new File(photoPath + "/" + photoName);
				if (bigPhoto.exists()) {
					Bitmap bmp = BitmapUtils2.decodeSampledBitmap(photoPath + "/" + photoName, 200, 200, 0);
					String smallPhotoName = "";
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						smallPhotoName = photoPath + "/" + "grid_path" + "/" + photoName;
						File smallFile = new File(smallPhotoName);
						FileOutputStream fos = new FileOutputStream(smallFile);
						fos.write(baos.toByteArray());
						fos.flush();
						fos.close();
						bmp.recycle();
					} catch (Exception e) {
					}

					/* 更新系统相册 */
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(photoPath + "/" + photoName));
					scanIntent.setData(uri);
					sendBroadcast(scanIntent);

					uri = Uri.fromFile(new File(photoPath + "/" + "grid_path" + "/" + photoName));
					scanIntent.setData(uri);
					sendBroadcast(scanIntent);

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("filePath", photoPath + "/" + photoName);
					jsonObj.put("basePath", photoPath + "/");
					jsonObj.put("smallFilePath", photoPath + "/grid_path/" + photoName);
					jsonObj.put("imageFromType", "1");
					jsonObj.put("exeResult", 0);
					onCallBack(jsonObj.toJSONString());
				}
			} else {
				// Failure reports exeResult 1 with errorMsg and the intended base folder.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("filePath", "");
				jsonObj.put("basePath", photoPath + "/");
				jsonObj.put("smallFilePath", "");
				jsonObj.put("errorMsg", errorMsg);
				jsonObj.put("imageFromType", "1");
				jsonObj.put("exeResult", 1);
				onCallBack(jsonObj.toJSONString());
			}
		} else if (requestCode == REQUEST_TAKE_BUSINESS_PHOTO) { // 业务拍照回调处理
			// Business photo from takePhoto's camera branch, which TakePhotoActivity saved at
			// photoPath/photoName; a 200×200 thumbnail at quality 60 is added under grid_path and
			// both paths go to the page with imageFromType 1. A missing full photo produces no
			// callback.
			if (resultCode == RESULT_OK) {
				File filePathFile = new File(photoPath + "/" + "grid_path" + "/");
				if (!filePathFile.exists()) {
					filePathFile.mkdirs();
				}

				File bigPhoto = new File(photoPath + "/" + photoName);
				if (bigPhoto.exists()) {
					Bitmap bmp = BitmapUtils2.decodeSampledBitmap(photoPath + "/" + photoName, 200, 200, 0);
					String smallPhotoName = "";
					// 保存缩略图
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						smallPhotoName = photoPath + "/" + "grid_path" + "/" + photoName;
						File smallFile = new File(smallPhotoName);
						FileOutputStream fos = new FileOutputStream(smallFile);
						fos.write(baos.toByteArray());
						fos.flush();
						fos.close();
						bmp.recycle();
					} catch (Exception e) {
					}
					/* 更新系统相册 */
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(photoPath + "/" + photoName));
					scanIntent.setData(uri);
					sendBroadcast(scanIntent);

					uri = Uri.fromFile(new File(photoPath + "/" + "grid_path" + "/" + photoName));
					scanIntent.setData(uri);
					sendBroadcast(scanIntent);

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("filePath", photoPath + "/" + photoName);
					jsonObj.put("basePath", photoPath + "/");
					jsonObj.put("smallFilePath", photoPath + "/grid_path/" + photoName);
					jsonObj.put("base64", "");
					jsonObj.put("imageFromType", "1");
					jsonObj.put("exeResult", 0);
					onCallBack(jsonObj.toJSONString());
				}
			} else {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("filePath", "");
				jsonObj.put("basePath", photoPath + "/");
				jsonObj.put("smallFilePath", "");
				jsonObj.put("base64", "");
				jsonObj.put("imageFromType", "1");
				jsonObj.put("exeResult", 1);
				onCallBack(jsonObj.toJSONString());
			}
		} else if (requestCode == 17) {
			// 17 is REAL_NAME_10085: on RESULT_OK the idCard JSON string is parsed into an object
			// and sent with result and transactionID; other result codes post nothing.
			JSONObject resultObj = new JSONObject();

			if (resultCode == RESULT_OK) {
				boolean result = data.getBooleanExtra("result", false);
				String idCard = data.getStringExtra("idCard");
				String transactionID = data.getStringExtra("transactionID");
				resultObj.put("IdCardInfo", JSON.parseObject(idCard));
				resultObj.put("result", result);
				resultObj.put("transactionID", transactionID);
				onCallBack(resultObj.toJSONString());
			}

		} else if (requestCode == REQUEST_IDC_READ) { // 二代证读卡
			// ID card read: on success every card field goes to the page, with image fields left
			// empty and headImagePath taken from IdentifyCardInfoActivity; reader details are
			// added only when a HardwareDevice extra is present. Any other outcome sends exeResult
			// 1.
			JSONObject paramObject = new JSONObject();

			if (resultCode == RESULT_OK) {
				if (data != null) {
					IdcInfo idcInfo = (IdcInfo) data.getExtras().get("idcInfo");
					String photo = IdentifyCardInfoActivity.photoStr;
					paramObject.put("exeResult", 0);
					paramObject.put("name", idcInfo.getName());
					paramObject.put("sex", idcInfo.getSex());
					paramObject.put("birthday", idcInfo.getBirthday());
					paramObject.put("address", idcInfo.getAddress());
					paramObject.put("no", idcInfo.getNo());
					paramObject.put("nation", idcInfo.getNation());
					paramObject.put("department", idcInfo.getDepartment());
					paramObject.put("startDate", idcInfo.getStartDate());
					paramObject.put("endDate", idcInfo.getEndDate());
					paramObject.put("idType", idcInfo.getIdType());
					paramObject.put("passNumber", idcInfo.getPassNumber());
					paramObject.put("numberOfIssue", idcInfo.getNumberOfIssue());
					paramObject.put("englishName", idcInfo.getEnglishName());
					paramObject.put("nationality", idcInfo.getNationality());
					paramObject.put("fingerprint1", idcInfo.getFingerprint1());
					paramObject.put("fingerprint2", idcInfo.getFingerprint2());
					paramObject.put("certificatesVersion", idcInfo.getCertificatesVersion());
					paramObject.put("issueOrgId", idcInfo.getIssueOrgId());
					paramObject.put("headImage", "");
					paramObject.put("idcardFrontImg", "");
					paramObject.put("idcardBackImg", "");
					paramObject.put("headImagePath", IdentifyCardInfoActivity.hxPhotoPath);
					paramObject.put("idcardBackImgPath", "");
					paramObject.put("idcardFrontImgPath", "");

					HardwareDevice device = (HardwareDevice) data.getExtras().get("HardwareDevice");
					if (device != null) {
						String deviceId = data.getExtras().getString("deviceId");
						paramObject.put("deviceId", deviceId);
						paramObject.put("deviceInterfaceType", device.getDevice_interf_type());
						paramObject.put("deviceName", device.getDevice_name());
						paramObject.put("manufacturer_name", device.getManufacturer_name());
					}

					/* 释放图片相关内存 */
					if (idcard_front_img != null && !idcard_front_img.isRecycled()) {
						idcard_front_img.recycle();
						idcard_front_img = null;
					}
					if (idcard_back_img != null && !idcard_back_img.isRecycled()) {
						idcard_back_img.recycle();
						idcard_front_img = null;
					}
					System.gc();

				} else {
					paramObject.put("exeResult", 1);
				}
			} else {
				paramObject.put("exeResult", 1);
			}
			// Called directly rather than through onCallBack, since onActivityResult already runs
			// on the main thread; string2Json escapes the payload so quotes and backslashes in
			// card fields survive inside the JavaScript literal.
			webView.loadUrl("javascript:" + postCallback + "('" + string2Json(paramObject.toString()) + "')");
		} else if (requestCode == REQUEST_GET_SIMINFO) { // 获取SIM卡信息
			// SIM read: exeResult is 0 only when OptResult reports success, and errorDesc is
			// always copied; card fields need a non-null SimInfo, and descrip carries the
			// blank-card flag. Non-OK results post nothing.
			JSONObject paramObject = new JSONObject();
			if (resultCode == RESULT_OK) {
				OptResult optResult = (OptResult) data.getExtras().get("OptResult");
				paramObject.put("exeResult", optResult.isSuccess() ? 0 : 1);
				paramObject.put("errorDesc", optResult.getDesc());
				if (optResult.isSuccess()) {
					SimInfo simInfo = (SimInfo) data.getExtras().get("siminfo");
					if (simInfo != null) {
						paramObject.put("simICCID", simInfo.getSimICCID());
						paramObject.put("iccSerial", simInfo.getIccSerial());
						paramObject.put("simATR", simInfo.getSimATR());
						paramObject.put("descrip", simInfo.isBlankCard());
					}
				} else {
					paramObject.put("exeResult", 1);
				}
				HardwareDevice device = (HardwareDevice) data.getExtras().get("HardwareDevice");
				if (device != null) {
					String deviceId = data.getExtras().getString("deviceId");
					paramObject.put("deviceId", deviceId);
					paramObject.put("deviceInterfaceType", device.getDevice_interf_type());
					paramObject.put("deviceName", device.getDevice_name());
					paramObject.put("manufacturer_name", device.getManufacturer_name());
				}
				webView.loadUrl("javascript:" + postCallback + "('" + paramObject.toJSONString() + "')");
			}
		} else if (requestCode == BT_WRITE_CARD) {
			// Card write: the writer's exeResult extra defaults to 1 when absent, and any non-OK
			// result sends exeResult 1.
			JSONObject paramObject = new JSONObject();
			if (resultCode == RESULT_OK) {
				int result = data.getIntExtra("exeResult", 1);
				String desc = data.getStringExtra("Result");
				paramObject.put("Result", desc);
				paramObject.put("exeResult", result);
				HardwareDevice device = (HardwareDevice) data.getExtras().get("HardwareDevice");
				if (device != null) {
					String deviceId = data.getExtras().getString("deviceId");
					paramObject.put("deviceId", deviceId);
					paramObject.put("deviceInterfaceType", device.getDevice_interf_type());
					paramObject.put("deviceName", device.getDevice_name());
					paramObject.put("manufacturer_name", device.getManufacturer_name());
				}
			} else {
				paramObject.put("exeResult", 1);
			}
			onCallBack(paramObject.toJSONString());

		} else if (requestCode == 1 && resultCode == 0 && webView != null) {
			// Request 1 with result code 0, which is RESULT_CANCELED, tells the page through
			// onCloseResultPost.
			webView.loadUrl("javascript:onCloseResultPost()");
		}
	}

	/**
	 * Every JSON answer to the page ends here. The call is posted to the WebView so it runs on the
	 * UI thread even from listener or HTTP callbacks, and the payload is placed between single
	 * quotes as the argument of postCallback. Example: postCallback "onPhoto" with {"exeResult":0}
	 * runs javascript:onPhoto('{"exeResult":0}'). A null payload becomes the text null.
	 */
	public void onCallBack(final String parms) {
		webView.post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl("javascript:" + postCallback + "('" + parms + "')");
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.baseview_left:
			// Menu timing is closed before leaving. Inside a host activity the page only hides its
			// navigation; otherwise the WebView is detached and destroyed before finish(), and
			// webView is set to null so onDestroy skips it.
			updateMenuEndTime(false);

			if (MyApplication.hostActivity != null) {
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:hideNavButton()");
					}
				});
			} else {
				if (webView != null) {
					ViewGroup parent = (ViewGroup) webView.getParent();
					if (parent != null) {
						parent.removeView(webView);
					}
					webView.destroy();
					webView = null;
				}
				finish();
			}

			break;
		case R.id.img_close:
			if (MyApplication.hostActivity != null) {
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:hideNavButton()");
					}
				});
			} else {
				// Outside a host activity the close button asks for confirmation, and
				// showDialog(true) passes true on to updateMenuEndTime.
				showDialog(true);
			}
			break;
		case R.id.baseview_lin:
			title.equals(getResources().getString(R.string.operation_monitor));
			break;
		case R.id.basebiew_title_right:
			title.equals(getResources().getString(R.string.operation_monitor));
			break;
		case R.id.baseview_right_image:
			// Shares the page view; once httpOnSuccess loads menu items it installs its own
			// listener on the right image, and this case no longer runs for it.
			ShareUtils.getInstance().share(this, headerLayout, myBgDialogView, webView);
			break;
		case R.id.btn_text:
			// Sends the text null to the current callback.
			onCallBack(null);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is a string, so it is parsed inside the try; the window flag is
			// set only from API level 11 upward.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(0x1000000, 0x1000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_baseview);
		// The instance joins activities and ActivityManager2 before its views are set up, and
		// initView must run before getIntentData, which restyles baseview_re and titletxt.
		activities.add(this);
		ActivityManager2.getInstance().addActivity(this);

		mContext = WebViewActivity.this;
		initView();
		getIntentData();
		if (to_remote_flag == 1) {
			// 1表示：加载远程网页
			loadPage = strURL;
		} else if (4 == to_remote_flag) {
			JSONObject jsonObject = (JSONObject) UserSession.getInstance().getExtras().get("userParams");
			try {
				String params = CryptoUtils.encryptJsonWithKey(jsonObject, null).replace("+", "%2B");
				if (strURL.contains("?")) {
					strURL = strURL.substring(0, strURL.indexOf("?"));
				}
				strURL = strURL + "?token=" + params;
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPage = strURL;
		} else if (6 == to_remote_flag) {
			JSONObject jsonObject = (JSONObject) ((JSONObject) UserSession.getInstance().getExtras().get("userParams")).clone();
			if (StringFileUtils.isNotEmpty(getIntent().getStringExtra("orgId"))) {
				jsonObject.put("orgId", getIntent().getStringExtra("orgId"));
				jsonObject.put("personType", getIntent().getStringExtra("personType"));
				jsonObject.put("homeCity", getIntent().getStringExtra("homeCity"));
				jsonObject.put("homeCounty", getIntent().getStringExtra("homeCounty"));
				jsonObject.put("personName", getIntent().getStringExtra("personName"));
				jsonObject.put("operator_id", getIntent().getStringExtra("operator_id"));
				jsonObject.put("userMsisdn", getIntent().getStringExtra("userMsisdn"));
				jsonObject.put("orgName", getIntent().getStringExtra("orgName"));
			}
			try {
				String params = CryptoUtils.encryptJsonWithKey(jsonObject, null).replace("+", "%2B");
				if (strURL.contains("?")) {
					strURL = strURL + "&token=" + params;
				} else {
					strURL = strURL + "?token=" + params;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPage = strURL;
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
		} else {
			loadPage = "file://" + PathUtils.getDistributionPath(getApplicationContext()) + Contant.htmlRoot + strURL;
		}
		String environment = HttpClientConfig.getProperty("environment");
		String remotePath = HttpClientConfig.getProperty("remotePath");
		// The user agent gains nl_app_android_[environment]_ip_[remotePath], which page scripts
		// can read to detect the app and its server setting.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " nl_app_android_[" + environment + "]_ip_[" + remotePath + "]");
		// Exposes the bridge to page scripts as window.tdd, built with this activity, the WebView,
		// myHandler and the title bar view.
		webView.addJavascriptInterface(new JavaScriptInterface(this, webView, myHandler, baseview_re), "tdd");
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true); // 设置webview支持文件访问
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 将网页中的菜单适应手机屏幕
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);// 显示缩放按钮
		settings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
		settings.setSupportMultipleWindows(false); // 多窗口

		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setDrawingCacheEnabled(true);

		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links that openOutsideLink handles stay out of this WebView; the rest get the
				// default behaviour.
				return openOutsideLink(url, loadPage) || super.shouldOverrideUrlLoading(view, url);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load the account name becomes the menu tag, the first popup item
				// runs if the menu is loaded, and click timing starts for that tag.
				Tag = accountNum;
				deployvisit("0");
				cuttUpMenu(Tag);
			}

		});

		cookieManager = CookieManager.getInstance();
		// Session cookies for the remote host: the user id and the session key read from encrypted
		// preferences.
		cookieManager.setCookie(HttpClientConfig.getProperty("remotePath"), "T_U_I_D=" + Contant.getIntance(getApplication()).getUserId() + ";path=/;");
		cookieManager.setCookie(HttpClientConfig.getProperty("remotePath"), "sessionKey=" + PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.SESSIONKEY));
		// 加载网页
		webView.post(new LoadWebView());

		/** 设置标题栏信息 */
		if ((title != null) && !title.equals("")) {
			// One long agreement title gets 12 ems instead of 8; an empty title hides the whole
			// title bar.
			if (title.contains("销售宝账号体系协议说明")) {
				titletxt.setMaxEms(12);
			}
			titletxt.setText(title);

		} else {
			baseview_re.setVisibility(View.GONE);
		}
		if (subTitle.length() > 0) {
			provincetxt.setVisibility(View.VISIBLE);
			provincetxt.setText(subTitle);

		}

	}

	@Override
	protected void onDestroy() {
		// The WebView is detached before destroy(); when the back button already destroyed it,
		// webView is null and this is skipped. Location updates are stopped so the listener cannot
		// answer into a destroyed page.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.destroy();

		}
		EventBus.getDefault().unregister(this);
		activities.remove(this);
		if (locationService != null) {
			locationService.removeLocationListener(myListener);
			locationService.stop();
		}
		super.onDestroy();
	}

	// onEventMainThread作为主线程，接收子线程发送的定制化消息
	public void onEventMainThread(MyEvent myEvent) {
		// Type 1 reloads the page; OCR, download and upload events forward their message as the
		// callback payload.
		if (myEvent.getType() == 1) {
			String log = "onEventMainThread收到了消息：" + myEvent.getMsg();
			webView.reload();
		}
		if (myEvent.getType() == MyEvent.OCR_IDC_READ) {
			onCallBack(myEvent.getMsg());
		}
		if (myEvent.getType() == MyEvent.DOWNLOAD_FILE) {
			onCallBack(myEvent.getMsg());
		}
		if (myEvent.getType() == MyEvent.UPLOAD_SUCCESS) {
			onCallBack(myEvent.getMsg());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu timing is closed on every key press, not only back; back then steps through the
		// page history while there is one and leaves the activity otherwise.
		updateMenuEndTime(false);
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pending OCR image bytes are recognised each time the activity resumes, as long as
		// IdCardReader still holds them.
		if (IdCardReader.imageBytes != null) {
			new IdCardReader(this);
			IdCardReader.startRecognize();
		}
	}

	/**
	 * Writes a watermarked JPEG at quality 100 of the raw image bytes to photoPath/photoName,
	 * which takePhoto or livingTest must have set; the source bitmap is recycled right after the
	 * watermarked copy is made, and write errors are only logged.
	 */
	public void saveToSdCrad(byte[] data, String text) {
		Bitmap bitmap = bytes2Bimap(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap markedBitmap = ImageHelper.addWatermark(this, bitmap, text);
		bitmap.recycle();
		markedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(photoPath, photoName);
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (markedBitmap != null && !markedBitmap.isRecycled()) {
			markedBitmap.recycle();
		}
		System.gc();

	}

	public void setPostCallback(String postCallback) {
		WebViewActivity.postCallback = postCallback;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * camera saves to external storage + /fxb/data/photo/ + imagePath, under imageName or
	 * default_yyyyMMdd with a ?isusedrule suffix trimmed to .jpg as in livingTest, then waits for
	 * REQUEST_TAKE_BUSINESS_PHOTO. album opens the system picker and stores the watermark,
	 * thumbnail flag and size limit for onActivityResult. Other types only update postCallback.
	 */
	public void takePhoto(String parms) {
		JSONObject paramsObject = JSON.parseObject(parms);
		postCallback = paramsObject.getString("callback");
		if (postCallback == null || postCallback.equals("")) {
			postCallback = paramsObject.getString("callBack");
		}
		if ("camera".equals(paramsObject.getString("type"))) {
			String rootPath = Environment.getExternalStorageDirectory().toString();
			Date date = new Date();
			// 拍摄的图片名按yyyyMMdd处理
			String curTime = "default_" + new SimpleDateFormat("yyyyMMdd").format(date);
			if (paramsObject == null || paramsObject.isEmpty()) {
				photoPath = rootPath + "/fxb/data/photo/" + "default";
			} else {
				photoPath = rootPath + "/fxb/data/photo/" + paramsObject.getString("imagePath").toString();
				if (!paramsObject.getString("imageName").toString().equals("")) {
					curTime = paramsObject.getString("imageName").toString();
				}
			}
			File file = new File(photoPath);
			if (file.exists() == false) {
				file.mkdirs(); // 创建文件夹
			}
			if (curTime.contains("?isusedrule")) {
				curTime = curTime.substring(0, curTime.indexOf("?isusedrule"));
				curTime = curTime + ".jpg";
			}
			photoName = curTime;

			int hasCameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
			if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(this, TakePhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("savePath", photoPath);
				bundle.putString("photoName", photoName);
				bundle.putString("parms", parms);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_TAKE_BUSINESS_PHOTO);
			} else {
				Toast.makeText(mContext, "请打开相机权限", 1).show();
			}
		} else if ("album".equals(paramsObject.getString("type"))) {
			// The request code comes from the page, so the album result is handled only if the
			// page asks for a code that onActivityResult checks, such as 10001.
			int requestCode = JSON.parseObject(parms).getIntValue("requestCode");
			needThumb = paramsObject.getBooleanValue("needThumb");
			waterMark = paramsObject.getString("watermark");
			if (waterMark != null) {
				// The watermark is repeated three times with six newlines between copies: "ABC"
				// becomes ABC, six newlines, ABC, six newlines, ABC.
				waterMark = waterMark + "\n\n\n\n\n\n" + waterMark + "\n\n\n\n\n\n" + waterMark;
			}
			picMaxSize = paramsObject.getIntValue("maxsize");
			String rootPath = Environment.getExternalStorageDirectory().toString();
			photoPath = rootPath + "/fxb/data/photo/" + paramsObject.getString("imagePath").toString();
			// photoName changes only when imageName is non-empty; otherwise the name from the
			// previous capture stays.
			if (!paramsObject.getString("imageName").toString().equals("")) {
				photoName = paramsObject.getString("imageName").toString();
			}
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * Uploads the listed images as one request with id 102. Each path is imagePath + imageName
	 * joined directly, so imagePath needs its trailing slash: /sdcard/fxb/data/photo/a/ plus x.jpg
	 * gives /sdcard/fxb/data/photo/a/x.jpg. isCompress "1" shrinks and overwrites each file
	 * through compressImages first.
	 */
	public void uploadImages(final JSONObject jsonObject) throws Exception {
		this.jsonObject = jsonObject;

		postCallback = jsonObject.getString("callback");
		if (postCallback == null || postCallback.equals("")) {
			postCallback = jsonObject.getString("callBack");
		}
		needDelete = jsonObject.getString("needDelete");
		String isCompress = jsonObject.getString("isCompress");
		List<File> paths = new ArrayList<File>();
		JSONArray images = (JSONArray) jsonObject.get("images");
		String data = jsonObject.getString("data");
		for (int i = 0; i < images.size(); i++) {
			JSONObject jsonFileParam = (JSONObject) images.get(i);
			String imagePath = jsonFileParam.getString("imagePath");
			String imageName = jsonFileParam.getString("imageName");
			imagePath += imageName;
			if (StringFileUtils.isNotEmpty(isCompress)) {
				if ("1".equals(isCompress)) {
					paths.add(compressImages(imagePath));
				} else {
					paths.add(new File(imagePath));
				}
			} else {
				paths.add(new File(imagePath));
			}
		}
		UpLoadFiles("/NativeFile/uploadImages", paths, data, 102);
	}

	/**
	 * Listener for the GPS manager; it answers the page the same way the Baidu path does, but
	 * without an address.
	 */
	class gpsLocationListener implements GPSLocationListener {
		@Override
		public void UpdateLocation(Location location) {
			// The GPS manager is stopped on the first update so only one answer is sent; a null
			// location sets locationResult to 1 and posts nothing.
			if (gpsLocationManager != null)
				gpsLocationManager.stop();

			JSONObject result0 = new JSONObject();

			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				locationResult = 0;
				result0.put("latitude", latitude);
				result0.put("longitude", longitude);
			} else if (location == null) {
				locationResult = 1;
				return;
			}
			result0.put("exeResult", locationResult);
			String json = result0.toString();

			onCallBack(json);
		}

		@Override
		public void UpdateStatus(String provider, int status, Bundle extras) {

		}

		@Override
		public void UpdateGPSProviderStatus(int gpsStatus) {
			// Status 3 shows a GPS-temporarily-unavailable toast; other values are ignored.
			switch (gpsStatus) {
			case 3:
				Toast.makeText(WebViewActivity.this, "GPS暂时不可用", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * id 101: the menu response is decrypted unless it contains :-22, in which case it is parsed
	 * as it stands. With code 0, items are filtered by check_in: in state 0 a sign-in item is
	 * dropped and a sign-out item is retitled to accountNum; in state 1 a sign-out item is
	 * dropped.
	 */
	@Override
	public void httpOnSuccess(int id, String resultStr) {
		super.httpOnSuccess(id, resultStr);
		if (id == 101) {
			String decrypted = null;
			try {
				decrypted = !resultStr.toString().contains(":-22") ? CryptoUtils.decryptString(resultStr.toString()) : resultStr.toString();
			} catch (Exception e1) {
				Toast.makeText(WebViewActivity.this, "解密有误", 1000).show();
				e1.printStackTrace();

			}
			JSONObject result0 = JSON.parseObject(decrypted);
			if (result0 != null && result0.getIntValue("code") == 0) {
				listActionItems = new ArrayList<ActionItem>();
				try {
					JSONArray pagecofButton = result0.getJSONObject("data").getJSONArray("pagecofButton");
					if (pagecofButton != null) {
						for (int i = 0; i < pagecofButton.size(); i++) {
							JSONObject ele = pagecofButton.getJSONObject(i);
							ActionItem item = new ActionItem();
							item.parse(ele);
							// 根据签入签出情况，进行不同处理
							if ((check_in.equals("0") && item.getTitle().contains("签入")) || (check_in.equals("1") && item.getTitle().contains("签出"))) {
								continue;
							}
							if ((check_in.equals("0") && item.getTitle().contains("签出"))) {
								item.setTitle(accountNum);
								listActionItems.add(item);
							} else {
								listActionItems.add(item);
							}

						}
						if (listActionItems.size() > 0) {
							rightImage.setVisibility(View.VISIBLE);
							rightImage.setImageResource(R.drawable.ic_pull);
							// The right image now opens the popup under the header, replacing the
							// share listener set in initView.
							rightImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									titlePopup.show(findViewById(R.id.headerLayout));
								}
							});
							titlePopup.setAction(listActionItems);
						}
						// Returning here skips the id 102 block; a missing list or a parse error
						// falls through and leaves the menu unchanged.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		// id 102: upload result. On code 0 the compressed bitmap is recycled and, when needDelete
		// is "true", the uploaded files are deleted using the stored request; exeResult is sent as
		// the string "0" or "-1".
		if (id == 102) {
			ResultMsg resultMsg = JSON.parseObject(resultStr.toString(), ResultMsg.class);
			JSONObject result = new JSONObject();

			if (resultMsg.getCode() == 0) {
				recycleBitmap(bitmap);
				result.put("exeResult", "0");

				// 图片后台传输成功后删除本地源文件
				if ("true".equals(needDelete)) {
					deleteFiles((JSONArray) this.jsonObject.get("images"));
				}
			} else {
				result.put("exeResult", "-1");
				result.put("msg", "上传失败！");
			}

			onCallBack(result.toJSONString());
		}

	}

	@Override
	public void httpOnFailure(int statusCode, String content) {
		super.httpOnFailure(statusCode, content);
		// A failure tagged 102 gets the same -1 payload as an unsuccessful upload.
		if (statusCode == 102) {
			JSONObject result0 = new JSONObject();
			result0.put("exeResult", "-1");
			result0.put("msg", "上传失败！");

			onCallBack(result0.toJSONString());
		}
	}

	/**
	 * Posted from onCreate, so the first load runs from the WebView's queue after onCreate has
	 * finished, using the loadPage chosen there.
	 */
	class LoadWebView implements Runnable {
		@Override
		public void run() {
			showProgress();
			webView.loadUrl(loadPage);
			dissmissProgress();
		}
	}

	/**
	 * webView与手机内置控件，如：Java侧Camera的调用
	 */
	private class MyWebChromeClient extends WebChromeClient {
		// For Android < 3.0
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// File inputs on older WebView versions: each overload opens a content picker for any
			// type under request code FILE_CHOOSER (0).
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, FILE_CHOOSER);
		}

		// For Android 3.0+
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER);
		}

		// For Android 4.1
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER);
		}

		// alert弹出框交互
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Page alerts become a native dialog that cannot be dismissed without OK; confirm()
			// releases the page's waiting alert call, and returning true keeps the WebView from
			// showing its own dialog.
			new AlertDialog.Builder(WebViewActivity.this).setTitle("应用程序消息").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();
			return true;
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size: an estimate of 5 MB gives a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}
}
