/*
 * Runs the login flow. login gathers device, network and cached location data into a request map
 * and either posts it at once through channelLogin or first starts a Baidu location client. Fixes
 * from that client reach LocationHandler, which fills in the coordinates and then calls
 * channelLogin. Replies come back through ChannelLoginCallback or PortalCallback, and both call
 * handleLoginResult to store the session, page lists and shop id and to pick the next screen. The
 * static activity and loadingDialog fields are shared by these classes, so login must run before
 * channelLogin and the callbacks.
 */
package com.newland.wstdd.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.newland.wstdd.activity.LoginByPwdAcitivity;
import com.newland.wstdd.activity.MainActivity;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.BindAccount;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.entity.MessageEvent;
import com.newland.wstdd.entity.MineFooterPage;
import com.newland.wstdd.entity.MinePage;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.entity.RootPage;
import com.newland.wstdd.entity.WorkbenchPage;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.LoginSessionSaver;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DateUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.NetworkInfo2;
import com.tencent.bugly.crashreport.CrashReport;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {

    /**
     * Registered by startLocation. On each callback it counts an attempt and posts message 1 to
     * handler with latitude, longitude and location type. A null location is posted with
     * Double.MIN_VALUE coordinates and type -1, so LocationHandler treats it as an invalid fix.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null){
                if(bdLocation.getLocType()!=61 &&
                        bdLocation.getLocType()!=161&&
                        bdLocation.getLocType()!=66&&
                        bdLocation.getLocType()!=167&&
                        bdLocation.getLocType()!=63 ){
                    bdLocation.getLocType();
                }
                locateAttempts++;
                Message msg = new Message();
                msg.what = 1;
                JSONObject obj = new JSONObject();
                obj.put("latitude", bdLocation.getLatitude());//纬度
                obj.put("longitude", bdLocation.getLongitude());//经度
                obj.put("locType", bdLocation.getLocType());//定位类型
                msg.obj = obj;
                // Posting through the handler moves fix processing off the location callback and
                // onto the thread that owns handler.
                handler.sendMessage(msg);
            }else{
                locateAttempts++;
                Message msg = new Message();
                msg.what = 1;
                JSONObject obj = new JSONObject();
                obj.put("latitude", Double.MIN_VALUE);//纬度
                obj.put("longitude", Double.MIN_VALUE);//经度
                obj.put("locType", -1);//定位类型
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * Asks the server to remove this client's push relationship for the stored user id. It then
     * wipes the cache preferences and rewrites the values read beforehand, so the zip version,
     * saved phone and password, update flag, version values and the two cached HTML entries
     * survive a logout. Finally it notifies the application and opens the password login screen
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void logout(Activity activity){
        final String userId = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.USERID);
        Map<String, Object> map = new HashMap<>();
        map.put("client_id", MyApplication.clientId);
        map.put("user_id", userId);
        XUtil.Post(activity, HttpClientConfig.getProperty("remotePath")+"/pushUserRelationshipController/deletePushUserRelationship", map, true, new PlainStringCallBack());
        // These reads must come before clearPrefs below, or the values would be gone.
        String ZipVersionName = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.ZipVersionName);
        int zipVesion = PrefsUtils.getInt2(activity, Contant.cacheName, Contant.ZipVesion, 0);
        String phone = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.FXBPHONE);
        String password = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.FXBPASSWORD);
        boolean updagedate = PrefsUtils.getBoolean2(activity, Contant.cacheName, Contant.UPDATETAG);
        int versioncode =  PrefsUtils.getInt2(activity, Contant.cacheName, "tempVersioncode", 0);
        String appversionCode = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.appversionKey);

        String distributeGoodsHtml = PrefsUtils.getEncryptedString(activity, Contant.cacheName, "distribute_goods.html_001");
        String myCoreHtml = PrefsUtils.getEncryptedString(activity, Contant.cacheName, "my_core.html_001");
        PrefsUtils.clearPrefs(activity, Contant.cacheName);

        PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.ZipVersionName,ZipVersionName);
        PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.FXBPHONE, phone);
        PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.FXBPASSWORD, password);
        PrefsUtils.putInt(activity, Contant.cacheName, Contant.ZipVesion, zipVesion);
        // appversionKey is written here with Contant.appversionVal and again below with the value
        // read before the wipe; the later write is the one kept.
        PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.appversionKey,Contant.appversionVal);
        PrefsUtils.putEncryptedString(activity, Contant.cacheName,"distribute_goods.html_001",distributeGoodsHtml);
        PrefsUtils.putEncryptedString(activity, Contant.cacheName,"my_core.html_001",myCoreHtml);
        PrefsUtils.putBoolean(activity, Contant.cacheName, Contant.UPDATETAG, updagedate);
        PrefsUtils.putInt(activity, Contant.cacheName, "tempVersioncode", versioncode);
        // If the earlier read returned null, the concatenation stores the four-letter text "null".
        PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.appversionKey, appversionCode + "");
        ((MyApplication) activity.getApplication()).onLogout();
        Intent lintent = new Intent(activity, LoginByPwdAcitivity.class);
        lintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(lintent);

    }

    /**
     * Shared by both login requests: created only when none is open, and set back to null by the
     * callbacks so the next request can make a new one.
     */
    static LoadingDialog loadingDialog;

    /**
     * Set by login and read by channelLogin, LocationHandler and ChannelLoginCallback; because it
     * is static, the latest login call decides which activity they all use.
     */
    static Activity activity;

    /**
     * Parses plainText into a ResultMsg. On success with data, it stores the session and account,
     * saves the page lists, then opens shop creation or, when goMain is set, the main screen. On
     * any other result it reports the login log and then shows a dialog for code -5, returns to
     * password login for key "888888", or posts the data on EventBus. Both callbacks pass their
     * code value as key. A null parse result ends the method with no feedback.
     */
    public static void handleLoginResult(Activity activity, String plainText, final String phone, final String password, final boolean goMain, String key, String logintype) {
        ResultMsg resp = JSON.parseObject(plainText, ResultMsg.class);
        if(resp==null){
            return;
        }
        // Success needs both SUCCESS_CODE and non-null data; a success code without data goes to
        // the else branch.
        if (resp.getCode() == ResultMsg.SUCCESS_CODE && resp.getData()!=null ) {
            JSONObject result = JSON.parseObject(resp.getData().toString());
            // userSession, sysUserInfo and sessionmMap must be present; these calls are outside
            // any try, so a missing object throws out of this method into the caller's catch.
            JSONObject sysUserInfo = result.getJSONObject("userSession").getJSONObject("sysUserInfo");
            JSONObject sessionMap=result.getJSONObject("userSession").getJSONObject("sessionmMap");
            PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.USERID, sysUserInfo.getString("userId"));
            PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.SYSUSERINFO, sysUserInfo.toJSONString());
            PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.SESSIONKEY, result.getString("sessionKey"));
            String phone2;
            String password2;
            // When the caller passes no phone or password, the values saved earlier under PHONE
            // and PASSWORD are used, and both are then saved again under FXBPHONE and FXBPASSWORD.
            if(phone == null){
                phone2 = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.PHONE);
            }else{
                phone2 = phone;
            }
            if(password == null){
                password2 = PrefsUtils.getEncryptedString(activity, Contant.cacheName, Contant.PASSWORD);
            }else {
                password2 = password;
            }
            // The raw sessionmMap object is kept in the session extras under "userParams" for
            // later lookups.
            UserSession.getInstance().getExtras().put("userParams",result.getJSONObject("userSession").getJSONObject("sessionmMap"));

            PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.FXBPHONE, phone2);
            PrefsUtils.putEncryptedString(activity, Contant.cacheName, Contant.FXBPASSWORD, password2);
            Contant.getIntance(activity);
            PrefsUtils.getEncryptedString(activity, Contant.cacheName, "imToken");
            UserSession.getInstance().setRoleName(result.getString("role"));
            UserSession.getInstance().setHeadImgUrl(sysUserInfo.getString("headimgurl"));
            UserSession.getInstance().setUserName(sysUserInfo.getString("userName"));
            UserSession.getInstance().setOrgName(sessionMap.getString("orgName"));
            UserSession.getInstance().setPortalCode(result.getString("portal"));
            UserSession.getInstance().setUserId(result.getString("logId"));
            String bindAccount = result.getString("bind_account");

            CrashReport.putUserData(activity, "userId", sysUserInfo.getString("userId"));
            // Masks the middle of the phone for crash reports: 12345678901 becomes 123****8901.
            // phone2 must have at least seven characters for the substrings.
            CrashReport.putUserData(activity, "telePhone", phone2.substring(0, 3) + "****" + phone2.substring(7, phone2.length()));
            if (bindAccount != null) {
                UserSession.getInstance().setLoginName(bindAccount);
            }

            LoginAccount account = new LoginAccount();
            // An encryption failure is caught, so the account is still saved with the fields set
            // before it failed, plus the login time.
            try {
                account.setUserid(sysUserInfo.getString("userId"));
                account.setPassword(CryptoUtils.encryptString(password2));
                account.setRole(result.getString("role"));
                account.setDefault_portal(result.getString("portal"));
                account.setRolename(result.getString("rolename"));
                if (bindAccount != null)
                    account.setMssisn(CryptoUtils.encryptString(bindAccount));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The login time is stored as text such as 2000-01-31 08:05:09, in 24-hour format.
            account.setLogintime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            LoginSessionSaver.saveLoginAccount(account, activity);
            // All list parsing and saving share one try. A missing rootPageList, minePageList,
            // mineMainPageList or mineFooterPageList throws, and then none of the five lists is
            // saved. navigationPageList, workbenchPageList and bindAccList may be absent.
            try {
                JSONArray rootPageListarr = null;
                rootPageListarr = result.getJSONArray("rootPageList");
                List<RootPage> rootPageList = new ArrayList<>();
                for (int i = 0; i < rootPageListarr.size(); i++) {
                    JSONObject jsonObject = rootPageListarr.getJSONObject(i);
                    RootPage page = new RootPage();
                    page.parse(jsonObject);
                    rootPageList.add(page);
                }
                // Root pages are stored in the order given by OrderIdComparator, not the server's
                // order.
                Collections.sort(rootPageList, new OrderIdComparator());

                JSONArray mineMainPageListarr = result.getJSONObject("minePageList").getJSONArray("mineMainPageList");
                List<MinePage> mineMainPageList = new ArrayList<>();
                for (int i = 0; i < mineMainPageListarr.size(); i++) {
                    JSONObject jsonObject = mineMainPageListarr.getJSONObject(i);
                    MinePage mine = new MinePage();
                    mine.parse(jsonObject);
                    mineMainPageList.add(mine);
                }
                JSONArray navigationPageListarr = result.getJSONObject("minePageList").getJSONArray("navigationPageList");
                // Only the first navigation entry is read, and its icon value is stored as the
                // hardware model.
                if (navigationPageListarr != null && navigationPageListarr.size() > 0) {

                    JSONObject jsonObject = navigationPageListarr.getJSONObject(0);
                    UserSession.getInstance().setHardwareModel(jsonObject.getString("icon"));


                }

                JSONArray mineFooterPageListarr =result.getJSONObject("minePageList").getJSONArray("mineFooterPageList");
                List<MineFooterPage> mineFooterPages = new ArrayList<>();
                for (int i = 0; i < mineFooterPageListarr.size(); i++) {
                    JSONObject jsonObject = mineFooterPageListarr.getJSONObject(i);
                    MineFooterPage mineFooterPage = new MineFooterPage();
                    mineFooterPage.parse(jsonObject);
                    mineFooterPages.add(mineFooterPage);
                }

                JSONArray workbenchPageListarr = result.getJSONObject("minePageList").getJSONArray("workbenchPageList");
                List<WorkbenchPage> workbenchPages = new ArrayList<>();

                if (workbenchPageListarr != null) {
                    for (int i = 0; i < workbenchPageListarr.size(); i++) {
                        JSONObject jsonObject = workbenchPageListarr.getJSONObject(i);
                        WorkbenchPage workbenchPage = new WorkbenchPage();
                        workbenchPage.parse(jsonObject);
                        workbenchPages.add(workbenchPage);

                    }
                }
                JSONArray bindAccListarr = result.getJSONArray("bindAccList");
                List<BindAccount> bindAccountList = new ArrayList<>();
                if (bindAccListarr != null) {
                    for (int i = 0; i < bindAccListarr.size(); i++) {
                        JSONObject jsonObject = bindAccListarr.getJSONObject(i);
                        BindAccount bindAccount2 = new BindAccount();
                        bindAccount2.parse(jsonObject);
                        bindAccountList.add(bindAccount2);
                    }
                }
                PreferenceStore mStore = new PreferenceStore();
                mStore.saveList(activity, "MineFooterPage", mineFooterPages);
                mStore.saveList(activity, "MinePage", mineMainPageList);
                mStore.saveList(activity, "RootPage", rootPageList);
                mStore.saveList(activity, "BindAccount", bindAccountList);
                mStore.saveList(activity, "workBenchPage", workbenchPages);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no shops, the whole result is saved under create_shop_init_parms for the
            // shop-creation page, and this activity is replaced whatever goMain says.
            if(result.getJSONArray("shopList")==null || result.getJSONArray("shopList").size()<=0){
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "html/shop/create_shop.html");
                PrefsUtils.putEncryptedString(activity, Contant.cacheName,"create_shop_init_parms",result.toJSONString());
                intent.putExtra("title", "创建店铺");
                intent.putExtra("flag",1);
                activity.startActivity(intent);
                activity.finish();
            }
            else{
               try{
                   // Only the first shop's id is kept. A failure here shows a toast, but the
                   // goMain navigation below still runs.
                   String shopId = result.getJSONArray("shopList").getJSONObject(0).getString("shopId");
                   PrefsUtils.putEncryptedString(activity, Contant.cacheName,"shopId", StringFileUtils.asString((Object) shopId));
               }catch (Exception e){
                   e.printStackTrace();
                   Toast.makeText(activity,"shopId为空",1000).show();
               }
                if(goMain){
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }

            }


        }else {
            // The login log is reported only when the data carries a non-empty logId; this happens
            // before any branch on the code.
            if(resp.getData()!=null){
                JSONObject data = JSON.parseObject(resp.getData().toString());
                String logId = data.getString("logId");
                if(StringFileUtils.isNotEmpty(logId))
                    LoginLogReporter.reportLoginLog(activity,activity,logId);
            }

            // Code -5 shows a centred dialog (gravity 17 is Gravity.CENTER): confirm goes to
            // AccountBindClickListener and cancel to LoginByPwdClickListener. The dialog is
            // skipped when the activity is finishing.
            if (resp.getCode() == -5) {
                String msg = "";
                if(resp.getMsg()!=null){
                    msg=resp.getMsg();
                }
                AlertDialog localAlertDialog = new AlertDialog.Builder(activity).setMessage(msg + "\n").setPositiveButton("确定", new AccountBindClickListener(activity)).setNegativeButton("取消", new LoginByPwdClickListener(activity)).create();
                Window localWindow = localAlertDialog.getWindow();
                localWindow.setGravity(17);
                if (activity == null)
                    return;
                if(activity.isFinishing()){
                    return;
                }
                localAlertDialog.show();
            }
            else {
                if(resp.getMsg()!=null){
                    Toast.makeText(activity, resp.getMsg(), 1).show();
                }

                // key must not be null here. For "888888" the password login screen replaces this
                // one; otherwise any data is posted on EventBus as a MessageEvent of type 2.
                if(key.equals("888888")){
                    Intent loginIntent = new Intent(activity, LoginByPwdAcitivity.class);
                    activity.startActivity(loginIntent);
                    activity.finish();

                }else {
                    if(resp.getData()!=null){
                        EventBus.getDefault().post(new MessageEvent(resp.getData().toString(), 2));
                    }


                }
            }

        }
    }


    /**
     * Builds the same device, network and cached-location parameters as login, plus the chosen
     * portal id, and posts them to the modifyDefaultPortal endpoint. PortalCallback then closes
     * the dialog and passes the reply to handleLoginResult. Unlike login, it does not wait for a
     * location fix, sends no sms_code and sets no special login time.
     */
    public static  void modifyDefaultPortal(final Activity activity,final String phone,final String password,String  bindMSISDN,String bindMSISDNPSW,boolean gotoMain,String key,String code,String loginType,String portalId){

        Date dt = new Date(System.currentTimeMillis());
        UserSession.getInstance().setBeginTime(dt);
        UserSession.getInstance().setLoginType(loginType);

        String ipAddress = NetworkInfo2.getIpAddress(activity);
        String mac = NetworkInfo2.getMacAddress(activity);

        double latitude = PrefsUtils.getDouble(activity, "latitude");
        double longitude = PrefsUtils.getDouble(activity, "longitude");
        Map<String, Object> parms = new HashMap<>();
        if (DeviceUtils.isPad(activity)) {
            parms.put("device_type", "2");
        } else {
            parms.put("device_type", "1");
        }
        parms.put("mobilePhone", phone);
        parms.put("password", password);
        parms.put("imei", AppInfoUtils.getDeviceId2(activity));
        parms.put("app_version", AppInfoUtils.getVersionCode(activity));
        parms.put("zip_version", Contant.ZipVersionName);
        parms.put("os_type", "Android");
        parms.put("models", Build.MODEL);
        parms.put("system_version", Build.VERSION.RELEASE);
        parms.put("ip", ipAddress);
        parms.put("mac", mac);
        parms.put("client_id", MyApplication.clientId);
        parms.put("key", key);
        parms.put("code", code);
        parms.put("login_type", loginType);
        parms.put("bind_account", bindMSISDN);
        parms.put("bind_pwd", bindMSISDNPSW);
        parms.put("poratlId",portalId);
        parms.put("latitude", latitude);
        parms.put("longitude", longitude);
        String REQUEST_URL = HttpClientConfig.getProperty("remotePath") + "/sysUserInfo/modifyDefaultPortal";

        // Reuses an open loading dialog instead of stacking a second one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show(false);
        }
        // PortalCallback receives code but not key, so the later "888888" check compares against
        // code.
        XUtil.Post(activity, REQUEST_URL, parms, true, new PortalCallback(activity,phone,password,
                gotoMain,code,loginType));
    }

    /**
     * Created by startLocation; LocationHandler unregisters the listener and stops it once a fix
     * is accepted.
     */
    public LocationClient locationClient = null;

    public BDLocationListener locationListener = new LocationReceiver();

    /**
     * Counts location callbacks for this instance; at 3 or more, LocationHandler accepts an
     * invalid fix instead of waiting.
     */
    int locateAttempts = 0;

    /**
     * Shown by login while it waits for a fix and dismissed by LocationHandler when a fix is
     * accepted.
     */
    LoadingDialog locatingDialog;

    /**
     * Built with the default Handler constructor, so it is bound to the thread that creates this
     * manager, and LocationHandler runs there.
     */
    public Handler handler = new LocationHandler(this);

    /**
     * Request body for channelLogin: built by login and updated with fresh coordinates by
     * LocationHandler.
     */
    Map params;

    /**
     * These fields are kept for ChannelLoginCallback, which passes them to handleLoginResult when
     * the reply arrives.
     */
    String phone;

    String password;
        boolean goMain;
        String code;
    String loginType;

    /**
     * 登录方法
     *
     * @param activity   活动实例
     * @param phone      电话号码
     * @param password   密码
     * @param bindAmount 绑定账户信息
     * @param bingPwd    绑定密码
     * @param goMain     是否跳转到主界面
     * @param key        密钥
     * @param code       验证码
     * @param loginType  登录类型
     * @param msgCode  短信验证码
     */
    public void login(Activity activity, final String phone, final String password, String bindAmount, String bingPwd, boolean goMain, String key, String code,
                      String loginType, String msgCode) {
        // Writes the shared static activity, so other classes reading LoginManager.activity see
        // this caller.
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.goMain = goMain;
        this.code = code;
        this.loginType = loginType;

        // 设置登录用户的信息
        Date dt = new Date(System.currentTimeMillis());
        // loginType must not be null; types "4" and "5" also record a special login time.
        if(loginType.equals("4") || loginType.equals("5")){
            UserSession.getInstance().setSpecialLoginTime(dt);
        }
        UserSession.getInstance().setBeginTime(dt);

        UserSession.getInstance().setLoginType(loginType);

        // 获取网络相关信息
        String ipAddress = NetworkInfo2.getIpAddress(activity);
        String mac = NetworkInfo2.getMacAddress(activity);

        // 获取位置信息
        double latitude = PrefsUtils.getDouble(activity, "latitude");
        double longitude = PrefsUtils.getDouble(activity, "longitude");

        // 将登录参数放入 Map 中
        params = new HashMap<>();
        if (DeviceUtils.isPad(activity)) {
            params.put("device_type", "2"); // 平板设备
        } else {
            params.put("device_type", "1"); // 手机设备
        }
        params.put("mobilePhone", phone);
        params.put("password", password);
        params.put("imei", AppInfoUtils.getDeviceId2(activity));
        params.put("app_version", AppInfoUtils.getVersionCode(activity));
        params.put("zip_version", Contant.ZipVersionName);
        params.put("os_type", "Android"); // 操作系统类型
        params.put("models", Build.MODEL); // 设备型号
        params.put("system_version", Build.VERSION.RELEASE); // 系统版本
        params.put("ip", ipAddress); // IP 地址
        params.put("mac", mac); // MAC 地址
        params.put("client_id", MyApplication.clientId); // 客户端ID
        params.put("key", key);
        params.put("code", code);
        params.put("login_type", loginType); // 登录类型
        params.put("bind_account", bindAmount); // 绑定账户信息
        params.put("bind_pwd", bingPwd); // 绑定密码
        params.put("sms_code",msgCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        // 检查位置信息是否有效，如果无效则显示定位加载对话框并开始定位
        if (latitude == java.lang.Double.MIN_VALUE || latitude == 0
                || longitude == java.lang.Double.MIN_VALUE
                || longitude == 0) {
            locatingDialog = new LoadingDialog(activity);
            locatingDialog.setTvMessage("正在定位中...");
            locatingDialog.show(false);
            startLocation();
        } else {
            channelLogin();
        }
    }
    /**
     * Posts params to the channelLogin endpoint, reusing any open loading dialog. params must
     * already have been built by login.
     */
    public void channelLogin() {
        String REQUEST_URL = HttpClientConfig.getProperty("remotePath") + "/sysUserInfo/channelLogin";
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show(false);
        }
        XUtil.Post(activity, REQUEST_URL, params, true, new ChannelLoginCallback(this));

    }

    /**
     * 启动定位服务
     */
    private void startLocation() {
        // Each call makes a new client. High accuracy, bd09ll coordinates and a 3000 ms scan span
        // give repeated fixes about every three seconds until LocationHandler stops the client.
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

}
