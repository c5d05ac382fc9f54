/*
 * Runs the launch screen, which checks the app's integrity and updates, then hands off to a guide,
 * login or location step. onCreate sets up push, unpacks the bundled web package when no version
 * or an older one is recorded, and hashes the installed package on a worker thread. The handler
 * then sends the APK check (bizType 1), whose reply leads to an APK update dialog or a zip-package
 * query (bizType 2) and its downloads. Download and location results arrive as MyEvent objects on
 * the main thread. Fields such as vsersionCode, downType, LocalShaCode and CheckResult carry state
 * between these asynchronous steps.
 */
package com.newland.wstdd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.newland.distribution2.R;
import com.newland.wstdd.Location.BaiDuLocation;
import com.newland.wstdd.login.LoginManager;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.dialog.appInfoDialog;
import com.newland.wstdd.entity.AppVersionInfo;
import com.newland.wstdd.entity.BizInfo;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.entity.PortalInfo;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.entity.SystemUtils;
import com.newland.wstdd.service.DemoIntentService;
import com.newland.wstdd.service.DemoPushService;
import com.newland.wstdd.service.LocationHelper;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.travel.utils.DownloadManager;
import com.newland.wstdd.travel.utils.ZipExtractor;
import com.newland.wstdd.travel.utils.FileUtils;
import com.newland.wstdd.util.PathUtils;
import com.newland.wstdd.util.ui.screen.ScreenSizeUtils;
import com.newland.wstdd.view.CustomToast;
import com.newland.wstdd.view.LogoView;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 启动页
 *
 */
@SuppressLint("NewApi")
public class SplashActivity extends MyBaseActivity {

    // 更新类型 apk zip
    private String downType = "zip";
    /**
     * Taken from the server's downPath in startUpdate, and overwritten on every pass of the zip
     * download loop.
     */
    private String downName = "";
    private String downUrl = "";
    // 本地缓存包版本号
    private int vsersionCode = 1;
    // 本地安装包的SHA-1值，用于校验app完整性
    String LocalShaCode = "";
    // 服务端返回的完整性校验结果
    private String CheckResult = "";
    /**
     * Service class given to PushManager.initialize when the required permissions are already
     * granted.
     */
    private Class userPushService = DemoPushService.class;
    // 是否更新APk
    private boolean isUpdateAPK = false;
    // 是否更新Zip包
    private boolean isUpdateZip = false;
    /**
     * Download progress dialog built in startUpdate; it is closed by its cancel button or when a
     * progress event reports 100.
     */
    public Dialog loadingDialog;
    private ProgressBar progressBar;
    private TextView process;

    /**
     * Message codes for myHandler: startAc posts INIT_BAIDU to start location, and the hashing
     * thread posts UPDATE_ZIP_APK when the hash is ready.
     */
    private final int INIT_BAIDU = 1;
    private final int UPDATE_ZIP_APK = 2;
    // 待更新的缓存包信息
    private List<AppVersionInfo> list = new ArrayList<AppVersionInfo>();
    /**
     * The newer server APK entry picked from the bizType 1 reply; the update dialog's confirm
     * callback later downloads it.
     */
    JSONObject apkObject;
    private JSONObject zipObject;
    private appInfoDialog dialog;
    /**
     * Passed to every DownloadManager call, and cancelled from the dialog's cancel button when it
     * is non-null.
     */
    Callback.Cancelable cancelable;

    /**
     * Created on INIT_BAIDU, cleared when the location-success event arrives, and stopped in
     * onDestroy if still set.
     */
    public static LocationHelper locationService;
    /**
     * Holds whichever loading dialog was created last, for unpacking or for hashing.
     */
    LoadingDialog mdialog;
    /**
     * Reset to 0 whenever a new update download starts and when the user cancels it.
     */
    public static int tempSize = 0;
    LogoView logoView;
    /**
     * Request code for the permission request made in initGeTui.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * 屏幕宽度
     */
    public int width;
    /**
     * 屏幕高度
     */
    public int height;
    /**
     * Newest server APK versionCode seen in the bizType 1 reply. onDestroy saves it as
     * "tempVersioncode" so the next launch can tell whether a non-forced version was already
     * offered. It stays 0 when no newer APK was found.
     */
    private int tempVersioncode;
    int i = 0;

    /**
     * Created on the thread that builds the activity, so both messages are handled on the UI
     * thread even when posted from a worker thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message mes) {
            switch (mes.what) {
                case INIT_BAIDU:
                    /***
                     * 初始化定位sdk
                     */
                    locationService = new LocationHelper(getApplicationContext());
                    BaiDuLocation baiDuLocation = new BaiDuLocation(SplashActivity.this, 15);
                    baiDuLocation.initBaiduLocation();
                    break;
                case UPDATE_ZIP_APK:
                    // By now the hash thread has set LocalShaCode, so this bizType 1 request
                    // carries the hash along with the installed versionCode.
                    mdialog.dismiss();
                    int versionCode = SystemUtils.getAppVersionCode(getApplicationContext());
                    isUpdate(String.valueOf(versionCode), 1);
                    break;
            }
            super.handleMessage(mes);
        }

        ;
    };

    /**
     * Checks the storage-write and phone-state permissions before starting push. If they are
     * missing it only requests them; otherwise it initializes push directly. The intent service is
     * registered in both cases.
     */
    private void initGeTui() {
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // 读取手机状态权限
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Because && binds tighter than ||, permissions are requested whenever phone-state is
        // missing, or on API 23+ when storage-write is missing.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // 注册接收推送数据的 intentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    /**
     * Logs in silently with the encrypted credentials saved in prefs, using a fresh 10-character
     * random session id. The saved phone and password decide which login mode and arguments
     * LoginManager gets.
     */
    private void login() {
        UserSession.getInstance().setLaunchEndTime(new Date(System.currentTimeMillis()));
        String phone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.PHONE);
        String password = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.PASSWORD);
        String sessionId = StringFileUtils.randomString(false, 10);
        // 分销宝登录
        String fxbPhone=PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
        String fxbPwd=PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPASSWORD);
        // A saved FXBPHONE takes priority: mode "4" is used with both credential sets when its
        // password exists, and mode "5" with the phone alone when it does not.
        if(!fxbPhone.equals("")){
            if(!fxbPwd.equals("")){
                new LoginManager().login(this, fxbPhone, fxbPwd, phone, password,true,sessionId,"888888","4", null);
            }else {
                new LoginManager().login(this, fxbPhone, null, null, null,true,sessionId,"888888","5", null);
            }

        }else {
            // A phone shorter than 8 characters, empty included, sends the user to password login.
            // The next check needs more than 7 characters, so only one of these branches can run.
            if(phone.length()<8){
                new CustomToast(this,"以BOP工号登录营业员工作台的功能已取消，需注册销售宝账号后登录！");
                startActivity(new Intent(this,LoginByPwdAcitivity.class));
                finish();
            }
            if (!phone.equals("") && !password.equals("") && phone.length() > 7) {
                new LoginManager().login(this, null, null, phone, password,true,sessionId,"888888","4", null);
            }
        }

    }

    /**
     * Shows a non-cancellable progress dialog and starts downloads through DownloadManager. An APK
     * object means a single APK download; a null object means one zip download for each list
     * entry. Progress and results come back later as MyEvent types 16, 4 and 6.
     */
    final void startUpdate(final JSONObject GetLastApkObjcet, final List<AppVersionInfo> zipObjectlist) {
        View v = LayoutInflater.from(SplashActivity.this).inflate(R.layout.process_dialog_layout, null);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView tips = (TextView) v.findViewById(R.id.tips);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        process = (TextView) v.findViewById(R.id.process);
        tempSize = 0;


        loadingDialog = new Dialog(SplashActivity.this, R.style.loading_dialog);// 创建自定义样式的对话框
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        if (downType.equals("zip")) {
            tips.setText("下载缓存包...");
        } else {
            tips.setText("下载安装包...");
        }
        // Dialog width is a fixed 900 px on tablets, and otherwise the screen width less 200. For
        // example, a 1080 px wide phone gets 880 px.
        int widthAndHeight[] = ScreenSizeUtils.getScreenSize(this);
        LinearLayout.LayoutParams layout;
        if (DeviceUtils.isTablet(this)) {
            layout = new LinearLayout.LayoutParams(900,  // 宽
                    LinearLayout.LayoutParams.MATCH_PARENT); // 高
        } else {
            layout = new LinearLayout.LayoutParams(widthAndHeight[0] - 200,  // 宽
                    LinearLayout.LayoutParams.MATCH_PARENT); // 高
        }

        loadingDialog.setContentView(v, layout);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        // Skips showing the window if the activity is already destroyed, since showing a dialog on
        // a dead activity fails.
        if (!isDestroyed()) {
            loadingDialog.show();
        }
        // Cancel ends the activity and then the whole process, so the user cannot continue without
        // the update.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isDestroyed()) {
                    loadingDialog.dismiss();
                }
                finish();
                System.exit(0);
                Process.killProcess(Process.myPid());
                tempSize = 0;
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        // downType is already "apk" here, because the bizType 1 handler set it before building the
        // dialog. The full URL is the configured remotePath followed by the entry's downPath.
        if (GetLastApkObjcet != null) { // 获得为空，说明是zip包更新
            downName = StringFileUtils.getFileName(GetLastApkObjcet.getString("downPath"));
            downUrl = HttpClientConfig.getProperty("remotePath") + GetLastApkObjcet.getString("downPath");
            DownloadManager.downloadZipPackage(this, downName, downUrl, downType, String.valueOf(vsersionCode), zipObjectlist,cancelable);
        } else {
            // Every entry is downloaded with the versionCode of the last entry in the sorted list,
            // which is also stored in vsersionCode for event 4 to save. For example, sorted
            // entries with versions 3 and 5 are both downloaded under "5", and success records
            // "5".
            for (int i = 0; i < zipObjectlist.size(); i++) {
                String downPath = zipObjectlist.get(i).getDownPath();
                int size = zipObjectlist.size();
                downName = StringFileUtils.getFileName(downPath);
                downUrl = HttpClientConfig.getProperty("remotePath") + downPath;
                String versionCode = zipObjectlist.get(size - 1).getVersionCode();
                vsersionCode = Integer.parseInt(versionCode);
                DownloadManager.downloadZipPackage(this, downName, downUrl, "zip", versionCode, zipObjectlist,cancelable);
            }
        }
    }

    // Apk完整性检查
    public void apkShaCheck() {
        // Hashes the installed package file in 1 KB chunks with SHA-1 on a background thread, and
        // stores the hex string in LocalShaCode. Any failure stores "error" instead.
        // UPDATE_ZIP_APK is posted in every case, so the update check still runs.
        mdialog = new LoadingDialog(SplashActivity.this);
        mdialog.setTvMessage("完整性校验...");
        mdialog.show(false);
        new Thread() {
            public void run() {
                String apkPath = getPackageCodePath();

                try {
                    MessageDigest sha = MessageDigest.getInstance("SHA-1");
                    InputStream inputStream = new FileInputStream(new File(apkPath));
                    byte[] buffer = new byte[1024];
                    int numRead;
                    while ((numRead = inputStream.read(buffer)) > 0) {
                        sha.update(buffer, 0, numRead);
                    }
                    String sha1 = new BigInteger(1, sha.digest()).toString(16);
                    inputStream.close();
                    LocalShaCode = sha1;
                } catch (Exception e) {
                    e.printStackTrace();
                    LocalShaCode = "error";
                }
                Message message = new Message();
                message.what = UPDATE_ZIP_APK;
                myHandler.sendMessage(message);

            }

            ;
        }.start();
    }

    /**
     * Returns true only when CheckResult, taken from response_seq, trims to "true" in any letter
     * case. An empty value, as left by httpOnFailure, is reported as a timeout, and any other
     * value as a failed integrity check.
     */
    public boolean appCheckWhole() {
        boolean isWhole = false;
        if (StringFileUtils.isEmpty(CheckResult)) {
            Toast.makeText(this, "请求超时！", 5000).show();
        } else {
            if ("true".equalsIgnoreCase(CheckResult.trim())) {
                isWhole = true;
            } else {
                Toast.makeText(this, "完整性校验失败！请重新下载安装最新版！", 5000).show();
            }
        }
        return isWhole;
    }

    // 迁移文件到sd卡
    public void copyRescourse2Sd() {
        // On a worker thread, it deletes the resource directory and extracts the bundled asset zip
        // into it. It then records the built-in package version in prefs so onCreate does not
        // unpack again. If extraction fails, the dialog is closed and the activity finishes.
        mdialog = new LoadingDialog(SplashActivity.this);
        mdialog.setTvMessage("解压文件...");
        mdialog.show(false);
        new Thread() {
            public void run() {
                try {
                    String filePath = PathUtils.getResourcePath(getApplicationContext());
                    FileUtils.deleteDirectory(filePath);
                    InputStream assetsInputStream = getAssets().open("www/DistributionCRM.zip");
                    ZipExtractor.extractZip(assetsInputStream, filePath);
                    PrefsUtils.putInt(getApplication(), Contant.cacheName, Contant.ZipVesion, Contant.zipVersionCode);
                    PrefsUtils.putEncryptedString(getApplication(), Contant.cacheName, Contant.ZipVersionName, Contant.ZipVersionName);
                    mdialog.dismiss();
                } catch (Exception e) {
                    mdialog.dismiss();
                    finish();
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /*
     * 请求失败
     */
    @Override
    public void httpOnFailure(int bizType, String message) {
        // Any failed request clears the integrity result and still goes on to startAc, so startup
        // is not blocked by an unreachable server.
        super.httpOnFailure(bizType, message);
        CheckResult = "";
        startAc();
    }

    /*
     * 请求成功
     */
    @Override
    public void httpOnSuccess(int bizType, String result) {
        super.httpOnSuccess(bizType, result);
        // The APK check reply. An entry newer than the installed version triggers an update unless
        // the user deferred, the entry is not forced, and it is no newer than the version saved
        // last time. Example: installed 10, saved 12, UPDATETAG true, not forced: entry 12 is
        // skipped, entry 13 prompts. When nothing is saved, the default is the installed code.
        if (bizType == 1) {
            try {
                JSONObject jsonObject = JSON.parseObject(result.toString());
                JSONObject dataObject = jsonObject.getJSONObject("data");
                CheckResult = jsonObject.getString("response_seq");
                int code = jsonObject.getIntValue("code");
                JSONArray InfoArrays = dataObject.getJSONArray("AppUpdateInfo");
                if (code == ResultMsg.SUCCESS_CODE && dataObject != null) {
                    for (int i = 0; i < InfoArrays.size(); i++) {
                        // 获取更新的apk
                        JSONObject GetLastApkObjcet = InfoArrays.getJSONObject(i);
                        if (GetLastApkObjcet != null) {
                            vsersionCode = SystemUtils.getAppVersionCode(getApplicationContext());
                            int apkCode = GetLastApkObjcet.getIntValue("versionCode");
                            if (vsersionCode < apkCode) {
                                apkObject = GetLastApkObjcet;// 保存当前的对象
                                int isforce = apkObject.getIntValue("isforce");
                                boolean updateTag = PrefsUtils.getBoolean2(this, Contant.cacheName, Contant.UPDATETAG);
                                int savedTempVersion = PrefsUtils.getInt2(this, Contant.cacheName, "tempVersioncode", vsersionCode);
                                tempVersioncode = apkCode;
                                if (!updateTag || isforce == 1 ||  savedTempVersion< apkCode) {
                                    isUpdateAPK = true;
                                }

                            }
                        }

                    }
                    // 更新门户信息
                    JSONArray portalListLists = dataObject.getJSONArray("portalList");
                    List<PortalInfo> portalList = new ArrayList<PortalInfo>();
                    if (portalListLists != null) {
                        for (int i = 0; i < portalListLists.size(); i++) {
                            PortalInfo portalInfo = null;
                            try {
                                JSONObject object = portalListLists.getJSONObject(i);
                                portalInfo = new PortalInfo();
                                portalInfo.parse(object);
                                portalList.add(portalInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                    UserSession session = UserSession.getInstance();
                    session.setPortals(portalList);
                    // Confirm downloads the APK. Cancel goes on to the zip check with the stored
                    // package version, or the built-in zipVersionCode if none is stored.
                    if (isUpdateAPK) {
                        downType = "apk";
                        final int isforce = apkObject.getIntValue("isforce");//是否强制更新
                        String description = apkObject.getString("description");
                        final String version = apkObject.getString("version");
                        dialog = new appInfoDialog(this, SplashActivity.this, new appInfoDialog.onClickInterface() {

                            @Override
                            public void onClickConfirm() {
                                startUpdate(apkObject, null);
                            }

                            @Override
                            public void onClickCancle() {
                                String zipCode = PrefsUtils.getEncryptedString(getApplicationContext(), Contant.cacheName, Contant.appversionKey);
                                if (zipCode.equals(""))
                                    zipCode = String.valueOf(Contant.zipVersionCode);
                                isUpdate(zipCode, 2);
                            }
                        });
                        String updateTime = apkObject.getString("updateTime");
                        dialog.setTitle(version + "版本更新公告");
                        // Shows only the part of updateTime before the first space. A value with
                        // no space makes subSequence throw, and the outer catch swallows it,
                        // ending this handler.
                        dialog.setContent("发布时间：" + updateTime.subSequence(0, updateTime.indexOf(" ")) + "|" + description);
                        dialog.setConfirm("立即更新");
                        // A forced update saves UPDATETAG false so the next launch prompts again.
                        // A deferrable one saves true, which together with the saved
                        // tempVersioncode suppresses the prompt for the same version.
                        if (isforce == 1) {
                            dialog.setVisible();
                            PrefsUtils.putBoolean(this, Contant.cacheName, Contant.UPDATETAG, false);
                        } else {
                            dialog.setCancel("稍后更新");
                            PrefsUtils.putBoolean(this, Contant.cacheName, Contant.UPDATETAG, true);
                        }
                    } else {// 不用更新Apk的情况，更新Zip

                        // No APK update is needed, so the bundled web package is checked next,
                        // using the stored version or the built-in one.
                        String zipCode = PrefsUtils.getEncryptedString(getApplicationContext(), Contant.cacheName, Contant.appversionKey);
                        if (zipCode.equals(""))
                            zipCode = String.valueOf(Contant.zipVersionCode);
                        isUpdate(zipCode, 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (bizType == 2) {
            // The zip check reply. A non-empty list is sorted and downloaded; an empty list means
            // everything is current and goes straight to startAc. A non-success code only shows
            // the server message and goes no further.
            JSONObject jsonObject = JSON.parseObject(result.toString());
            JSONObject dataObject = jsonObject.getJSONObject("data");
            int code = jsonObject.getIntValue("code");
            if (code == ResultMsg.SUCCESS_CODE && dataObject != null) {
                JSONArray InfoArrays = dataObject.getJSONArray("AppUpdateInfo");
                list = JSON.parseArray(InfoArrays.toString(), AppVersionInfo.class);
                if(list.size()>0){
                    Collections.sort(list);
                    downType = "zip";
                    startUpdate(null, list);
                }else{
                    startAc();
                }

            } else {
                Toast.makeText(this, jsonObject.getString("msg"), 1).show();
            }
        }else if(bizType==1000){
            // The reply to the request sent from onDestroy. Each entry is merged into the
            // session's extras map keyed by bizid: an existing entry has its downPath refreshed,
            // and a missing one is added.
            JSONObject jsonObject = JSON.parseObject(result.toString());
            JSONObject dataObject = jsonObject.getJSONObject("data");
            CheckResult = jsonObject.getString("response_seq");
            int code = jsonObject.getIntValue("code");
            if (code == ResultMsg.SUCCESS_CODE && dataObject != null) {
                JSONArray InfoArrays = dataObject.getJSONArray("AppUpdateInfo");
                Map<String, BizInfo> bizInfos = UserSession.getInstance().getExtras();
                for (int i = 0; i < InfoArrays.size(); i++) {
                    JSONObject jsonObject1=(JSONObject)InfoArrays.get(i);
                    BizInfo bizInfo=bizInfos.get(jsonObject1.getString("bizid"));
                    if(bizInfo!=null){
                        bizInfo.setBizid(jsonObject1.getString("bizid"));
                        bizInfo.setDownPath(jsonObject1.getString("downPath"));
                    }else{
                        bizInfo=new BizInfo();
                        bizInfo.setBizid(jsonObject1.getString("bizid"));
                        bizInfo.setDownPath(jsonObject1.getString("downPath"));
                        bizInfos.put(jsonObject1.getString("bizid"), bizInfo);
                    }
                }
            }
        }

    }

    /**
     * Every server check goes to one endpoint. bizType selects both the kind of query and the
     * branch of httpOnSuccess or httpOnFailure that handles the reply. The local hash is sent each
     * time.
     */
    public void isUpdate(final String versionCode, int bizType) {
        Map<String, Object> map = new HashMap<>();
        // Apk 完整性校验
        map.put("sha", LocalShaCode);
        map.put("versionCode", versionCode);
        map.put("bizType", bizType);
        sendHttpRequest("/sys/appUpdate/getApkAndZipVersion", map, bizType, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.launchFlag=0;
        // 注册事件接收
        EventBus.getDefault().register(this);
        if (DeviceUtils.isTablet(this)) {
            setContentView(R.layout.loding_layout_hd);
        } else {
            setContentView(R.layout.loding_layout);
        }
        //初始第三方的环境
        ShareSDK.initSDK(this);

        // 推送功能
        initGeTui();
        UserSession session = UserSession.getInstance();
        // 记录启动应用的系统时间
        session.setLaunchTime(new Date(System.currentTimeMillis()));
        // 判断有没有安装过，进行版本检测//这里做了统一的zip包缓存处理
        if ("".equals(PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.appversionKey)) || PrefsUtils.getInt2(this, Contant.cacheName, Contant.ZipVesion, Contant.zipVersionCode) < Contant.zipVersionCode) { // 版本号为null时表示从来没有安装过
            // 将文件写入sd卡
            copyRescourse2Sd();
        }
        // Runs whether or not unpacking started; the end of hashing triggers the whole update
        // chain.
        apkShaCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (locationService != null) {
            locationService.stop();
        }

        // Saves the last offered APK version so a deferred, non-forced update is not offered again
        // on the next launch.
        PrefsUtils.putInt(this, Contant.cacheName, "tempVersioncode", tempVersioncode);

        // Sent with an empty versionCode; its reply fills the session's biz download paths.
        isUpdate("", 1000);
    }

    /*
     * 处理定位、下载等事件
     */
    public void onEventMainThread(MyEvent event) {
        switch (event.getType()) {
            // 定位失败
            case 14:
                Toast.makeText(this, "未获取到您当前位置，请开启GPS并确保手机网络正常后，再重新登录！", 1).show();
                break;
            // 定位成功
            case 15:
                if (locationService != null) {
                    locationService = null;
                }
                Intent intent;
                // 判断有没有安装过，进行版本检测
                if ("".equals(PrefsUtils.getEncryptedString(getApplication(), Contant.cacheName, Contant.appversionKey)) && !DeviceUtils.isTablet(this)) { // 版本号为null时表示从来没有安装过
                    intent = new Intent(this, ViewPagerGuideActivity.class);
                    PrefsUtils.putEncryptedString(this, Contant.cacheName, Contant.appversionKey, String.valueOf(Contant.zipVersionCode));
                } else {
                    intent = new Intent(this, LoginByPwdAcitivity.class);
                }
                startActivity(intent);
                finish();
                break;
            // 下载进度
            case 16:
                if (progressBar != null) {
                    // The event object is the percent done. Events that arrive before startUpdate
                    // built the dialog are ignored because progressBar is still null.
                    int value = (int) event.getObject();
                    progressBar.setProgress(value);
                    process.setText(value + "%");
                    if (value == 100) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            case 4:
                // 下载成功，将版本号存起来，直接展示程序
                PrefsUtils.putEncryptedString(this, Contant.cacheName, Contant.appversionKey, String.valueOf(vsersionCode));
                PrefsUtils.putInt(this, Contant.cacheName, Contant.ZipVesion, Contant.zipVersionCode);
                PrefsUtils.putEncryptedString(this, Contant.cacheName, Contant.ZipVersionName, Contant.ZipVersionName);
                startAc();
                break;
            case 6:
                Toast.makeText(this, event.getMsg(), 1).show();
                // Shows the event's message and closes the launch screen.
                finish();
                break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the package of the top activity in the running task, and warns when it differs
        // from the app's own literal package name.
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        String shortClassName = info.topActivity.getPackageName();  //包名
        if (!shortClassName.equals("com.newland.distribution2")) {
            //不是当前应用程序的包名，应用正在切换
            Toast.makeText(getApplicationContext(), "您当前应用正在切换，请谨慎输入敏感内容", 1500).show();
        }
    }

    /**
     * A missing or "-1" saved session means no login is possible. In that case the stored
     * coordinates are reset to 0.0 and location starts through the handler, and its success event
     * opens the next screen. Otherwise login() runs with the saved credentials.
     */
    public void startAc() {
        String sessionId = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.SESSIONKEY);
        if (StringFileUtils.isEmpty(sessionId) || "-1".equals(sessionId)) {
            PrefsUtils.putDouble(this, "latitude", 0.0);
            PrefsUtils.putDouble(this, "longitude", 0.0);
            Message message = new Message();
            message.what = INIT_BAIDU;
            myHandler.sendMessage(message);
        } else {
            login();
        }

    }
}
