/*
 * Bridges JavaScript running in a WebView to native Android features such as HTTP posts, contacts,
 * the clipboard, phone calls, sharing, app launching, downloads and session values. WebView calls
 * these methods on its own bridge thread, not the UI thread. That is why answers to the page are
 * queued with webView.post before loadUrl runs a "javascript:" URL. Most methods parse a JSON
 * argument with fastjson and store the page's callback name on the host WebViewActivity through
 * setCallback. They then send a Message with a numeric code to the host's Handler, which does the
 * work and answers the page; nothing in this class handles those codes. Shared state is the
 * UserSession singleton (access token, session token, history) and the encrypted preferences file
 * named Contant.cacheName, which logout partly clears.
 */
package com.newland.wstdd.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.qr_codescan.MipcaActivityCapture;
import com.newland.wstdd.activity.BaseViewActivity;
import com.newland.wstdd.activity.LoginByPwdAcitivity;
import com.newland.wstdd.activity.MainActivity;
import com.newland.wstdd.activity.OutLinkWebActivityOfPage;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.NLFinalHttpUtils;
import com.newland.wstdd.http.NoDialogCallBackUtils;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.ContactsUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DbHolder;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 供网页调用的原生接口
 */
public class JavaScriptInterface {
	/**
	 * Host activity; it starts activities, shows toasts, reads preferences, and receives the
	 * results of every startActivityForResult call made here.
	 */
	Activity context;
    WebView webView;
    /**
     * Supplied by the host, which must handle every message code posted below; this class only
     * sends them.
     */
    Handler handler;
    
    /**
     * Request code for the QR scanner launched by scanQc; the host's onActivityResult must look
     * for 10 to get the scan result.
     */
    public static final int SCANNIN_GREQUEST_CODE = 10;
    private View titleView;
    private String  capturePath  = null;
	
	public JavaScriptInterface(Activity c,WebView w,Handler handler,View titleView){
		
		context = c;
		webView = w;
		this.handler=handler;
		this.titleView=titleView;
	}
	
	/**
	 * Only a WebViewActivity host keeps the callback name; with any other host the name is dropped
	 * and null is returned. The host holds a single stored name, so each call replaces the
	 * previous one and only the latest request's callback is remembered.
	 */
	private WebViewActivity setCallback(String callback){
		WebViewActivity webActivity=null;
		if(context instanceof WebViewActivity){
			webActivity=(WebViewActivity) context;
			webActivity.setPostCallback(callback);
    	}
		return webActivity;
	}
	
	/**
	 * Turns a Java string into a quoted, escaped JSON string literal so it can be passed as an
	 * argument inside a "javascript:" URL; for example a"b becomes "a\"b".
	 */
	private static String jsString(String value){
		return JSON.toJSONString(value);
	}
	
	/**
	 * 获取终端信息
	 * @param callback
	 */
	@JavascriptInterface
	public void getTerminalInfo( String callback)  {
		// The callback is stored before the message is sent so that it is already in place when
		// the handler answers.
		setCallback(callback);
		String phoneModel=AppInfoUtils.getModel();
		String phoneVersion=AppInfoUtils.getVersionNameOrEmpty(context);
		String brand=AppInfoUtils.getBrand();
		String exeResult = "0";
		JSONObject json= new JSONObject();
		json.put("terminalModel", phoneModel);
		json.put("brand", brand);
		json.put("systemVersion", phoneVersion);
		json.put("operationSystem", "android");
		json.put("exeResult", exeResult);
		// Code 39 carrying JSON text is also sent by pasteData and clipData, so the host replies
		// to all three the same way.
		Message msg = new Message();
		msg.what = 39;
		msg.obj = json.toString();
		handler.sendMessage(msg);
	}
	/**
	 * 加密字符串封装
	 * @param param1
	 * @param param2
	 * @param successfn
	 * @param errorfn
	 */
	@JavascriptInterface
	public void commonPostData(final String param1,final String param2,final String successfn,final String errorfn){
		// param1 is the request URL and param2 is sent unchanged in the form field "data"; unlike
		// commonPostDataJson, nothing is encrypted or decrypted here.
		AjaxParams fp = new AjaxParams();
		fp.put("data", param2);
		NLFinalHttpUtils.ajaxpost(context,param1 ,fp, new NoDialogCallBackUtils() {
			@Override
			public void onFailure(Throwable e, int errorNo,	String strMsg) {
				super.onFailure(e, errorNo, strMsg);
				try {
					// The failure may be reported off the WebView's thread, so the JavaScript call
					// is queued on the WebView with post.
					webView.post(new Runnable() {
						@Override
						public void run() {
							// errorfn receives two empty strings and the quoted exception text,
							// for example onErr('','',"java.io.IOException: ...").
							webView.loadUrl("javascript:"+errorfn+"('','',"+jsString(e.toString())+")");
						}
					});
				} catch (Exception e2) {
					 
				}
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The raw response text is parsed straight into ResultMsg here, without the
				// decryption step that httpOnSuccess applies.
				final ResultMsg msg=JSON.parseObject(t.toString(), ResultMsg.class);
				// A session-timeout code sends the user to the login screen and finishes the host,
				// so the page never gets its success callback.
				if(msg.getCode()==Contant.SessionOutException){
					Toast.makeText(context, "您的会话已超时，请重新登录", 1500).show();
					Intent intent =new Intent(context,LoginByPwdAcitivity.class);
					context.startActivity(intent);
					context.finish();
				}else{
					try {
						webView.post(new Runnable() {
							@Override
							public void run() {
								if(null!=msg){
									// The message is serialized and then quoted again, so
									// successfn receives a string holding JSON and must parse it
									// itself.
									webView.loadUrl("javascript:"+successfn+"("+jsString(JSON.toJSONString(msg))+")");
								}
							}
						});
					} catch (Exception e) {
						 
					}
				}
				
			}
		});
	}
	
	
	/**
	 * json字符串封装
	 * @param param
	 */
	@JavascriptInterface
	public void commonPostDataJson(final String param){
		// param must carry "url", a "parms" object and an "errorfn" name; the same param text is
		// handed back to the page on success.
		final JSONObject json = JSON.parseObject(param);
		JSONObject parms=json.getJSONObject("parms");
		
		String version =AppInfoUtils.getSystemVersion();
		// When the system version string starts with "9", parms is posted as an object through
		// XUtil. Otherwise it is encrypted into the "data" field and posted through
		// NLFinalHttpUtils. Both paths end in httpOnSuccess or httpOnFailure.
		if(version.startsWith("9", 0)){
			XUtil.Post(context, json.getString("url"), parms, true,  new MyCallBack<String>(){
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					httpOnFailure(ex, json);
				}
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					httpOnSuccess(t, param);
				}
			});
			
		}else{
			AjaxParams fp = new AjaxParams();
			// If encryption throws, "data" is never added and the request is still sent without
			// it.
			try {
				fp.put("data", CryptoUtils.encryptJson(parms));
			} catch (Exception e) {
				e.printStackTrace();
			}
			NLFinalHttpUtils.ajaxpost(context,json.getString("url"), fp, new NoDialogCallBackUtils() {
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					httpOnFailure(t, json);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The original request text is passed on so the page-side dispatcher can tell
					// which request this answer belongs to.
					httpOnSuccess(t, param);
				}
			});
			
		} 
	}
	
	/**
	 * 准备回调请求失败方法
	 * @param e
	 * @param json
	 */
	protected void httpOnFailure(final Throwable e, final JSONObject json) {
        // The try only covers queuing the Runnable; anything thrown inside run happens later on
        // the WebView's thread.
        try {
        	 webView.post(new Runnable() {
                 @Override
                 public void run() {
                     // Nothing is called when the request JSON has no "errorfn".
                     if(json.getString("errorfn")!=null&&webView!=null){
                    	 String javaScript="javascript:" + json.getString("errorfn")+ "('',''," + jsString(e.toString()) + ")";
                    	 webView.loadUrl(javaScript);
                     };
                 }
             });
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * 准备回调请求成功方法
	 * @param t
	 * @param param
	 */
	protected void httpOnSuccess(Object t, final String param) {
		// A body that contains the text :-22 is used as it is; any other body is decrypted with
		// CryptoUtils.decryptString first.
		String decret = null;
		if(!t.toString().contains(":-22")==true){//不含 :-22 的返回需要解密
			try {
				 decret = CryptoUtils.decryptString(t.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// After a decryption failure decret stays null, so no ResultMsg is produced and
				// the page gets no callback.
				Toast.makeText(context, "解密有误",1000).show();
			}
		}else{
			decret=t.toString();
		}
		try {
			// Timeout handling matches commonPostData: toast, open the login screen, finish the
			// host.
			final ResultMsg msg=JSON.parseObject(decret, ResultMsg.class);
			if(msg.getCode()==Contant.SessionOutException){
				Toast.makeText(context, "您的会话已超时，请重新登录", 1500).show();
				Intent intent =new Intent(context,LoginByPwdAcitivity.class);
				context.startActivity(intent);
				context.finish();
			}else{
				if(null !=webView){
					webView.post(new Runnable() {
						@Override
						public void run() {
							if(null!=msg){
								String jstr = JSON.toJSONString(msg);
								// Every successful answer goes to the fixed page function
								// distributePostData, with the original request text and the
								// response JSON as two quoted strings.
								webView.loadUrl("javascript:distributePostData("+jsString(param)+","+jsString(jstr)+")");
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// Any parse or navigation failure is shown only as a toast of the exception text; the
			// page is not told.
			Toast.makeText(context, e.toString(),1000).show();
		}
				
					
	}
	
	/**
	 * 获取安装版本及zip版本
	 */
	@JavascriptInterface
	public String getVersion(){
		// Returns synchronously to JavaScript as a JSON string; the keys keep the spelling
		// "vsersionCode"/"vsersionName", and the page must read them with that spelling.
		int androidVersionCode= AppInfoUtils.getVersionCode(context);
		String androidVersionName= AppInfoUtils.getVersionName(context);
		Map<String,Object> mapArr=new HashMap<String,Object>();

		mapArr.put("vsersionCode", androidVersionCode);
		mapArr.put("vsersionName", androidVersionName);
		/**
		 * 增加zip更新时的versionCode和versionName的获取
		 */
		mapArr.put("ZipvsersionCode", PrefsUtils.getInt2(context,Contant.cacheName,Contant.ZipVesion, Contant.zipVersionCode));
		mapArr.put("ZipvsersionName", PrefsUtils.getEncryptedString(context, Contant.cacheName, Contant.ZipVersionName));
		return JSON.toJSONString(mapArr);
	}
	
	/**
	 * 退出登录 删除缓存后跳转登录界面
	 */
	@JavascriptInterface
	public void loginOut() {
		// Nothing is cleared unless the user confirms; cancelling leaves all state as it is.
		AlertDialog dialogs=new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要退出登录吗")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// The values to keep are read before clearPrefs wipes the whole file and are
				// written back afterwards. Reordering these steps would lose them.
				String zipVersionName= PrefsUtils.getEncryptedString(context, Contant.cacheName,Contant.ZipVersionName);//获取名字
				// The default here is 0, unlike the Contant.zipVersionCode default used by
				// getVersion.
				int zipVersion=PrefsUtils.getInt2(context,Contant.cacheName,Contant.ZipVesion, 0);//获取版本号
				String phone= PrefsUtils.getEncryptedString(context,Contant.cacheName,Contant.PHONE);//获取手机号
				String errorTemplet=PrefsUtils.getEncryptedString(context, Contant.cacheName,"distribute_goods.html_001");
				String mycore=PrefsUtils.getEncryptedString(context, Contant.cacheName,"my_core.html_001");
				PrefsUtils.clearPrefs(context,Contant.cacheName);
				PrefsUtils.putEncryptedString(context, Contant.cacheName,Contant.ZipVersionName, zipVersionName);//修改名字
				PrefsUtils.putEncryptedString(context, Contant.cacheName,Contant.PHONE, phone);
				PrefsUtils.putInt(context, Contant.cacheName,Contant.ZipVesion, zipVersion);//修改版本号
				// The app version entry is not preserved; it is reset to the constant
				// Contant.appversionVal.
				PrefsUtils.putEncryptedString(context, Contant.cacheName,Contant.appversionKey, Contant.appversionVal);
				PrefsUtils.putEncryptedString(context, Contant.cacheName, "distribute_goods.html_001",errorTemplet);
				PrefsUtils.putEncryptedString(context, Contant.cacheName, "my_core.html_001",mycore);
				Intent intent = new Intent(context, LoginByPwdAcitivity.class);
				// CLEAR_TOP removes the activities above an existing login activity in the task,
				// so pressing back does not return to logged-in pages.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((MyApplication) context.getApplication()).onLogout();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

			}
		}).create();
		dialogs.getWindow().setGravity(Gravity.CENTER);  
		dialogs.show();

	}
	
	
	/**
	 * 清除缓存
	 */
	@JavascriptInterface
	public void clearCache() {

	}
	
	/**
	 * 新窗口链接
	 * @param url
	 * @param parms
	 * @param isRemotLogin
	 */
	@JavascriptInterface
	public void startNewActivity(String url,String parms,boolean isRemotLogin) {
		// Opens a new WebViewActivity for url with flag 1. When present, the parms JSON supplies
		// the "title" and "to_remote_flag" extras.
		Intent intent =new Intent(context,WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("flag", 1);
		String to_remote_flag=null;
		if(StringFileUtils.isNotEmpty(parms)){
			JSONObject json=JSON.parseObject(parms);
			intent.putExtra("title", json.getString("title"));
			to_remote_flag=json.getString("to_remote_flag");
		}
		
		intent.putExtra("parms", parms);
		
		// With isRemotLogin and a to_remote_flag other than "1", that flag is parsed as an int and
		// the identity fields are copied. For example, "2" produces extra 2 plus orgId, personType
		// and the rest. A flag of "1" or a missing flag produces extra 1. A non-numeric flag makes
		// Integer.parseInt throw.
		if(isRemotLogin){
			if(StringFileUtils.isNotEmpty(to_remote_flag)&&!to_remote_flag.equals("1")){
				JSONObject json=JSON.parseObject(parms);
				intent.putExtra("to_remote_flag", Integer.parseInt(to_remote_flag));
				intent.putExtra("orgId", json.getString("orgId"));
				intent.putExtra("personType", json.getString("personType"));
				intent.putExtra("homeCity", json.getString("homeCity"));
				intent.putExtra("homeCounty", json.getString("homeCounty"));
				intent.putExtra("userMsisdn", json.getString("userMsisdn"));
				intent.putExtra("personName", json.getString("personName"));
				// The page's "userOperId" is forwarded under the key "operator_id"; "userMsisdn"
				// is written twice with the same value.
				intent.putExtra("operator_id", json.getString("userOperId"));
				intent.putExtra("userMsisdn", json.getString("userMsisdn"));
				intent.putExtra("orgName",json.getString("orgName"));//添加orgName
			}else{
				intent.putExtra("to_remote_flag", 1);
			}
		}
		// Only this one URL sets the static MainActivity.isWebActivity to false; every other URL
		// sets it to true.
		if(url.equals("html/channel/agencyTask/allAgencyTask.html")){
			MainActivity.isWebActivity=false;
		}else{
			MainActivity.isWebActivity=true;
		}
		
		/**
		 * 如果带有标识busName,在调用startNewActivity方法的时候把busName保存到自定义缓存里
		 * 并且置空busName的值
		 */
		String busName=UserSession.getInstance().getAccessToken();
		if(StringFileUtils.isNotEmpty(busName)){
			UserSession.getInstance().getHistory().add(busName);
			UserSession.getInstance().setAccessToken("");
			CrashReport.putUserData(context, "busName", busName);
		}else{
			UserSession.getInstance().getHistory().add("");
		}
		// The result comes back to the host with request code 1; callbackData is how a child page
		// supplies it.
		context.startActivityForResult(intent,1);
	}
	
	/**
	 * 关闭弹窗,回调
	 * @param param
	 */
	@JavascriptInterface
	public void closeCallBackMethod(String param) {
		JSONObject json=JSON.parseObject(param);
		String callback=json.getString("callback");
	}
	
	/**
     * 关闭当前页面
     * 
     */
    @JavascriptInterface
    public void returnBack(){
    	context.finish();

    } 

    /**
     * 返回数据给上一页面并关闭当前页面
     * @param parms
     */
    @JavascriptInterface
    public void callbackData(String parms) {
    	// Only the "parms" extra and RESULT_OK matter to the caller; the component set on this
    	// result intent is not used to start anything.
    	Intent intent = new Intent(context, BaseViewActivity.class);
    	intent.putExtra("parms", parms);
    	context.setResult(Activity.RESULT_OK, intent);
    	context.finish();
    }
    
    @JavascriptInterface
    public void scanQc() {
        Intent intent = new Intent();
		intent.setClass(context, MipcaActivityCapture.class);
		// The scan result arrives in the host's onActivityResult with SCANNIN_GREQUEST_CODE.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    /**
     * 添加 menu  按钮
     * @param param
     */
    @JavascriptInterface
    public void addMenuStart(String param) {
			// Stores the menu "name" in the UserSession access-token slot; the next
			// startNewActivity takes it and clears it.
			JSONObject jsonObject=JSON.parseObject(param);
			String title=jsonObject.getString("name");
			UserSession.getInstance().setAccessToken(title);//记录唯一业务标识
	}
    
    
    /**
     * 改变menu的名称
     * @param param
     */
    @JavascriptInterface
    public void updateMenuEndTime(String param){
    	// Unlike most methods, the parsed JSONObject itself is passed as msg.obj, not the raw
    	// string.
    	JSONObject jsonObject=JSON.parseObject(param);
		Message msg = new Message();
		msg.what = 8;
		msg.obj = jsonObject;
		handler.sendMessage(msg);
    };

    /**
     * 查询菜单
     * @param param
     */
    @JavascriptInterface
    public void queryMenu(String param) {
    	JSONObject jsonObject=JSON.parseObject(param);
    	// The menu id goes to the handler, and the stored callback receives the answer.
    	String callback=jsonObject.getString("callback");
    	String menuId=jsonObject.getString("menuId");
    	setCallback(callback);
    	Message msg = new Message();
    	msg.what = 46;
    	msg.obj = menuId;
    	handler.sendMessage(msg);
    }


	@JavascriptInterface
    public void changeMenuTab(String param) {
		// The host is unregistered while posting, so this plain post never reaches the host
		// itself. Re-registering as sticky afterwards does not replay it, because it was not
		// posted as sticky.
		EventBus.getDefault().unregister(context);
        EventBus.getDefault().post(
                new MyEvent(param, context, 3));
        EventBus.getDefault().registerSticky(context);
	}
	
	
	@JavascriptInterface
    public void uploadSimgleFile(String json) {
		try {
			// If the JSON cannot be parsed the exception is only logged and no message is sent.
			JSONObject body=JSON.parseObject(json);
	        Message msg = new Message();
	        msg.what = 40;
	        msg.obj=body;
	        handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 手机拍照
	 * @param json
	 */
	@JavascriptInterface
	public void takePhoto(String json) {
		try {
	        // The raw JSON text is forwarded unparsed; the handler interprets it.
	        Message msg = new Message();
	        msg.what = 21;
	        msg.obj=json;
	        handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @JavascriptInterface
    public void livingTest(String json){
    	try {
			Message msg = new Message();
			msg.what = 43;
			msg.obj=json;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
	 * 获取百度定位信息
	 */
	@JavascriptInterface
	public void getBaiDuInfo(String json) {
		// Only the callback is stored; the message carries no data.
		JSONObject js = JSON.parseObject(json);
		setCallback(js.getString("callback"));
		Message msg = new Message();
		msg.what = 29;
		handler.sendMessage(msg);
	}
	
	/**
	 * 获取手机内部通讯录
	 * @param json
	 */
	
    @JavascriptInterface
	public void getContracts(String json) {
		try {
			JSONObject js=JSON.parseObject(json);
			// This method reads the key "callBack" with a capital B, unlike "callback" used
			// elsewhere.
			String callback=js.getString("callBack");
			// The contacts query runs on a background thread, and onPostExecute sends the result
			// from the UI thread.
			new ContractsAsyncTask(callback).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * An inner class, so it uses the outer context and handler and the outer setCallback.
	 */
	class ContractsAsyncTask extends AsyncTask<Void, Void, List> {

		public String callback=null;
		
		/**
		 * Queries the display name and phone number by default; setColsName ignores null, so the
		 * column list is never null.
		 */
		public 
		String[] colsName ={ ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		public 
		String selection=null;
		
		public ContractsAsyncTask() {
		}

		public ContractsAsyncTask(String callback) {
			this.callback = callback;
		}
		
		@Override
		protected List doInBackground(Void... params) {
			// Runs on the background thread; each list element must be a Map for onPostExecute to
			// convert it.
			return ContactsUtils.queryAllContacts(context,colsName,
					selection);
		}
		/**
		 * @return the colsName
		 */
		public String[] getColsName() {
			return colsName;
		}
		/**
		 * @param colsName
		 *            the colsName to set
		 */
		public void setColsName(String[] colsName) {
			if (colsName != null)
				this.colsName = colsName;
		}
		/**
		 * @return the selection
		 */
		public String getSelection() {
			return selection;
		}
		/**
		 * @param selection
		 *            the selection to set
		 */
		public void setSelection(String selection) {
			if (selection != null)
				this.selection = selection;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List result) {
			// Builds a JSON array as text. Each contact map becomes a JSONObject whose text has
			// every space removed, including spaces inside values, so "138 0000" becomes
			// "1380000". The entries are joined with commas, the trailing comma is trimmed, and
			// the result is wrapped in brackets. An empty list gives "[]".
			String str = "";
			for (int i = 0; i < result.size(); i++) {
				JSONObject json=new JSONObject( (Map) result.get(i));
				str+=json.toString().replaceAll(" ", "")+",";
			}
			// 去掉末尾多余的逗号
			if (str.length() > 0) {
				String end = str.substring(str.length()-1);
				if (end.equals(",")) {
					str = str.substring(0, str.length()-1);
				}
			}
			str = "[" + str + "]";
			JSONArray arr;
			try {
				// The text is parsed again with org.json so it can be nested under "data" next to
				// "code" 0.
				arr = new JSONArray(str);
				org.json.JSONObject jsonObject = new org.json.JSONObject();
				jsonObject.put("data", arr);
				jsonObject.put("code", 0);
				// The callback is stored only now, after the query has finished, so it is current
				// when code 26 is sent.
				setCallback(callback);
				Message msg = new Message();
				msg.what = 26;
				msg.obj = jsonObject.toString();
				handler.sendMessage(msg);
				Log.i("contract", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	
	}
	
	/**
	 * 获取GPS信息/POS信息
	 * @param json
	 */
	@JavascriptInterface
	public void getGPSInfo(String json) {
		JSONObject js = JSON.parseObject(json);
		setCallback(js.getString("callback"));
		Message msg = new Message();
		msg.what = 28;
		handler.sendMessage(msg);
	}
    
	/**
	 * 
	 * @descript 用于直接拨打电话、打开拨号界面或打开通讯录
	 * @param json
	 */
	@JavascriptInterface
	public void CallPhone(final String json) {
		// Reads "phoneNum", "callType" and "callBack"; the callback is stored even when the number
		// is rejected.
		final JSONObject jsonObject = JSONObject.parseObject(json);
		final String phoneNum=jsonObject.getString("phoneNum");
		String callType=jsonObject.getString("callType");
		setCallback(jsonObject.getString("callBack"));
		// Both conditions are evaluated, and the number must pass
		// PhoneNumberUtils.isGlobalPhoneNumber even for the contacts branch. "2" opens the dialer
		// with the number filled in, "3" opens the contacts picker, and any other type places the
		// call directly through ACTION_CALL, which needs the call permission.
		if((callType!=null)&PhoneNumberUtils.isGlobalPhoneNumber(phoneNum)){
			if(callType.equals("2")){ //打开拨号界面
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneNum));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if(callType.equals("3")){ //打开通讯录
				Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/people"));
				context.startActivity(i);
			}else{//直接拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNum));
				context.startActivity(intent);
			}
			// Code 44 with the number is sent after every accepted branch, whatever callType was.
			Message msg = new Message();
			msg.what=44;
			msg.obj=phoneNum;
			handler.sendMessage(msg);
		}else{
			Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 展示textView按钮
	 * @param param
	 */
    @JavascriptInterface
	public void ShowTextButtn(String param) {
		Message msg = new Message();
        msg.what = 27;
        msg.obj=param;
        handler.sendMessage(msg);
	}
	
    /**
     * 从相册选择图片
     */
    @JavascriptInterface
	public void getImageFromCamera() {
		// Despite the method name, this opens the picker for images in external media; the choice
		// arrives in the host's onActivityResult with request code 3.
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(i,3);
	}

    /**
     * 跳转到主界面
     */
    @JavascriptInterface
    public void goToMainFrame() {
    	Intent intent = new Intent(context, MainActivity.class);
    	context.startActivity(intent);
    }
	
    
    /**
     * 点击关闭菜单
     * @param param
     */
    @JavascriptInterface
	public void closeMenu(String param) {
    	// The static current menu is cleared before the host is notified, so the handler already
    	// sees no menu.
    	MyApplication.currentMenu=null;
		Message msg1 = new Message();
		msg1.what = 30;
		handler.sendMessage(msg1);
	}
    
    
    /**
     * 删除文件
     * @param json
     */
	@JavascriptInterface
	public void deleteFiles(String json) {
		try {
			JSONObject js=JSON.parseObject(json);
			// Writes the static callback field directly, using "callback" or, when that is empty,
			// "callBack".
			WebViewActivity.postCallback=js.getString("callback");
			if(WebViewActivity.postCallback==null||WebViewActivity.postCallback.equals("")){
				WebViewActivity.postCallback=js.getString("callBack");
			}	
			// "paths" may be either a JSON array or a string holding one, for example
			// ["a.jpg","b.jpg"]; getString returns its JSON text either way, and org.json parses
			// that into the list.
			String parms=js.getString("paths");
			List<String> list = new ArrayList<String>();
			JSONArray json1 = new JSONArray(parms);
			for(int i=0; i < json1.length(); i++){
				list.add(json1.getString(i));
			}
	        Message msg = new Message();
	        msg.what = 22;
	        msg.obj=list;
	        handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void uploadImage(String json) {
			try {
				JSONObject body=JSON.parseObject(json);
		        Message msg = new Message();
		        msg.what = 19;
		        msg.obj=body;
		        handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	
    @JavascriptInterface
	public void checkFileExistOrNot(String json) {
    	// The callback is taken from the parsed object, but the original text is what gets
    	// forwarded.
    	JSONObject body=JSON.parseObject(json);
    	setCallback(body.getString("callback"));
		Message msg = new Message();
        msg.what = 33;
        msg.obj=json;
        handler.sendMessage(msg);
	}

    @JavascriptInterface
	public void checkExistAndDownload(String json) {
    	JSONObject body=JSON.parseObject(json);
    	setCallback(body.getString("callback"));
		Message msg = new Message();
        msg.what = 35;
        msg.obj=json;
        handler.sendMessage(msg);
	}
    
    @JavascriptInterface
	public void showQcDialog() {
		Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);
	}
    
    @JavascriptInterface
	public void showShareDialog(String json) {
		// The json argument is not used; the handler alone decides what to share.
		Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
	}
    
    @JavascriptInterface
	public void shareUrl(String json) {
    	// Expects "title", "text", "imgUrl" and "link"; the site name is fixed.
    	JSONObject body=JSON.parseObject(json);
    	OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(body.getString("title"));
		// 分享文本
		oks.setText(body.getString("text"));
		// imageUrl是图片的网络URL路径
		oks.setImageUrl(body.getString("imgUrl"));
		// url在微信、facebook等平台中使用
		oks.setUrl(body.getString("link"));
		// url是网站地址，在Site和SiteUrl中使用
		oks.setSite("分销宝");
		oks.setSiteUrl(body.getString("link"));
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (!platform.getName().equals(Wechat.NAME)
                		&& !platform.getName().equals(WechatMoments.NAME)
                		&& !platform.getName().equals(SinaWeibo.NAME)) {
                    platform.getName().equals(QZone.NAME);
                }
                // Whatever the platform, the shared URL is set to the page's "link" just before
                // sharing.
                paramsToShare.setUrl(body.getString("link"));
            }
        });

		// 启动分享
		oks.show(context);
	}
    
	
	//蓝牙身份证操作
	/**
	 * 读取身份证信息 
	 */
	@JavascriptInterface
	public void bluetoothIDCRead(String json) {
		JSONObject js = null;
		String callbacks = null;
		try {
			js = JSON.parseObject(json);
			// If parsing fails the callback stays null, and the message is still sent.
			callbacks = js.getString("callback");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCallback(callbacks);
		Message msg = new Message();
        msg.what = 1002;
		handler.sendMessage(msg);
	}
	
    @JavascriptInterface
	public void ocrIDCRead(String json) {
    	// The whole request text travels with the message; a parse failure sends nothing.
    	try {
    		JSONObject js = JSON.parseObject(json);
    		setCallback(js.getString("callback"));
			Message msg = new Message();
			msg.obj=json;
				msg.what = 34;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @SuppressLint("NewApi")
	@JavascriptInterface
	public void setShareIcon(String param,boolean isChecked) {
		
			// param is not read; only isChecked chooses between code 2 and code 3.
			if(isChecked)
			{
				Message msg = new Message();
	            msg.what = 2;
	            handler.sendMessage(msg);
			}
			else
			{
				Message msg = new Message();
	            msg.what = 3;
	            handler.sendMessage(msg);
			}
	}
    
    /**
     * 启动其他应用的页面
     * @param json appcom 包名, appActivtiy 页面, request_code 请求码, callback 回调函数名, data 附加数据
     */
    @JavascriptInterface
    public void startOtherActivity(String json) {
			try {
				
				// Expects "appcom" (package), optional "appActivtiy", "request_code" (0 when
				// missing), "callback" and an optional "data" object of extras.
				JSONObject body=JSON.parseObject(json);
				String packageName=body.getString("appcom");
				String appActivity = body.getString("appActivtiy");
				int request_code=body.getIntValue("request_code");
				String callback=body.getString("callback");
				JSONObject datas=body.getJSONObject("data") ;
						
				
				PackageManager packageManager = context.getPackageManager();
				Intent intent=new Intent();
				// With an activity name the exact component is started. Without one the package's
				// launch intent is used; that intent is null when the package has no launcher
				// entry, and the catch below then absorbs the failure.
				if(appActivity!= null&&!appActivity.equals("")){
					ComponentName cn = new ComponentName(packageName, appActivity);
					intent.setComponent(cn);
				}else{
					intent = packageManager.getLaunchIntentForPackage(packageName);
				}
				
				if(datas!=null){
					// The key "mode" is put as an int and every other key as a String, for example
					// {"mode":1,"token":"x"}. Any other value type throws ClassCastException, and
					// nothing is started.
					for (Map.Entry<String, Object> entry : datas.entrySet()) {  
						 String k = entry.getKey();
						 if(k.equals("mode")){
							 intent.putExtra(k, ((Integer)entry.getValue()).intValue()); 
						 }else{
							 intent.putExtra(k, (String)entry.getValue());
						 }
		            } 
				}
				// Stored before launching so the host can send the activity result to this
				// callback.
				setCallback(callback);
				context.startActivityForResult(intent, request_code);
			} catch (Exception e) {
				e.printStackTrace();
			}

 
    }


	@JavascriptInterface
	public void startOutLinkActivity(String parms) {
		// With empty parms, the activity starts with no title or URL extras.
		Intent intent = new Intent(context, OutLinkWebActivityOfPage.class);
		if (StringFileUtils.isNotEmpty(parms)) {
			JSONObject json = JSON.parseObject(parms);
			intent.putExtra("title", json.getString("title"));
			intent.putExtra("url", json.getString("url"));

		}
		context.startActivity(intent);

	}
	
	/**
	 * 下载apk文件,已存在时询问重新下载或安装
	 * @param param name 文件名, notity_id 通知id
	 */
   @JavascriptInterface
    public void downLoadFromMBOP(String param) throws Exception{
    	// When parsing fails, the name stays "" and notity_id stays 0.
    	String name = "";
    	int notity_id = 0;
    	try {
			JSONObject body=JSON.parseObject(param);
			name=body.getString("name");
			notity_id = body.getIntValue("notity_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

	    // Files go in fxb/plugin on external storage; pathDir already ends with a slash, so the
	    // file path contains "//", for example .../fxb/plugin//x.apk.
	    String path = Environment.getExternalStorageDirectory().getPath();
	    final String pathDir=path+"/fxb/plugin/";
	    final String loadpathName=pathDir+"/"+name;
	    File file=new File(pathDir);
		if(!file.exists()){
			file.mkdirs();
		}

		final String downPath;
		// The download URL is the configured "remotePath" followed by the BizInfo path stored in
		// the session extras under the same name; it is "" when no entry exists.
		BizInfo bizInfo = (BizInfo) UserSession.getInstance().getExtras().get(name);
		if(bizInfo!=null){
			downPath = HttpClientConfig.getProperty("remotePath") + bizInfo.getDownPath();
		}else{
			downPath = "";
		}
		File file2=new File(loadpathName);

		// When the file already exists the user chooses: "下载" downloads it again through code 51,
		// and "安装" opens the package installer and finishes the host. When it does not exist, code
		// 51 is sent at once.
		if(file2.exists()) {
			// A final copy is needed because the anonymous listener captures it.
			final int  notity_id2= notity_id;
			AlertDialog.Builder builder=new AlertDialog.Builder(context)
					.setTitle("确认安装吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("下载",new DialogInterface.OnClickListener() {  //设置确定按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message msg=new Message();
							msg.what=51;
							Bundle bundle=new Bundle();
							bundle.putString("url", downPath);
							bundle.putString("loadpathName", loadpathName);
							bundle.putInt("notity_id", notity_id2);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}) ;
			builder.setNegativeButton("安装",new DialogInterface.OnClickListener() { //设置取消按钮
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(loadpathName)),"application/vnd.android.package-archive");
					context.startActivity(intent);
					context.finish();
				}
			});
			AlertDialog dialog=builder.create();
			//对话框显示
			dialog.show();
		}else{
			Message msg=new Message();
			msg.what=51;
			Bundle bundle=new Bundle();
			bundle.putString("url", downPath);
			bundle.putString("loadpathName", loadpathName);
			bundle.putInt("notity_id", notity_id);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
    }
   

   /**
    * 检查是否安装app, 结果 is_exist 为 true 或 false
    * @throws JSONException
    */
   @JavascriptInterface
   public void checkAppExist(final String json) throws JSONException{
	   
	   // Only NameNotFoundException is caught, so a JSON parse error reaches the JavaScript
	   // caller.
	   String packageName = "";
	   PackageManager packageManager = context.getPackageManager();
	   PackageInfo packageInfo = null;
	   String callback="";
	   try {
		   JSONObject body=JSON.parseObject(json);
		   packageName=body.getString("appcom");
		   callback=body.getString("callback");
		   packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	   } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
	   }

	   Intent intent=new Intent();
	   intent = packageManager.getLaunchIntentForPackage(packageName);
	   org.json.JSONObject jsonObject = new org.json.JSONObject();
	   boolean hasInstalledApp = true;
	   // An app counts as installed when either a launch intent or package info was found.
	   if (intent == null && packageInfo==null) {
		   hasInstalledApp = false;
	   }
	   jsonObject.put("is_exist", hasInstalledApp ? true : false);//存在是true 不存在是false
	   Message msg=new Message();
	   Map<String,String> mapArr=new HashMap<String,String>();
	   mapArr.put("data", jsonObject.toString()) ;
	   mapArr.put("callback", callback) ;
	   // The callback travels inside the message map instead of going through setCallback, so a
	   // callback stored earlier is left unchanged.
	   msg.what = 20;
	   msg.obj=mapArr;
	   handler.sendMessage(msg);
	   
	   
   }
    
    /**
     * 打开主界面并关闭当前页面
     * @param json
     */
	@JavascriptInterface
	public void startHome(String json){
		// The JSON is passed on as the "parms" extra, and the current page is closed.
		Intent intent=new Intent(context,MainActivity.class);
		intent.putExtra("parms", json);
		context.startActivity(intent);
		context.finish();
		
	}
	
	@JavascriptInterface
	public void setPopViewItemData(String json){
		// The key here is "callBack"; a parse failure stores a null callback and still sends the
		// raw text.
		JSONObject body=null;
		String callBack = null;
		try {
			body=JSON.parseObject(json);
			callBack = body.getString("callBack");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCallback(callBack);
		Message msg=new Message();
		msg.what = 1032;
		msg.obj=json;
		handler.sendMessage(msg);
	}

    @JavascriptInterface
	public void openFile(String json) {
		JSONObject js = JSON.parseObject(json);
		// Same pattern as downLoadFile: store the callback, then forward the raw JSON.
		setCallback(js.getString("callback"));
		Message msg1;
		msg1 = new Message();
		msg1.what = 32;
		msg1.obj = json;
		handler.sendMessage(msg1);
	}
	
	@JavascriptInterface
	public void downLoadFile(String json){
		JSONObject js=JSON.parseObject(json);
		setCallback(js.getString("callback"));
		Message msg=new Message();
		msg.what=31;
		msg.obj=json;
		handler.sendMessage(msg);
	}
	
	@JavascriptInterface
	public void makeCrash(String json){
		// The raw JSON goes to the handler under code 25.
		Message msg=new Message();
		msg.what=25;
		msg.obj=json;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * 设置总未读数目
	 * @param count
	 */
	@JavascriptInterface
	public void setUnReadCount(String count) {
		// The unread total is stored as text in the session-token slot; a missing "count" stores
		// "0".
		JSONObject json=JSON.parseObject(count);
		int totaCount=json.getIntValue("count");
		UserSession.getInstance().setSessionToken(totaCount+"");
	}
	/**
	 * 减未读数
	 * @param count
	 */
	@JavascriptInterface
    public void reduceUnReadCount(String count){
		 
	    // Adds the page's "count" to the stored total, so a decrease is passed as a negative
	    // number. Stored "5" with -2 becomes "3". Stored "5" with -7 would give -2, so the value
	    // is left at "5". "0" stays "0". An empty or non-numeric stored value causes no change.
	    String unReadCount = UserSession.getInstance().getSessionToken();
	    JSONObject json=JSON.parseObject(count);
	    int readCount=json.getIntValue("count");
	    if(!StringFileUtils.isNotEmpty(unReadCount)||!StringFileUtils.isNumeric(unReadCount)){
	    	return;
	    }
	    if(unReadCount.equals("0")){
	    	UserSession.getInstance().setSessionToken("0");
	    	return;
	    }
	    readCount=Integer.parseInt(unReadCount)+readCount;
	    if(readCount>=0){
	    	UserSession.getInstance().setSessionToken(readCount+"");
	    }
    }
    
    
    /**
	 * 获取已保存的登录账号
	 */
	@JavascriptInterface
	public String getLoginAccount(){
		// Returns a JSON array of {mssisn, role}, one per saved account. When there are none, or
		// on any error, the empty string is returned, not "[]".
		JSONArray arr = new JSONArray();
		try {
			DbHolder dbHolder = DbHolder.getInstance();
			List<LoginAccount> selector = dbHolder.getDb(context).selector(LoginAccount.class).findAll();
			if(selector != null && selector.size()>0){
				for (int i = 0; i < selector.size(); i++) {
					org.json.JSONObject json = new org.json.JSONObject();
					json.put("mssisn", selector.get(i).getMssisn());
					json.put("role",selector.get(i).getRole());
					arr.put(json);
				}
				return arr.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 粘贴
	 * @param callBack 
	 */
	@JavascriptInterface
    public void pasteData(String callBack){
		// Only the text of the first clipboard item is read; without a clip or text, "" is sent.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData primaryClip = cmb.getPrimaryClip();
		String data="";
		if(primaryClip!=null&&primaryClip.getItemCount()>0){
			ClipData.Item clitem=primaryClip.getItemAt(0);
			if(clitem.getText()!=null){
				data=clitem.getText().toString();
			}
		}
		setCallback(callBack);
		JSONObject json = new JSONObject();
		json.put("exeResult","0");
		json.put("content",data);
        Message msg = new Message();
        msg.what = 39;
        msg.obj=json.toString();
        handler.sendMessage(msg);
    }
	
	/**
	 * 复制
	 * @param param
	 */
	@JavascriptInterface
    public void clipData(String param) {
		//获取剪贴板管理器：
		JSONObject json=JSONObject.parseObject(param);
        String content=json.getString("content");
        // The clipboard entry gets the fixed label "Label"; the page receives only exeResult "0".
        ClipboardManager cm =(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(clip);
        setCallback(json.getString("callback"));
        JSONObject json2= new JSONObject();
        json2.put("exeResult","0");
        Message msg1;
        msg1 = new Message();
        msg1.what = 39;
        msg1.obj = json2.toString();
        handler.sendMessage(msg1);
    }
	
	/**
	 * 写入本地缓存
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void setNativeChash(String key,String value){
		// Writes into the same preferences file as the login values, so logout's clearPrefs also
		// removes these keys.
		PrefsUtils.putEncryptedString(context, Contant.cacheName, key, value);
	}

	
	@JavascriptInterface
	public String getNativeChash(  String key) {
		// Returns the value straight to JavaScript as the call's result, with no callback.
		return PrefsUtils.getEncryptedString(context, Contant.cacheName, key);
	}


	/**
	 * 手机sim卡信息
	 * @param json
	 */
	@JavascriptInterface
    public void simGetSimInfo(String json) {
		String callback = null;
		try {
			// A parse failure leaves the callback null; the message is still sent.
			JSONObject js = JSON.parseObject(json);
			callback = js.getString("callback");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCallback(callback);
    	Message msg = new Message();
    	msg.what = 1027;
		handler.sendMessage(msg);
    }
	
	/**
	 * 终端写卡
	 * @param json
	 */
	@JavascriptInterface
    public void simWriteCard(String json) {

    	JSONObject js = null;
    	try {
    		js = JSON.parseObject(json);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	setCallback(js.getString("callback"));
		Message msg = new Message();
		msg.what = 1031;
		// The parsed object is serialized again, so the handler receives normalized JSON text.
		msg.obj = js.toString();
		handler.sendMessage(msg);
    }


	@JavascriptInterface
	public void notifyFreshen(){
		// Same unregister, post, re-register pattern as changeMenuTab, with the "Freshen" event
		// and type 1.
		EventBus.getDefault().unregister(context);
        EventBus.getDefault().post(
                new MyEvent("Freshen", context, 1));
        EventBus.getDefault().registerSticky(context);
	}

}
