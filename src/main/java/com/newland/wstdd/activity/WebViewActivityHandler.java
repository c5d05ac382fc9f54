/*
 * Receives messages for WebViewActivity and carries out each request on the handler's thread,
 * choosing the action by message code. Many cases parse a JSON string from msg.obj, work with the
 * UI, files, downloads or hardware readers, and report back to the page through
 * activity.onCallBack. Some cases first store the name of the JS callback, either in the static
 * postCallback or in callBackName, so that a later result reaches the right function. Any callback
 * name is checked against a dotted-identifier pattern before it is injected as JavaScript.
 */
package com.newland.wstdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.device.activity.IdentifyCardReaderActivity;
import com.newland.device.activity.SimReaderActivity;
import com.newland.distribution2.R;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.travel.utils.DownloadManager;
import com.newland.wstdd.travel.utils.FileUtils;
import com.newland.wstdd.travel.utils.ImageHelper;
import com.newland.wstdd.travel.utils.ImageUploader;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.ShareUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class WebViewActivityHandler extends Handler {
	private static final Pattern CALLBACK_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	final WebViewActivity activity;

	WebViewActivityHandler(WebViewActivity activity) {
		this.activity = activity;

	}

	/**
	 * Accepts names such as cb or app.module.cb; rejects null, empty, and anything with brackets,
	 * quotes or spaces.
	 */
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				activity.rightImage.setImageResource(R.drawable.share);
				activity.rightImage.setVisibility(View.VISIBLE);
				break;

			case 3:
				activity.rightImage.setVisibility(View.GONE);
				break;
			case 4:
				ShareUtils.getInstance().share(activity, activity.headerLayout, activity.myBgDialogView,
						activity.webView);

				break;
			case 5:
				ShareUtils.getInstance().showQrDialog(activity, activity.headerLayout, activity.myBgDialogView,
						activity.webView);
				break;
			case 20:
				// msg.obj must be a Map with String values under callback and data.
				Map resultMap = (Map) msg.obj;
				// Stored in the static postCallback before onCallBack runs, so the callback
				// runners that read postCallback use this name.
				WebViewActivity.postCallback = (String) resultMap.get("callback");
				String resultData = (String) resultMap.get("data");
				activity.onCallBack(resultData);

				break;
			case 21:
				activity.takePhoto((String) msg.obj);
				break;
			case 26:
				String suc = (String) msg.obj;
				activity.onCallBack(suc);
				break;
			case 27:
				JSONObject js = JSON.parseObject((String) msg.obj);
				// Accepts either spelling of the key: callback first, then callBack when the first
				// is missing or empty.
				activity.callBackName = js.getString("callback");
				if (activity.callBackName == null || activity.callBackName.equals("")) {
					activity.callBackName = js.getString("callBack");
				}
				activity.bt_text.setVisibility(View.VISIBLE);
				String btnText = js.getString("btnText");
				activity.bt_text.setText(btnText);
				// Each message replaces the button's listener, so only the latest callback name
				// and text apply.
				activity.bt_text.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("exeResult", 0);

						activity.webView.post(new Runnable() {
							@Override
							public void run() {
								// The name is read when the button is clicked, not when the
								// message arrived, so a later message changes which function is
								// called.
								if (!isCallbackName(activity.callBackName)) {
									return;
								}
								activity.webView
										.loadUrl("javascript:" + activity.callBackName + "('" + jsonObject.toJSONString() + "')");

							}
						});
					}
				});
				break;
			case 22:
				// msg.obj must be a List of images; the page is told only when deletion reports
				// true, and it gets no callback otherwise.
				boolean flag = FileUtils.getInstance().deleteImages((List) msg.obj, activity);
				if (flag) {
					JSONObject jsobj = new JSONObject();
					jsobj.put("exeResult", 0);
					activity.onCallBack(jsobj.toString());
				}
				break;
			case 43:
				activity.livingTest((String) msg.obj);
				break;
			case 28:
				activity.initBaiduLocation("wgs84");
				break;
			case 29:
				activity.initBaiduLocation("bd09ll");
				break;
			case 30:
				activity.clearStatck();
				break;
			case 31:
				// Files come from the NAS endpoint under the configured remotePath and are
				// requested with the stored encrypted session key.
				String remotePath = HttpClientConfig.getProperty("remotePath") + "/NativeFile/getFileFromNas";
				String downloadSesionKey = PrefsUtils
						.getEncryptedString(activity, Contant.cacheName, Contant.SESSIONKEY);
				JSONObject jsonObject = JSON.parseObject((String) msg.obj);
				String downServiceFilePath = jsonObject.getString("serviceFilePath");
				JSONArray downArray = (JSONArray) jsonObject.get("files");
				int len = downArray.size();
				for (int i = 0; i < downArray.size(); i++) {
					JSONObject downObj = (JSONObject) downArray.get(i);
					String downFilePath = downObj.getString("filePath");
					String downFileName = downObj.getString("fileName");
					if (StringFileUtils.isEmpty(downServiceFilePath)) {
						downServiceFilePath = jsonObject.getString("serviceFilePath");
					}
					// Each download receives the file count and its own index, for example len 3
					// with i 0, 1 and 2.
					DownloadManager.getInstance().downloadGridFile(remotePath,
							downFilePath, downServiceFilePath,
							downFileName, downloadSesionKey, activity, len, i);
				}
				break;
			case 32:
				JSONObject jsonObj = JSON.parseObject((String) msg.obj);
				String filePath = jsonObj.getString("filePath");
				String fileName = jsonObj.getString("fileName");
				// The path is built by plain string joining, so filePath must end with a separator
				// for fileName to sit inside it.
				String openFilePath = activity.rootpath + filePath + fileName;
				DownloadManager.getInstance().openFile(activity, openFilePath);
				break;
			case 33:
				JSONObject jsonObject1 = JSON.parseObject((String)msg.obj);
				JSONArray jsonArray = (JSONArray) jsonObject1.get("files");
				JSONArray callbackArray = new JSONArray();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject outJsonObject = new JSONObject();
					JSONObject fileObject = (JSONObject) jsonArray.get(i);
					String filepathget = fileObject.getString("filePath");
					String fileNameget = fileObject.getString("fileName");
					String id = fileObject.getString("id");
					String outTime = fileObject.getString("outTime");
					File file = new File(activity.rootpath + filepathget + fileNameget);
					if (file.exists()) {
						// exist is "0" when the file is present locally and "1" when it is
						// missing.
						outJsonObject.put("exist", "0");
					} else {
						outJsonObject.put("exist", "1");
					}
					outJsonObject.put("filePath", filepathget);
					outJsonObject.put("fileName", fileNameget);
					outJsonObject.put("id", id);
					callbackArray.add(outJsonObject);
				}
				JSONObject outObj = new JSONObject();
				outObj.put("exeResult", "0");
				outObj.put("files", callbackArray);
				activity.onCallBack(outObj.toString());
				break;
			case 34:
				String parasTakePhoto = (String)msg.obj;
				activity.startTakephotoActivity(parasTakePhoto);
				break;
			case 35:
				JSONObject allObj = JSON.parseObject((String)msg.obj);
				JSONArray downLoadFiles = (JSONArray) allObj.get("files");
				JSONArray localGridFileArray = new JSONArray();
				JSONArray downLoadFileArray = new JSONArray();
				for (int i = 0; i < downLoadFiles.size(); i++) {
					JSONObject fileObject = (JSONObject) downLoadFiles.get(i);
					JSONObject outJsonObject = new JSONObject();
					String filepathget = fileObject.getString("filePath");
					String fileNameget = fileObject.getString("fileName");
					String id = fileObject.getString("id");
					String outTime = fileObject.getString("outTime");
					// Photos live under rootpath plus /fxb/data/photo/, with grid thumbnails in a
					// grid_path subfolder of the file's own directory.
					File file = new File(activity.rootpath + "/fxb/data/photo/" + filepathget
							+ fileNameget);
					if (file.exists()) {
						outJsonObject.put("exist", "0");
						outJsonObject.put("id", id);
						outJsonObject.put("fileName", fileNameget);
						outJsonObject.put("filePath", filepathget + fileNameget);
						// For filePath a/ and fileName x.jpg the thumbnail path is
						// a/grid_path/x.jpg; it is generated only if it does not exist yet.
						String thumbnailPath = filepathget + "grid_path/" + fileNameget;
						File smallFile = new File(activity.rootpath + "/fxb/data/photo/"
								+ thumbnailPath);
						if (!smallFile.exists()) {
							ImageHelper.getInstance().createGridThumbnail(
									activity.rootpath + "/fxb/data/photo/" + filepathget, fileNameget,
									activity);
						}
						outJsonObject.put("smallFilePath", thumbnailPath);
						localGridFileArray.add(outJsonObject);
					} else {
						// Missing files keep their original JSON object so the downloader gets the
						// same filePath, fileName and id.
						downLoadFileArray.add(fileObject);
					}
				}
				
				String downRealPath = HttpClientConfig.getProperty("remotePath")
						+ "/NativeFile/getFileFromNas";
				String downSesionKey = PrefsUtils
						.getEncryptedString(activity, Contant.cacheName, Contant.SESSIONKEY);
				JSONObject callbackObj = new JSONObject();
				if (downLoadFileArray.size() > 0) {
					for (int i = 0; i < downLoadFileArray.size(); i++) {
						JSONObject fileObject = (JSONObject) downLoadFileArray.get(i);
						// The downloader is bound to myHandler and receives localGridFileArray,
						// the count and the index, so its later progress can be reported through
						// that handler.
						DownloadManager.getInstanceWithHandler(activity.myHandler).downloadPhotoItem(
								localGridFileArray, fileObject, downRealPath, downSesionKey, activity
								,downLoadFileArray.size(),i);
					}
					callbackObj.put("exeResult", "0");
					callbackObj.put("files", localGridFileArray);
					// Both branches answer at once with only the files already present; files
					// still downloading are not part of this reply.
					activity.onCallBack(callbackObj.toString());
				} else {
					callbackObj.put("exeResult", "0");
					callbackObj.put("files", localGridFileArray);
					activity.onCallBack(callbackObj.toString());
				}
				break;
			case 19:
				try {
					// Unlike most cases, msg.obj here is already a JSONObject, not a string.
					JSONObject jsonObject2 = (JSONObject)msg.obj;
					activity.uploadImages(jsonObject2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 40:
				try {
					JSONObject jsonObject3 = (JSONObject)msg.obj;
					// The upload's result callback name is stored before the upload starts, so
					// results that arrive later go to this function.
					WebViewActivity.postCallback = jsonObject3.getString("callback");
					if (WebViewActivity.postCallback == null || WebViewActivity.postCallback.equals("")) {
						WebViewActivity.postCallback = jsonObject3.getString("callBack");
					}
					ImageUploader.getInstance().startUpload(jsonObject3, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 25:
				String makeCashExceptionStr = (String) msg.obj;
				activity.makeCrash(makeCashExceptionStr);
				break;
			case 44:
				// Stores the number and starts listening to call state; the activity's listener is
				// what reacts to call changes.
				activity.callNumber = (String) msg.obj;
				activity.tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
				activity.tm.listen(activity.listener, PhoneStateListener.LISTEN_CALL_STATE);
				break;
			case 8:
			case 45:
				JSONObject typeModuleObject = (JSONObject) msg.obj;
				String start = typeModuleObject.getString("startName");
				String stop = typeModuleObject.getString("endName");
				// With both names set and different, the stop name's end time is updated before
				// the start name's click is logged; start A and stop B gives updateMenuEndTime(B)
				// then addClickLog(A), while equal names do nothing.
				if (StringFileUtils.isNotEmpty(stop) && StringFileUtils.isNotEmpty(start)) {
					if (!stop.equals(start)) {
						activity.updateMenuEndTime(stop);
						activity.addClickLog(start);
					}

				} else if (StringFileUtils.isNotEmpty(start)) {
					activity.addClickLog(start);
				} else if (StringFileUtils.isNotEmpty(stop)) {
					activity.updateMenuEndTime(stop);
				}

				break;
			case 46:
				String parenetId = (String) msg.obj;
				JSONObject objResult = new JSONObject();
				List<PageConf> subList = new ArrayList<PageConf>();
				PreferenceStore prefs = new PreferenceStore();
				// Sub-menus come from the stored subMenus list; an entry with a null parent id
				// never matches.
				List<PageConf> subMenus = prefs.getList(activity, "subMenus");
				for (int i = 0; i < subMenus.size(); i++) {
					PageConf subPageConf = subMenus.get(i);
					if (subPageConf.getParenetId() != null && subPageConf.getParenetId().equals(parenetId)) {
						subList.add(subPageConf);
					}
				}
				objResult.put("exeResult", "0");
				objResult.put("msg", "成功");
				objResult.put("menus", subList);
				activity.onCallBack(objResult.toString());
				break;
			case 51:
				// The download request arrives in the message Bundle, not in msg.obj, under the
				// keys url, loadpathName and notity_id.
				Bundle bd = msg.getData();
				String url = bd.getString("url");
				String loadpathName = bd.getString("loadpathName");
				int code = bd.getInt("notity_id");
				activity.download(url, loadpathName, code);
				break;
			case 39:
				activity.onCallBack((String) msg.obj);
				break;
			case 1002:
				// Each reader case saves the current page callback in the static postCallback
				// before launching, so the reader's result can be returned to the page.
				WebViewActivity.postCallback = activity.getPostCallback();
				Intent nfcIntent = new Intent(activity, IdentifyCardReaderActivity.class);
				activity.startActivityForResult(nfcIntent, 1002);
				break;
			case 1027:
				WebViewActivity.postCallback = activity.getPostCallback();
				Intent simIntent = new Intent(activity, SimReaderActivity.class);
				simIntent.putExtra("optType", 1);
				simIntent.putExtra("resel", false);
				// SIM reading uses optType 1 and request code 1005, which is not the same as its
				// message code 1027.
				activity.startActivityForResult(simIntent, 1005);
				break;
			case 1031:
				String simWriteCardPara = (String) msg.obj;
				WebViewActivity.postCallback = activity.getPostCallback();
				Intent simWriteCardIntent = new Intent(activity, SimReaderActivity.class);
				// SIM writing uses optType 3 and passes the page's parameters unchanged as
				// simWriteCardPara.
				simWriteCardIntent.putExtra("optType", 3);
				simWriteCardIntent.putExtra("resel", false);
				simWriteCardIntent.putExtra("simWriteCardPara", simWriteCardPara);
				activity.startActivityForResult(simWriteCardIntent, 1031);
				break;
			case 1032:
				JSONObject jo = JSON.parseObject((String) msg.obj);
				JSONObject data = jo.getJSONObject("data");
				activity.check_in = data.getString("check_in");

				// Only check_in "0" keeps data.accountNumber; any other value, empty or missing,
				// clears accountNum.
				if (StringFileUtils.isNotEmpty(activity.check_in)) {
					if (activity.check_in.equals("0"))
						activity.accountNum = data.getString("accountNumber");
					else
						activity.accountNum = "";
				} else {
					activity.accountNum = "";

				}

				String pageConfId = jo.getString("pagecofId");
				// The title popup is set up before initData loads the page configuration for
				// pagecofId.
				activity.initTitlePop();
				activity.initData(pageConfId);
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
