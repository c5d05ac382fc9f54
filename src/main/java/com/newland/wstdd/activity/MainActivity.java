package com.newland.wstdd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.login.LoginLogReporter;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.entity.RootPage;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.ActivityManager2;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.LocationReporter;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends MyTabActivity implements RadioGroup.OnCheckedChangeListener {
	private String currentTag = "1";
	private RadioGroup radioderGroup;
	private TabHost tabHost;
	private int Tag = 1;
	private String currentAcount;
	private String roleType;
	private String msg;
	private boolean haveSendCid = false;
	public static String currentUrl;
	private int lastCheckedId = 0;
	int screenWidth;
	int screenHeight;
	public static boolean isWebActivity = false;
	private int oldTag;
	private String currentMenu;
	private List<RootPage> rootPagesList;
	private PreferenceStore spUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DeviceUtils.isHdDevice(this)) {
			setContentView(R.layout.activity_main_hd);
		} else {
			setContentView(R.layout.activity_main);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		ActivityManager2.getInstance().register(this);
		LocationReporter.init(getApplication()).start();
		getMessageNumber();
		spUtil = new PreferenceStore();
		// The first entry's order id becomes the initially selected tab and is kept in oldTag.
		rootPagesList = PreferenceStore.getList(this, "RootPage");
		if (rootPagesList != null && rootPagesList.size() > 0) {
			String orderid = rootPagesList.get(0).getOrderId();
			if (StringFileUtils.isNotEmpty(orderid)) {
				Tag = Integer.parseInt(orderid);
				oldTag = Tag;
			}
		}
		LoginAccount lgAcc = UserSession.getInstance().getAccount();
		if (lgAcc != null) {
			currentAcount = lgAcc.getMssisn();
			roleType = lgAcc.getRole();
		}
		initView();
		LoginLogReporter
				.reportLoginLog(this, this, UserSession.getInstance()
						.getUserId());
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 页面切换菜单(changeMenuTab): 消息为要选中的菜单的orderId
	 */
	public void onEventMainThread(MyEvent event) {
		if (event.getType() == 3) {
			radioderGroup.check(Integer.parseInt(event.getMsg()));
		}
	}

	/**
	 * 取得从dispatchStr开始(含dispatchStr)的子串，不含dispatchStr时原样返回
	 * 
	 * @param url
	 * @return
	 */
	private String getSubString(String url, String dispatchStr) {
		// Null is returned unchanged.
		if (url == null) {
			return url;
		}
		if (!url.contains(dispatchStr)) {
			return url;
		}
		int index = url.indexOf(dispatchStr);
		String str = url.substring(index, url.length());
		return str;
	}

	/**
	 * 获取底部菜单
	 */
	private void initView() {
		tabHost = getTabHost();
		// currentUrl is static and is reset on every menu build.
		currentUrl = null;
		radioderGroup = (RadioGroup) findViewById(R.id.main2_radioGroup);
		// initView runs again from onResume, so old buttons are removed before new ones are added.
		radioderGroup.removeAllViews();
		if (rootPagesList != null) {
			for (RootPage obj : rootPagesList) {
				Intent i = new Intent();
				String linkType = obj.getLinkType();
				if ("3".equals(linkType)) {
					i.setClassName(this, obj.getLinkUrl());
				} else if ("2".equals(linkType) || "5".equals(linkType)) {
					i.setClassName(this,
							"com.newland.wstdd.activity.BaseViewActivity");
				} else if ("4".equals(linkType)) {
					// 远程类型页面
					i.putExtra("to_remote_flag", 4);
					i.setClassName(this,
							"com.newland.wstdd.activity.BaseViewActivity");
				}
				i.putExtra("title", obj.getTextExtend());
				i.putExtra("url", obj.getLinkUrl());
				RadioButton button = new RadioButton(this);
				button.setText(obj.getText());// 设置文字
				// 设置按钮的样式
				RadioGroup.LayoutParams params = null;
				if (DeviceUtils.isHdDevice(this)) {
					button.setPadding(0, 0, 0, 80);
					// On HD layouts, a 752 px width or height gets 180 px tall buttons; other
					// sizes get 210 px.
					if (screenWidth == 752 || screenHeight == 752) {
						RadioGroup.LayoutParams mParams = new RadioGroup.LayoutParams(
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
										180, 0.0f));
						params = mParams;
					} else {
						RadioGroup.LayoutParams mParams = new RadioGroup.LayoutParams(
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										210, 0.0f));
						params = mParams;
					}
				} else {
					// Each button gets an equal share of the screen width: 1080 px over 4 entries
					// gives 270 px each.
					radioderGroup.setWeightSum((float) rootPagesList.size());
					RadioGroup.LayoutParams mParams = new RadioGroup.LayoutParams(
							new LinearLayout.LayoutParams(screenWidth / rootPagesList.size(),
									LinearLayout.LayoutParams.WRAP_CONTENT,
									1.0f));
					params = mParams;
					button.setPadding(0, 10, 0, 0);
				}
				button.setButtonDrawable(android.R.color.transparent);// 去掉按钮原有图片
				button.setLayoutParams(params);// 设置按钮布局
				button.setTextSize(12.0f);
				button.setGravity(Gravity.CENTER);
				// The button id is the parsed order id, and the tab tag below is the same order id
				// as text. onCheckedChanged relies on both to find the button and switch the tab.
				// A non-numeric order id throws here.
				button.setId(Integer.parseInt(obj.getOrderId()));
				// 设置当前选中的按钮
				if (Tag == Integer.parseInt(obj.getOrderId())) {
					button.setTextColor(getResources().getColor(
							R.color.checked));
					setRadioButtonInfo(button, obj, "_pre.png");
				} else {
					button.setTextColor(getResources().getColor(R.color.nomal));
					setRadioButtonInfo(button, obj, "_nor.png");
				}
				radioderGroup.addView(button);
				TabHost.TabSpec spec = tabHost.newTabSpec(obj.getOrderId())
						.setIndicator(obj.getOrderId()).setContent(i);
				tabHost.addTab(spec);
			}

		}
		// 监听事件
		radioderGroup.setOnCheckedChangeListener(this);
		// Clearing first makes check(Tag) fire the listener even when Tag was already checked, so
		// the icons and tab are refreshed after a rebuild.
		radioderGroup.clearCheck();
		radioderGroup.check(Tag);// 设置当前哪个选中
	}

	/**
	 * 添加menu点击记录
	 * 
	 */
	public void addClicksLog(String menuName) {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("menuName", menuName);
		sendHttpRequest("/sys/menuCtr/addMenuClick", jsonObj, 1101, true);

	}

	/**
	 * For a DecorContext, the activity is read through its mPhoneWindow field. If the reflection
	 * fails, null is returned.
	 */
	public Context getCurActivity(View v) {
		Activity x = null;
		if (v.getContext().getClass().getName()
				.contains("com.android.internal.policy.DecorContext")) {
			try {
				Field field = v.getContext().getClass()
						.getDeclaredField("mPhoneWindow");
				field.setAccessible(true);
				Object obj = field.get(v.getContext());
				Method method = obj.getClass().getMethod("getContext");
				x = (Activity) method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			x = (Activity) v.getContext();
		}
		return x;
	}

	/**
	 * 获取未读消息个数
	 */
	public void getMessageNumber() {
		sendHttpRequest("/messagePublish/getUnReadMsgTotalOnUser", null, 101, false);
	}
   
	
	@Override
	public void httpOnSuccess(int msgId, String response) {
		super.httpOnSuccess(msgId, response);
		String result = null;
		try {
			// A response containing ":-22" is used as plain text. Any other response is decrypted
			// first. If decryption fails, result stays null and the catch below swallows what
			// follows.
			if (!response.toString().contains(":-22")) {
				result = CryptoUtils.decryptString(response.toString());
			} else {
				result = response.toString();
			}
		} catch (Exception e) {
			Toast.makeText(this,
					"解密有误", 1000).show();
			e.printStackTrace();
		}
		try {
			JSONObject jobj = JSON.parseObject(result);
			int code = jobj.getIntValue("code");
			// 101 is the unread-count request and 102 is the cid upload. The 1101 menu-click reply
			// is not handled.
			if (msgId == 101) {
				if (code == ResultMsg.SUCCESS_CODE) {
					String sessionToken = jobj.getString("data");
					UserSession.getInstance().setSessionToken(sessionToken);
					if (StringFileUtils.isNotEmpty(roleType) && roleType.equals("8")) {
						EventBus.getDefault().post(new MyEvent(msg,MyEvent.UPDATE_MESSAGE_ACCOUNT));
					} else {
						Message message = new Message();
						message.what = 1;
						HomeActivity.handler.sendMessage(message);
					}
					// The cid is sent after each successful 101 reply until a 102 reply sets
					// haveSendCid.
					if (!MyApplication.clientId.equals("") && !haveSendCid) {
						sendCid(MyApplication.clientId);
					}
				}
			} else if (msgId == 102) {
				haveSendCid = true;
			}
		} catch (Exception ex) {
			}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (rootPagesList!=null) {
			for (RootPage obj : rootPagesList) {

				// One pass both marks the checked entry and resets every other button to its
				// normal color and icon.
				if (Integer.parseInt(obj.getOrderId()) == checkedId) {
			    // This guard stops a repeated check of the same id from logging a second click or
			    // closing the menu timing twice.
			    if (lastCheckedId != checkedId) {
			    	lastCheckedId = checkedId;
				    // On a switch to a different menu, the history gets the pending access-token
				    // value (if any) and then the previous menu. The token is then emptied before
				    // the end times are posted.
				    if (StringFileUtils.isNotEmpty(currentMenu)&&!currentMenu.equals(obj.getText())) {
				    	List<String> history = UserSession.getInstance().getHistory();
				    	String menuNamesTemp = UserSession.getInstance().getAccessToken();
				    	if (menuNamesTemp!=null) {
				    		history.add(menuNamesTemp);
						}
						
						history.add(currentMenu);
						UserSession.getInstance().setAccessToken("");
						updateMenuEndTime(history);
					}
					
					
					currentMenu = obj.getText();
					addClicksLog(obj.getText());
				}
			    RadioButton button = (RadioButton) findViewById(checkedId);
				button.setTextColor(getResources().getColor(R.color.checked));
				tabHost.setCurrentTabByTag(String.valueOf(checkedId));
				Tag = checkedId;
				if (tabHost.getCurrentTabTag().equals(String.valueOf(checkedId))
						&& !currentTag.equals(String.valueOf(checkedId))) {
					currentTag = String.valueOf(checkedId);
				} else if (tabHost.getCurrentTabTag().equals(
						String.valueOf(checkedId))) {
					currentTag.equals(String.valueOf(checkedId));
				}
				// 设置图片
				setRadioButtonInfo(button, obj, "_pre.png");
			
				} else {
					RadioButton otherButton = (RadioButton) findViewById(Integer
							.parseInt(obj.getOrderId()));
					otherButton.setTextColor(getResources().getColor(
							R.color.nomal));
					setRadioButtonInfo(otherButton, obj, "_nor.png");

				}

			}
		}
		
	}
   
	@Override
	protected void onResume()
	{
		super.onResume();
		isWebActivity = false;
		// The list is reloaded on every resume. One event of type 5 is posted per web-type entry,
		// and msg ends up holding the last one, which the 101 handler reuses.
		rootPagesList=PreferenceStore.getList(this, "RootPage");
		if (rootPagesList != null) {
			for (RootPage obj : rootPagesList) {
				String linkType = obj.getLinkType();
				if ("5".equals(linkType) || "2".equals(linkType) || "4".equals(linkType)) {
                JSONObject json = new JSONObject();
                json.put("linkUrl", obj.getLinkUrl());
                json.put("linkType", obj.getLinkType());
			    msg = json.toString();
			    EventBus.getDefault().post(new MyEvent(msg,5));
			    }
			}
		}
		
		LoginAccount lgAcc = UserSession.getInstance().getAccount();
		if (lgAcc!=null) {
			String acc = lgAcc.getMssisn();
			String role = lgAcc.getRole();
			spUtil = new PreferenceStore();
		if (currentAcount!=acc) {
			// After an account change, if the selection has left the first entry, the last entry
			// becomes selected.
			if (Tag!=oldTag &&rootPagesList!=null) {
				Tag = Integer.parseInt(rootPagesList.get(rootPagesList.size()-1).getOrderId()); 
			}
			currentAcount = acc;
			initView();
			LoginLogReporter.reportLoginLog(this, this, UserSession
					.getInstance().getUserId());
		}else {
			// The same rebuild runs when the account is unchanged but its role differs.
			if (roleType != null && !role.equals(roleType)) {
				if (Tag!=oldTag && rootPagesList!=null) {
					Tag = Integer.parseInt(rootPagesList.get(rootPagesList.size()-1).getOrderId());
				}
				roleType = role;
				initView();
				LoginLogReporter.reportLoginLog(this, this, UserSession
						.getInstance().getUserId());
			}
		}
		}
	}
	
    /**
     * 上报推送cid给后台
     * @param cid
     */
	public void sendCid(String cid) {

		LoginAccount loginAccount = UserSession.getInstance().getAccount();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("os_type", "Android");
		params.put("client_id", cid);
		if (loginAccount != null) {
			params.put("user_id", loginAccount.getUserid());
			params.put("role_type", loginAccount.getRole());
			params.put("mobile_phone", loginAccount.getMssisn());
		} else {
			params.put("user_id", "");
			params.put("role_type", "");
			params.put("mobile_phone", "");
		}
		params.put("imei",AppInfoUtils.getDeviceId2(getApplicationContext()));
		sendHttpRequest("/pushUserRelationshipController/updatePushUserRelationship", params, 102, true);
	}

	/**
	 * 设置图片大小和显示位置
	 * 
	 * @param radioButton
	 */
	public void setRadioButtonInfo(final RadioButton radioButton, RootPage obj,
			String back) {
		String iconResource = obj.getIcon();
		// The icon path is cut to start at "/DistributionCRM/". For example,
		// "x/DistributionCRM/img/home" with "_pre.png" becomes the distribution dir plus
		// "/DistributionCRM/img/home_pre.png".
		iconResource = getSubString(iconResource, "/DistributionCRM/");
		String absoluteIconPath = PathUtils.getDistributionPath(this)
				+ iconResource + back;
		File localFile = new File(absoluteIconPath);
		if (localFile.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the image size is read into outWidth and outHeight; no bitmap is kept.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absoluteIconPath, opts);
			Drawable drawable = Drawable.createFromPath(absoluteIconPath);
			// 设置图片大小
			if (screenWidth > 752 && screenHeight > 752) {
				// Above 752 px in both dimensions, the icon is drawn at twice its size, so 40x45
				// becomes 80x90. Otherwise it is a fixed 50x55.
				drawable.setBounds(0, 0, opts.outWidth * 2, opts.outHeight * 2);
			} else {
				drawable.setBounds(0, 0, 50, 55);
			}
			// 设置图片显示的位置,上下左右
			radioButton.setCompoundDrawables(null, drawable, null, null);

		} else {
			JSONObject params = new JSONObject();
			params.put("filePath", absoluteIconPath);
			// 将图片下载保存起来
			String downUrl = HttpClientConfig.getProperty("remotePath")
					+ obj.getIcon() + back;
			// On a miss, the icon is downloaded to the same local path, so later builds load it
			// from disk.
			XUtil.DownLoadFile(MainActivity.this, downUrl, absoluteIconPath,
					new MyCallBack<File>() {
						@Override
						public void onSuccess(File result) {
							super.onSuccess(result);
							File localFile = result;
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(localFile.getAbsolutePath(), opts);
							Drawable drawable = Drawable
									.createFromPath(localFile.getAbsolutePath());
							// 设置图片大小
							if (screenWidth > 720 && screenHeight > 720) {
								// Here the limit is 720 px and the width is multiplied by four, so
								// 40x45 becomes 160x90.
								drawable.setBounds(0, 0, opts.outWidth * 2 * 2,
										opts.outHeight * 2);
							} else {
								drawable.setBounds(0, 0, 50, 55);
							}
							radioButton.setCompoundDrawables(null, drawable,
									null, null);

						}
					});
		}

	}
	/**
	 * 更新操作记录结束时间
	 * @param menuNames
	 */
	public void updateMenuEndTime(List<String> menuNames) {
		String url = HttpClientConfig.getProperty("remotePath") + "/sys/menuCtr/updateMenuEndTime";
		StringBuilder menuNamesBuilder = new StringBuilder();
		// An empty list sends nothing. Otherwise names are comma-joined, so ["A","B"] becomes
		// "A,B".
		if (menuNames.size() > 0) {
			for (int i = 0; i < menuNames.size(); i++) {
				if (i == menuNames.size() - 1) {
					menuNamesBuilder.append(menuNames.get(i));
				} else {
					menuNamesBuilder.append(menuNames.get(i));
					menuNamesBuilder.append(",");
				}
			}
			JSONObject object = new JSONObject();
			object.put("names", menuNamesBuilder.toString());
			// The passed list is emptied in place before the post.
			menuNames.clear();
			XUtil.Post(this, url, object, true, new MyCallBack<String>() {

			});
		}
	}
}
