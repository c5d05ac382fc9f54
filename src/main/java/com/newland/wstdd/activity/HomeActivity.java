/*
 * Builds the app's home screen from server-defined menu entries and sends taps on them to web
 * pages, native screens or a QR scanner. onCreate picks the phone or tablet layout and injects
 * views, then runs initData, initPageConf and initView in that order. initPageConf is run again by
 * pull-to-refresh, and by onResume when the session flag is set or the account or portal has
 * changed. A successful reply to request 101 is split by mainType into four list fields, and a
 * message to MyHandler posts runnableUi, which draws those lists and ends the refresh spinner.
 */
package com.newland.wstdd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.qr_codescan.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.newland.distribution2.R;
import com.newland.wstdd.adapter.GenericMenuAdapter;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;
import com.newland.wstdd.view.SlideShowView;
import com.newland.wstdd.view.customGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class HomeActivity extends MyBaseActivity implements OnClickListener {
	// Sent once the menu lists are filled; MyHandler reacts by rebuilding the whole page through
	// runnableUi, not just the logo.
	private final static int UPDATE_LOGO = 1;

	@ViewInject(R.id.gv_main_menu)
	private customGridView gv_main_menu;
	@ViewInject(R.id.hot_recommend1)
	View view_hotRecommend1;
	@ViewInject(R.id.hot_recommend2)
	View view_hotRecommend2;

	@ViewInject(R.id.hotbanner_left1_iv)
	private ImageView hotbanner_left1_iv;
	@ViewInject(R.id.hotbanner_right1_iv)
	private ImageView hotbanner_right1_iv;
	@ViewInject(R.id.hotbanner_right2_iv)
	private ImageView hotbanner_right2_iv;

	@ViewInject(R.id.hotbanner_left1_layout)
	private View hotbanner_left1_layout;
	@ViewInject(R.id.hotbanner_right1_layout)
	private View hotbanner_right1_layout;
	@ViewInject(R.id.hotbanner_right2_layout)
	private View hotbanner_right2_layout;

	@ViewInject(R.id.hotbanner_left1_text)
	private TextView hotbanner_left1_text;
	@ViewInject(R.id.hotbanner_right1_text)
	private TextView hotbanner_right1_text;
	@ViewInject(R.id.hotbanner_right2_text)
	private TextView hotbanner_right2_text;

	@ViewInject(R.id.hotbanner_left1_tips)
	private TextView hotbanner_left1_tips;
	@ViewInject(R.id.hotbanner_right1_tips)
	private TextView hotbanner_right1_tips;
	@ViewInject(R.id.hotbanner_right2_tips)
	private TextView hotbanner_right2_tips;

	@ViewInject(R.id.zone2_iv1)
	private ImageView zone2_iv1;
	@ViewInject(R.id.zone2_iv2)
	private ImageView zone2_iv2;
	@ViewInject(R.id.zone2_iv3)
	private ImageView zone2_iv3;

	@ViewInject(R.id.zone2_layout1)
	private View zone2_layout1;
	@ViewInject(R.id.zone2_layout2)
	private View zone2_layout2;
	@ViewInject(R.id.zone2_layout3)
	private View zone2_layout3;

	@ViewInject(R.id.zone2_tv)
	private TextView zone2_tv;
	@ViewInject(R.id.zone1_tv)
	private TextView zone1_tv;
	@ViewInject(R.id.zone2_tv1)
	private TextView zone2_tv1;
	@ViewInject(R.id.zone2_tv2)
	private TextView zone2_tv2;
	@ViewInject(R.id.zone2_tv3)
	private TextView zone2_tv3;

	@ViewInject(R.id.zone1_tips_tv)
	private TextView zone1_tips_tv;

	@ViewInject(R.id.zone2_tips_tv)
	private TextView zone2_tips_tv;

	@ViewInject(R.id.rl_message)
	private RelativeLayout rl_message;

	@ViewInject(R.id.logo)
	private ImageView logo;
	@ViewInject(R.id.search_text)
	private EditText search_text;
	@ViewInject(R.id.tv_message)
	static TextView tv_message;
	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(R.id.slideshowView)
	SlideShowView slideshowView;

	// These stay null until the first successful page-config reply, and each reply replaces them
	// with new lists. runnableUi is only posted after that, so it never sees them null.
	List<PageConf> slideList;
	List<PageConf> bussniessList = new ArrayList<PageConf>();
	List<PageConf> zone1List;
	List<PageConf> zone2List;

	private MyHandler mHandler;
	// 扫一扫
	private final static int SCANNIN_GREQUEST_CODE = 10;
	// Account and portal captured in initData as a baseline; onResume compares against them to
	// detect an account or store switch and reload the page.
	private String loginmssin = "";
	private String login_portal = "";

	// Runs on the main thread after MyHandler posts it. Empty slide or zone lists hide their
	// sections instead of leaving stale content. It finishes by ending the pull-to-refresh so the
	// spinner stops.
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			if (slideList.size() > 0) {
				slideshowView.setVisibility(View.VISIBLE);
				initSlide(slideList);
			} else {
				slideshowView.setVisibility(View.INVISIBLE);
			}
			initBiness(bussniessList);
			if (zone1List.size() > 0) {
				view_hotRecommend1.setVisibility(View.VISIBLE);
				initZone1(zone1List);
			} else {
				view_hotRecommend1.setVisibility(View.GONE);
			}
			if (zone2List.size() > 0) {
				initZone2(zone2List);
				view_hotRecommend2.setVisibility(View.VISIBLE);
			} else {
				view_hotRecommend2.setVisibility(View.GONE);
			}
			mPullRefreshScrollView.onRefreshComplete();
		}
	};

	// Fills up to min(list.size(), view.length) slots, so 5 entries with 3 slots shows only the
	// first 3. Each slot gets its text, its optional tip, a locally cached image and a click
	// handler bound to that entry.
	private void forDataToView(final List<PageConf> list, View[] view, ImageView[] imag, TextView[] tv, TextView[] tips) {
		for (int j = 0; j < list.size() && j < view.length; j++) {

			tv[j].setText(list.get(j).getText());
			if (tips != null) {
				tips[j].setText(list.get(j).getTextExtend());
			}

			final PageConf conf = list.get(j);
			// Only an already-downloaded file is shown. When the file is missing, the ImageView
			// keeps whatever it had before.
			String subString = getSubString(conf.getIcon(), "/DistributionCRM/");
			String path = PathUtils.getDistributionPath(this) + subString;
			File file = new File(path);
			if (file.exists()) {
				// 显示
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				imag[j].setImageBitmap(bitmap);
			}
			// An entry with no link only logs the tap and shows a "coming soon" toast. Otherwise
			// it opens WebViewActivity with the shop id appended to the link and linkType passed
			// as to_remote_flag.
			if (StringFileUtils.isEmpty(conf.getLinkUrl())) {
				view[j].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addClickLog(conf.getText());
						Toast.makeText(getApplicationContext(), "功能暂未开放，敬请期待！", 1000).show();
					}
				});
			} else {
				view[j].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						addClicksLog(conf.getText());
						Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
						intent.putExtra("url", AppInfoUtils.appendShopId(getApplicationContext(), conf.getLinkUrl()));
						intent.putExtra("title", conf.getText());
						intent.putExtra("flag", 1);
						intent.putExtra("to_remote_flag", (int) conf.getLinkType());
						startActivity(intent);
					}
				});
			}

		}
	}

	// Returns str from the first occurrence of start to the end, or str unchanged if start is
	// absent or str is null. For example "a/DistributionCRM/img/x.png" gives
	// "/DistributionCRM/img/x.png", which is then appended to the local distribution path.
	private String getSubString(String str, String start) {
		if (str != null && str.contains(start)) {
			return str.substring(str.indexOf(start), str.length());
		} else {
			return str;
		}
	}

	// The grid has 6 columns on tablets and 4 on phones. A null list leaves the previous adapter
	// and click listener in place.
	final void initBiness(List<PageConf> bussniessList) {
		if (DeviceUtils.isTablet(this)) {
			gv_main_menu.setNumColumns(6);
		} else {
			gv_main_menu.setNumColumns(4);
		}
		if (bussniessList != null) {
			gv_main_menu.setAdapter(new GenericMenuAdapter(bussniessList, this, "PageConf"));
			gv_main_menu.setOnItemClickListener(new MenuGirdViewClick());
		}
	}

	// Dispatches grid taps by the tapped PageConf. No link shows a toast, linkType 3 starts a
	// native activity by class name, and any other type opens the link in WebViewActivity.
	class MenuGirdViewClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			PageConf item = (PageConf) adapter.getItem(position);
			if (StringFileUtils.isEmpty(item.getLinkUrl())) {
				addClickLog(item.getText());
				Toast.makeText(getApplicationContext(), "功能暂未开放，敬请期待！", 1000).show();
			} else if (item.getLinkType() == 3) {
				// Native link: the class name precedes the "|"
				addClicksLog(item.getText());
				String content = item.getLinkUrl();
				// The link must contain "|". For "com.a.B|x" the class is "com.a.B"; without "|",
				// indexOf returns -1 and substring throws.
				String className = content.substring(0, content.indexOf("|"));
				Intent in = new Intent();
				in.setClassName(HomeActivity.this, className);
				startActivity(in);
			} else {
				addClicksLog(item.getText());
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("url", AppInfoUtils.appendShopId(getApplicationContext(), item.getLinkUrl()));
				intent.putExtra("title", item.getText());
				intent.putExtra("flag", 1);
				intent.putExtra("to_remote_flag", (int) item.getLinkType());
				startActivity(intent);
			}
		}
	}

	// Must run before initPageConf so mHandler exists when the reply arrives and the refresh
	// listener is attached.
	private void initData() {
		mHandler = new MyHandler(this);
		loginmssin = getLoginAccount().getMssisn();
		login_portal = getLoginAccount().getDefault_portal();

		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initPageConf();
			}
		});
	}

	// device_type is "2" for tablets and "1" otherwise. The reply is matched in httpOnSuccess by
	// request id 101.
	final void initPageConf() {
		// 获取
		JSONObject jsonParam = new JSONObject();
		if (DeviceUtils.isTablet(this)) {
			jsonParam.put("device_type", "2");
		} else {
			jsonParam.put("device_type", "1");
		}

		jsonParam.put("mainType", "");
		jsonParam.put("page", "1");
		sendHttpRequest("/pageConf/getPageConf", jsonParam, 101, true);
	}

	// Sorts the caller's list in place by ascending orderId before handing it to the slideshow, so
	// the slide order follows orderId rather than reply order.
	final void initSlide(List<PageConf> slideList) {

		// 进行数组排序
		Collections.sort(slideList, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return ((PageConf) object1).getOrderId().compareTo(((PageConf) object2).getOrderId());
			}
		});
		slideshowView.initView(slideList);
	}

	private void initView() {
		rl_message.setOnClickListener(this);
		search_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		});
		logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The result comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(120)).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();

		// The value from getHardwareModel is used as the logo path. A cached local copy wins,
		// otherwise the image is loaded from remotePath plus that value at 200x120 dp.
		String logourl = UserSession.getInstance().getHardwareModel();

		String subString = getSubString(logourl, "/DistributionCRM/");
		String path = PathUtils.getDistributionPath(this) + subString;
		File file = new File(path);
		if (file.exists()) {
			// 显示
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			logo.setImageBitmap(bitmap);
		} else {
			x.image().bind(logo, HttpClientConfig.getProperty("remotePath") + logourl, imageOptions);
		}

	}

	// The first entry is the zone header (title and tips), and the rest fill the three banner
	// slots. With 4 entries you get a header and 3 banners; with 1 entry you get the header only.
	final void initZone1(List<PageConf> zone1List) {
		if (zone1List == null)
			return;
		if (zone1List.size() == 0) {
			return;
		}
		TextView[] tv = { hotbanner_left1_text, hotbanner_right1_text, hotbanner_right2_text };
		TextView[] tips = { hotbanner_left1_tips, hotbanner_right1_tips, hotbanner_right2_tips };
		ImageView[] imag = { hotbanner_left1_iv, hotbanner_right1_iv, hotbanner_right2_iv };
		View[] view = { hotbanner_left1_layout, hotbanner_right1_layout, hotbanner_right2_layout };
		// 设置标题
		zone1_tv.setText(zone1List.get(0).getText());
		zone1_tips_tv.setText(zone1List.get(0).getTextExtend());
		// Removes the header from the shared zone1List field itself, so the list passed on holds
		// only banner entries.
		zone1List.remove(0);

		forDataToView(zone1List, view, imag, tv, tips);
	}

	// Same header-then-slots layout as initZone1, but zone 2 slots have no per-item tips, so null
	// is passed for them.
	final void initZone2(List<PageConf> zone2List) {
		if (zone2List == null)
			return;
		if (zone2List.size() == 0) {
			return;
		}
		TextView[] tv = { zone2_tv1, zone2_tv2, zone2_tv3 };
		ImageView[] imag = { zone2_iv1, zone2_iv2, zone2_iv3 };
		View[] view = { zone2_layout1, zone2_layout2, zone2_layout3 };

		// 设置标题
		zone2_tv.setText(zone2List.get(0).getText());
		zone2_tips_tv.setText(zone2List.get(0).getTextExtend());
		zone2List.remove(0);

		forDataToView(zone2List, view, imag, tv, null);

	}

	// Shows the server message and stops the refresh spinner so the pull view does not stay in its
	// loading state.
	@Override
	public void httpOnFailure(int requestId, String returnMsg) {
		super.httpOnFailure(requestId, returnMsg);
		Toast.makeText(getApplicationContext(), returnMsg, 1000).show();
		mPullRefreshScrollView.onRefreshComplete();
	}

	// Request 101 fills the four lists only for a decrypted reply with the success code. A plain
	// ":-22" reply or any other code just ends the refresh. Any decrypt or parse exception shows
	// an error toast.
	@Override
	public void httpOnSuccess(int requestId, String resultInfo) {
		super.httpOnSuccess(requestId, resultInfo);

		try {
			// Responses containing ":-22" are parsed as-is, all others are decrypted first
			boolean plainResponse = resultInfo.toString().contains(":-22");
			ResultMsg resultMsg = (ResultMsg) JSON.parseObject(!plainResponse ? CryptoUtils.decryptString(resultInfo.toString()) : resultInfo.toString(), ResultMsg.class);

			if (requestId == 101) {
				// A plain reply is never treated as page data, even when its code matches
				// SUCCESS_CODE.
				if (!plainResponse && resultMsg.getCode() == ResultMsg.SUCCESS_CODE) {
					slideList = new ArrayList<PageConf>();
					bussniessList = new ArrayList<PageConf>();
					zone1List = new ArrayList<PageConf>();
					zone2List = new ArrayList<PageConf>();

					JSONObject jsonObject = JSONObject.parseObject(resultMsg.getData().toString());

					List<PageConf> pageConfList = JSON.parseArray((jsonObject.getJSONArray("menus")).toString(), PageConf.class);
					if (pageConfList != null) {
						// A page's queryMenu picks its sub menus (by parenetId) from this list.
						new PreferenceStore().saveList(this, "subMenus", pageConfList);
						for (PageConf pageConf : pageConfList) {

							if (pageConf.getMainType() != null) {
								// mainType 1 goes to slides, 2 to the menu grid, 3 to zone 1 and 4
								// to zone 2. Other values and null are ignored, though they were
								// still saved above.
								switch (pageConf.getMainType()) {
								case 1:
									slideList.add(pageConf);
									break;
								case 2:
									bussniessList.add(pageConf);
									break;

								case 3:
									zone1List.add(pageConf);
									break;
								case 4:
									zone2List.add(pageConf);
									break;
								default:
									break;
								}
							}
						}

						// The reply callback does not touch views itself; drawing is deferred
						// through mHandler to runnableUi.
						Message msg = new Message();
						msg.what = UPDATE_LOGO;
						mHandler.sendMessage(msg);

					}
				} else {
					// Without this the spinner would keep running after a failed or plain reply.
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "解密有误", 1000).show();
			e.printStackTrace();
		}
	}

	// Reads the count from getSessionToken and updates the unread badge the same way onResume
	// does.
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LOGO:
				String ttl = UserSession.getInstance().getSessionToken();
				if (tv_message != null) {
					tv_message.setVisibility(View.INVISIBLE);

					if (StringFileUtils.isNotEmpty(ttl) && StringFileUtils.isNumeric(ttl)) {
						int ttl_i = Integer.parseInt(ttl);
						if (ttl_i > 9) {
							tv_message.setVisibility(View.VISIBLE);
							tv_message.setText("9+");
						} else if (ttl_i > 0 && ttl_i <= 9) {
							tv_message.setVisibility(View.VISIBLE);
							tv_message.setText(ttl_i + "");
						}
					}
				}
				break;
			}
		};
	};

	// Time of the last back press that showed the exit hint, used for the double-press exit
	// window.
	private long mExitTime = 0;

	// Created in initData on the main thread, so posts land there. The weak reference lets a
	// message arriving after the activity is gone draw nothing.
	class MyHandler extends Handler {
		WeakReference<HomeActivity> mActivity;

		private MyHandler(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity homeActivity = mActivity.get();
			if (homeActivity != null) {
				switch (msg.what) {
				case UPDATE_LOGO:
					this.post(runnableUi);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 扫一扫，回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a RESULT_OK scan opens anything. The scanned "result" string is used directly
			// as the WebViewActivity url.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("url", bundle.getString("result"));
				intent.putExtra("flag", 1);
				intent.putExtra("title", "扫码详情");
				intent.putExtra("parms", "");
				intent.putExtra("to_remote_flag", 1);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets get native_home_hd and phones native_home. The injected ids are used by both.
		if (DeviceUtils.isTablet(HomeActivity.this)) {
			setContentView(R.layout.native_home_hd);
		} else {
			setContentView(R.layout.native_home);
		}
		x.view().inject(this);
		// 注入不处理静态字段，未读角标需自行查找
		tv_message = (TextView) findViewById(R.id.tv_message);
		initData();
		initPageConf();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit. For example, presses at t=0 and t=1500 exit, while
			// a second press at t=2500 shows the hint again and restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				((MyApplication) HomeActivity.this.getApplication()).exitApp();
				System.exit(0);
			}
			return true;
		} // 拦截事件

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 切换账号登陆
		if (UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().setLoggedIn(false);
			initPageConf();
		}
		// 切换门店
		String mssisn = getLoginAccount().getMssisn();
		String default_portal = getLoginAccount().getDefault_portal();

		// On an account or portal change the baseline is updated first, then the page and logo are
		// reloaded, so the same change triggers only one reload.
		if (mssisn != null && loginmssin != null) {
			if (!loginmssin.equals(mssisn) || !login_portal.equals(default_portal)) {
				loginmssin = mssisn;
				login_portal = default_portal;
				initPageConf();
				ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(120)).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();

				String logourl = UserSession.getInstance().getHardwareModel();
				String subString = getSubString(logourl, "/DistributionCRM/");
				String path = PathUtils.getDistributionPath(this) + subString;
				File file = new File(path);
				if (file.exists()) {
					// 显示
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					logo.setImageBitmap(bitmap);
				} else {
					x.image().bind(logo, HttpClientConfig.getProperty("remotePath") + logourl, imageOptions);
				}
			}
		}

		// The value from getSessionToken is shown as a badge only when numeric. 12 shows "9+", 5
		// shows "5", and 0 or a negative value leaves the badge hidden.
		String ttl = UserSession.getInstance().getSessionToken();
		if (tv_message != null) {
			tv_message.setVisibility(View.INVISIBLE);

			if (StringFileUtils.isNotEmpty(ttl) && StringFileUtils.isNumeric(ttl)) {
				int ttl_i = Integer.parseInt(ttl);
				if (ttl_i > 9) {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText("9+");
				} else if (ttl_i > 0 && ttl_i <= 9) {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(ttl_i + "");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the message center from a relative page path, without the flag extra that menu
		// links pass.
		case R.id.rl_message:
			addClicksLog("消息中心");
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("title", "消息中心");
			intent.putExtra("url", "html/message_center/core_frame.html");
			startActivity(intent);
			break;
		}

	}
}
