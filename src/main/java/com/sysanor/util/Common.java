/*
 * Static entry points of a liveness-check SDK: settings stored through SharedPreferencesUtils,
 * camera and version queries returned as Gson JSON, one-time native setup, and launching
 * CameraActivity. initCheck has to run first; it requests permissions, shows a blocking dialog and
 * sets up the native library on a background thread, setting isStart when that finishes. startLive
 * stores the check options in static fields and installs handler1, which turns each ResultInfo
 * message into JSON for the caller's ResultCallback; it opens CameraActivity at once if setup is
 * done, or sets islive so the setup thread opens it afterwards. releaseCheck tears the native
 * state down and lets initCheck run again.
 */
package com.sysanor.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.hzy.lib7z.Z7Extractor;
import com.hzy.lib7z.IExtractCallback;
import com.sysanor.dao.ResultCallback;
import com.sysanor.entity.Actions;
import com.sysanor.entity.CameraList;
import com.sysanor.entity.CameraSetResult;
import com.sysanor.entity.Cameras;
import com.sysanor.entity.ResultInfo;
import com.sysanor.entity.VersionInfo;
import com.sysanor.show.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Common {
	
	/**
	 * Set true by the setup thread once native init returns, and back to false by releaseCheck.
	 */
	public static boolean isStart = false; // 是否已完成初始化

	public static int CAMERAID;	// 摄像头ID 0后置 1前置

	/**
	 * A copy of startLive's array, so later edits to the caller's array do not change it.
	 */
	public static int []ACTIONS2; //动作组合
	
	public static boolean TRACK;  //是否运行追踪算法(不影响视频混合质量)
									
	public static boolean VOICE;  //是否运行语音算法
	
	/**
	 * Handle returned by createYtlCore; 0 means none, which releaseCheck tests before deleting.
	 */
	public static long ytlCore = 0;
	public static String assetsDir;

	/**
	 * Built in startLive on the calling thread's Looper, so ResultInfo messages sent to it reach
	 * the callback on that thread.
	 */
	public static Handler handler1; //回调处理handler
	/** 初始变量isInit [true]:进行初始化  [false]:不初始化 ， 成功值isSuccess：[true]:成功 [false]:没有执行初始化或者初始化失败
	* 摄像头配置[aLight]:true：自动打开 false:默认状态
	* [Light]：false：关闭常亮  true：开启常亮
	* [Track]: true:开启追踪算法(默认开启)  false 关闭追踪算法
	*  [Voice]  true 开启语音  false 关闭语音（默认开启）
	*/

	public static boolean isInit = true;
	/**
	 * Value returned by initCheck: set true on the calling thread just after the setup thread
	 * starts, and overwritten by that thread with the native init result.
	 */
	public static boolean isSuccess = false;
	/**
	 * These three are kept from the latest initCheck call for use by the setup thread.
	 */
	static ProgressDialog dialog; 
	static Context context;
	static Activity activity;
	/**
	 *获取动作列表
	 * @return
	 */
	public static String getActions(){  //获取动作返回
		
		// Reports all five action codes 0 to 4, the same set ActionsUtil names.
		Actions actions = new Actions();
		int [] action = {0,1,2,3,4};
		actions.setActions(action );
		return new Gson().toJson(actions);	
	}
	
	/**
	 * 获取自动打开常亮状态
	 * @return
	 */
	public static boolean getAutoLight(Context context){
		// Each getter reads a stored setting, falling back to the given default when nothing was
		// saved; the cast must match the type written by the paired setter.
		return (boolean)SharedPreferencesUtils.getParam(context, "aLight", false);
	}
	public static int getCameraId(Context context){  //获取摄像头ID
		// Defaults to 1, the front camera.
		return (int)SharedPreferencesUtils.getParam(context, "CameraID", 1);
	}
	/**
	 * Each camera found is opened briefly to read its preview sizes and then released, so this
	 * throws if a camera is already held, for example by CameraActivity.
	 */
	public static String getCameraList() { //查询硬件列表

		List <Cameras>list=new ArrayList<>();//相机列表
		if(CameraUtil.hasBackFacingCamera()){//返回true  表示有后置
					Cameras cam= new Cameras();
					Camera camera = Camera.open(0); // 后置是0, 前置是1
			        Camera.Parameters parameters = camera.getParameters();  // 得到相机参数对象 就是为了得到哪些尺寸
			        List <Camera.Size> previewSizes = parameters.getSupportedPreviewSizes(); // 查看相机如果支持宽和高
				    cam.setPreviewSizes(previewSizes);
				    cam.setId(0);
				    cam.setName("后置摄像头");
				    list.add(cam);
				    camera.release();
				    
		}
		// Checked separately from the rear camera: a device with only a front camera yields a
		// one-entry list, and one with none yields an empty camlists.
		if(CameraUtil.hasFrontFacingCamera()){//返回true  表示有前置
					Cameras cam1= new Cameras();
					Camera camera1 = Camera.open(1); // 后置是0, 前置是1
			        Camera.Parameters parameters1 = camera1.getParameters();  // 得到相机参数对象
			        List <Camera.Size> previewSizes1 = parameters1.getSupportedPreviewSizes(); // 查看相机如果支持宽和高
				    cam1.setPreviewSizes(previewSizes1);
				    cam1.setId(1);
				    cam1.setName("前置摄像头");
				    list.add(cam1);
				    camera1.release();
		}
		CameraList camlist = new CameraList();
		camlist.setCamlists(list);
		return new Gson().toJson(camlist);
	}
	
	/**获取常亮状态
	 * @return
	 */
	public static boolean getLight(Context context){
		return (boolean)SharedPreferencesUtils.getParam(context, "Light", false);
	}
	
	/**
	 * 获取需要执行的接口码
	 * @return
	 */
	public static int[] getSetAc(Context context){
		// The default JSON parses to [0], the random action, when setActions was never called.
		String action = (String)SharedPreferencesUtils.getParam(context, "actions", "{\"actions\":[0]}");
		Actions	actions = new Gson().fromJson(action, Actions.class) ;  
		return actions.getActions();
	}
	
	/**
	 * 获取设置摄像头宽
	 * @return
	 */
	public static int getSetCameraPH(Context context){
		// setCamera writes the second number of the resolution here; the default is 720.
		return (int)SharedPreferencesUtils.getParam(context, "pH", 720);
	}
	/**
	 * 获取设置摄像头高
	 * @return
	 */
	public static int getSetCameraPW(Context context){
		return (int)SharedPreferencesUtils.getParam(context, "pW", 960);
	}
	/** 获取是否开启追踪算法
	 * @return
	 */
	public static boolean getTrack(Context context){
		return (boolean)SharedPreferencesUtils.getParam(context, "Track", true);
	}
	
	/**获取sdk版本
	 * @return
	 */
	public static String getVersionInfo(){
		VersionInfo info = new VersionInfo();
		info.setBrand("acmevision");
		info.setVerion("20190107");		
		return new Gson().toJson(info);
	}
	
	/**
	 * 获取是否开启语音播报
	 * @return
	 */
	public static boolean getVoice(Context context){
		return (boolean)SharedPreferencesUtils.getParam(context, "Voice", true);
	}
		
	
	/** 初始化检查(sdk初始化，权限检查)
	 * @param ctx
	 * @param ac
	 * @return
	 */
	public static boolean initCheck(final Context ctx,Activity ac)
	{
		// Kept in static fields for the setup thread; then any of the three permissions not yet
		// granted are requested, and since that request is asynchronous, setup goes on without
		// waiting for the answer.
		Common.context = ctx;
		Common.activity = ac;
		//检查权限
		initPermission(activity,context);
		// isInit is cleared at once so repeat calls start no second setup thread until
		// releaseCheck sets it again.
		if(isInit)
		{
				// Indeterminate and not cancelable, so the user waits until the setup thread
				// dismisses it.
				dialog = ProgressDialog.show(activity,null, "请稍等…",true,false,null);
		        isInit = false;
				// 开启线程进行初始化
				new Thread(
	      			new Runnable() {
	      				
	      				@Override
	      				public void run() {

	      					TelephonyManager tm = (TelephonyManager) context
	      		                    .getSystemService(Context.TELEPHONY_SERVICE);
	      		            ContentResolver contentService = context.getContentResolver();  
	      		            // Device details handed to the native init below.
	      		            String androidId=  Settings.Secure.getString(contentService, Settings.Secure.ANDROID_ID); 
	      		            String androidVersion = android.os.Build.VERSION.RELEASE;
	      		            String phoneModel = android.os.Build.MODEL;
	      		            String phoneBrand = android.os.Build.BRAND;
	      		            Locale locale = Locale.getDefault();
	      		            String sysLanguage = locale.getLanguage();
	      		            
	      		          // Copies the bundled resources into app storage and returns the files
	      		          // directory path, or null if copying failed.
	      		          assetsDir = DetectionFaceUtils.getYtlDetectDir(activity);
				 	    File file = new File( assetsDir + File.separator+"libLive.so");
				 	    // Extraction of the copied archive runs only when libLive.so is missing,
				 	    // so later launches reuse the extracted files.
				 	    if (!file.exists()){
				 	    	Z7Extractor.extractFile(assetsDir+ File.separator+"700" ,assetsDir , new IExtractCallback() {
				 				
				 				public void onProgress(String name, long size) {
				 				}
				 				
				 				@Override
				 				public void onError(int errorCode, String message) {
				 				}
				 			} );
				 	    }
				 	    // Native init decides isSuccess; createYtlCore then supplies the handle
				 	    // that releaseCheck deletes.
				 	    isSuccess = CameraActivity.live.initYtlNative(assetsDir,  androidId,  androidVersion,  phoneModel,  phoneBrand,  sysLanguage);
				 	    ytlCore = CameraActivity.live.createYtlCore();
	      					// isStart is set and the dialog dismissed whatever the init result
	      					// was.
	      					isStart = true;
	      					dialog.dismiss();
	      					if(!isSuccess){
	      						isSuccess = false;
	      					}
	      					// Serves a startLive call made before setup finished;
	      					// FLAG_ACTIVITY_NEW_TASK is required because the launch uses the
	      					// application context.
	      					if(islive){  //如果直接开启
	      						
								CameraActivity.flag1 = true;
								Intent intent = new Intent(context,CameraActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(intent);
	      					}
	      				}
	      			}).start()
					;
				// Runs on the calling thread right after start(), so the value returned below does
				// not wait for the native result.
				isSuccess = true;
			}
			
		    // When isInit was already false, this returns whatever the earlier setup left.
		    return  isSuccess;
	}
	
	
	
	 /**
     * 设置动作随机组合
     * 
     * @param context
     * @param aids int集合
     */
  public static void setActions(Context context,int [] aids){ //设置动作集合随机
 	    // Stored as JSON in the same shape as getSetAc's default, so getSetAc can parse it back.
 	    Actions actions = new Actions();
 	    actions.setActions(aids);
 	    SharedPreferencesUtils.setParam(context, "actions", new Gson().toJson(actions));
    }
    /**
     * Set by startLive when setup has not finished, so the setup thread opens CameraActivity
     * itself; releaseCheck clears it.
     */
    static boolean islive = false;
    	
	/**
	 * 设置是否自动打开常亮
	 * @param context context
	 * @param lightswitch 开关
	 */
	public static void setAutoLihght(Context context,boolean lightswitch){
			SharedPreferencesUtils.setParam(context, "aLight", lightswitch);	
	}
	
	/**
	 * 设置相机参数  (无需再根据返回结果修改页面请更新json,直接刷新)
	 * @param cameraid  摄像头ID (0 后置  1前置)
	 * @param resolution 分辨率 (eg 1920*1080)
	 * @return 设置结果 . 成功：是
	 */
	public static String setCamera(Context context,int cameraid,String resolution){
		// The camera ID is saved before the resolution is parsed, so it stays saved even if
		// parsing throws.
		SharedPreferencesUtils.setParam(context, "CameraID", cameraid);
		String aString = resolution;//分辨率
		String[] lString =aString.split("\\*");
		
		// Example "1920*1080": the split gives ["1920","1080"], so pH=1080 and pW=1920 are stored;
		// the next two lines read them back crosswise, giving CameraUtil.pH=1920 and pW=1080, the
		// width-first order startPreview uses. A string without "*" throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		SharedPreferencesUtils.setParam(context, "pH", Integer.valueOf(lString[1]));
		SharedPreferencesUtils.setParam(context, "pW", Integer.valueOf(lString[0]));
		CameraUtil.pH  = (int)SharedPreferencesUtils.getParam(context, "pW", 960);
		CameraUtil.pW  = (int)SharedPreferencesUtils.getParam(context, "pH",720);
		// If no exception occurred, the result always reports success with an empty message.
		String setString  ="";
		CameraSetResult camereresult = new CameraSetResult();
		camereresult.setSuccess("是");
		camereresult.setMsg("");
		setString = new Gson().toJson(camereresult);
		return setString;		
	}
	
	/**
	 * 设置相机常亮
	 * @param context
	 * @param lihght 开关
	 */
	public static void setLihght(Context context,boolean lihght){
			SharedPreferencesUtils.setParam(context, "Light", lihght);	
	}
	/**
	 * 设置是否开启追踪算法
	 * @param track
	 */
	public static void setTrack(Context context,boolean track){
		SharedPreferencesUtils.setParam(context, "Track", track);
	}
	
	/**
	 * 设置是否开启语音播报
	 * @param voice
	 */
		public static void setVoice(Context context,boolean voice){
			SharedPreferencesUtils.setParam(context, "Voice", voice);
	}
	/**
	 * 动作集合
	 * @param cmaeraid 摄像头id 0后置  1 前置
	  * @param actions 动作集合(eg :[0,1,2,3,4])
	 * @param track  是否开启追踪算法
	 * @param voice  是否开启语音算法
	 * @param callback 检测结果json（success、actions、bestImg、msg）
	 */
	public static void startLive(final Context context ,int cmaeraid,int[] actions,boolean track,boolean voice,final ResultCallback callback){ //开启活体检测(只动作、追踪、语音算法、回调)
		CAMERAID = cmaeraid;
		ACTIONS2 = actions.clone();
		TRACK = track;
		VOICE = voice;
		// Holds the callback; each message's obj must be a ResultInfo or the cast throws.
		handler1 = new Handler() {
			public void handleMessage(Message msg) {
				ResultInfo result = (ResultInfo) msg.obj;
				String json =  new Gson().toJson(result);
				callback.Listener(json);	 
			};	 
		};	
		// Before setup completes only islive is set; the setup thread launches the activity when
		// it finishes.
		if(isStart){
			CameraActivity.flag1 = true;
			Intent intent =new Intent(context, CameraActivity.class);  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		}else{
			islive = true; 
		}			  
	}
	

	/**
	 * 释放sdk
	 */
	public static void releaseCheck(){    	
		// The core is deleted before uninit; resetting to 0 stops a second call from deleting it
		// again.
		if (ytlCore != 0){
			CameraActivity.live.deleteYtlCore(ytlCore);
        	ytlCore = 0;
		}
		CameraActivity.live.uninitYtlNative();
		// Resetting these lets the next initCheck repeat full setup and drops any pending launch.
		isInit = true;
		islive = false;
		isStart = false;
	}
	    
	    /**
	     * 权限检查
	     * @param activity
	     * @param mContext
	     */
	    private static void initPermission(Activity activity,Context mContext) {

	        // Runtime permissions exist only from API 23; earlier versions grant them at install
	        // time.
	        if (Build.VERSION.SDK_INT >= 23) {
	            String permissions[] = {
	                    Manifest.permission.CAMERA,
	                    Manifest.permission.READ_EXTERNAL_STORAGE,
	                    Manifest.permission.WRITE_EXTERNAL_STORAGE
	            };
	    
	            ArrayList<String> toApplyList = new ArrayList<String>();

	            for (String perm : permissions) {
	                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, perm)) {
	                    toApplyList.add(perm);
	                }
	            }

	            if (toApplyList.size() > 0) {
	                // Request code 100 identifies this request in the activity's
	                // onRequestPermissionsResult.
	                ActivityCompat.requestPermissions(activity, permissions, 100);

	            }
	        }

	    }

	    

}
