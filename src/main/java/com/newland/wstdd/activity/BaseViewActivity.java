/*
 * Shows one web page in a WebView and links it to native dialogs, other activities and app-wide
 * events. onCreate runs in a fixed order. First it reads the intent extras, then finds the views,
 * then builds loadPage with setLoadPageUrl. After that it sets up the WebView's settings, user
 * agent, cookies and the "tdd" script bridge, and queues the first load. The page asks for a
 * native picker through a ctr*Action method, which stores its callback name in jsFunc. The
 * confirmed value goes back as a "javascript:" URL escaped by toJsStringContent, and
 * onActivityResult returns other activities' results the same way. EventBus events and onResume
 * share strURL, linkType and loadPage to swap the page, and myHandler handles messages routed from
 * the bridge.
 */
package com.newland.wstdd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.DateDialog;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.dialog.SearchCategoryDialog;
import com.newland.wstdd.wheel.CategoryItem;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.entity.MyEvent;
import com.newland.wstdd.entity.SystemUtils;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.MyApplication;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.ShareUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint({ "ShowToast"})
public class BaseViewActivity extends MyBaseActivity implements View.OnClickListener {

	public static final int FILE_CHOOSER = 0;
	private static final int FILECHOOSER_RESULTCODE = 1;
	// All start as "" so the equals calls in onClick never see null, and getIntentData refills
	// them through getStr, which also returns "" for a missing key.
	String  title = "", strURL = "", subTitle = "",
			rightNavigBtnStr = "", rightNaviBtnImgStr ="",
			rightFunc = "", leftNavigBtnStr = "", leftNaviBtnImgStr = "",
			locationBtnStr = "", leftFunc = "",back = "";
	// When flag is 1, subTitle and the right-button strings are left empty. to_remote_flag decides
	// how setLoadPageUrl builds loadPage: 1 uses the remote URL as given, 4 adds an encrypted
	// token, and any other value points at a local file.
	int flag,to_remote_flag;
	View myBgDialogView;
	LinearLayout headerLayout;
	TextView titletxt,provincetxt;
	ImageView leftImage, rightImage;
	TextView rightTxt, tv_message;
	LinearLayout titleLinlayout;
	// The full URL actually loaded, built by setLoadPageUrl or onResume and also passed to
	// openOutsideLink as the current page.
	String loadPage;
	String Tag;
	WebView webView;
	private LoadingDialog dialog;
	private ImageView img_close;
	private View baseview_re;
	private CookieManager cookieManager;
	Dialog  qcdialog;
	private String linkType;
	private volatile boolean isX5WebViewEnabled = false;
	private Context mContext = null;
	private ImageView baseview_right_image;//分享按钮

	// Must run before setLoadPageUrl, because it sets to_remote_flag and strURL, which that method
	// reads.
	private void getIntentData(){
		Bundle bundle = this.getIntent().getExtras();
		flag = bundle.getInt("flag",0);
		to_remote_flag = bundle.getInt("to_remote_flag", 0);
		if(1 != flag){//给主页面传入为空
			subTitle = getStr(bundle, "subTitle");
			rightNavigBtnStr = getStr(bundle, "rightNavigBtnStr");
			rightNaviBtnImgStr = getStr(bundle, "rightNaviBtnImgStr");
		}
		strURL = getStr(bundle, "url");
		title = getStr(bundle, "title");
	}

	@SuppressLint("NewApi")
	private void initView() {
		myBgDialogView = this.findViewById(R.id.myBgDialogView);
		headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
		baseview_right_image = (ImageView) findViewById(R.id.baseview_right_image);
		baseview_right_image.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.baseview_webView);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setVisibility(View.GONE);

		dialog = new LoadingDialog(this);
		webView.setHorizontalScrollBarEnabled(false);
		leftImage = (ImageView) findViewById(R.id.baseview_left);
		provincetxt = (TextView) findViewById(R.id.basebiew_title_right);
		// Same view id as baseview_right_image, so handler cases 2 and 3 show and hide the share
		// button.
		rightImage = (ImageView) findViewById(R.id.baseview_right_image);
		rightTxt = (TextView) findViewById(R.id.baseview_right_txt);
		titleLinlayout = (LinearLayout) findViewById(R.id.baseview_lin);
		leftImage.setOnClickListener(this);
		provincetxt.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		titleLinlayout.setOnClickListener(this);
		titletxt = (TextView) findViewById(R.id.baseview_title);
		baseview_re = findViewById(R.id.baseview_re);

	}

	private void setLocation() {
	}

	private Map<String, Object> mJsBridges;

	// Name of the page's JavaScript callback for the next dialog result. Each ctr*Action call
	// overwrites it, so only the latest request is answered.
	String jsFunc;

	// Cancel sends nothing back to the page. OK passes the dialog's message text to jsFunc, but
	// only if a callback name was stored.
	final void showCategoryDialog()
	{
		SearchCategoryDialog dlg = new SearchCategoryDialog(this, new SearchCategoryDialog.OnDialogClickListener() {
			@Override
			public void onClickCancel(CategoryItem item, String msg) {
			}

			@Override
			public void onClickOK(CategoryItem item, String msg) {

				if(jsFunc!=null && jsFunc.length()>0)
				{
					final String js = "javascript:"+jsFunc+"(\"" + toJsStringContent(msg) + "\");";

					// Posted to the WebView so loadUrl runs on its thread, not inside the dialog
					// callback.
					webView.post(new Runnable() {
						@Override
						public void run() {

							webView.loadUrl(js);
						}
					});
				}
			}
		}, R.style.dialogstyle);

		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); //添加动画
		// The width is set after the dialog is shown, to the full display width, so the
		// bottom-anchored picker spans the screen.
		dlg.myShow();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager m = window.getWindowManager();
		int width = m.getDefaultDisplay().getWidth(); //设置宽度
		lp.width = width;
		dlg.getWindow().setAttributes(lp);
	}


	// Opens on today's year, month and day taken from Calendar; msg is the heading text (start or
	// end time from the resources).
	final void showDateDialog(String msg)
	{
			Calendar c = Calendar.getInstance();
			DateDialog dlg = new DateDialog(this, new DateDialog.OnDialogClickListener() {
				@Override
				public void onClickCancel(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				}

				@Override
				public void onClickOK(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					if(jsFunc!=null && jsFunc.length()>0)
					{
						// The three numbers are joined with "/" exactly as the dialog passes them,
						// with no zero padding or month shift. Unlike showCategoryDialog, they are
						// not escaped, because they are plain ints.
						final String js = "javascript:"+jsFunc+"(\"" + year + "/" + monthOfYear + "/" + dayOfMonth + "\");";
						webView.post(new Runnable() {
							@Override
							public void run() {

								webView.loadUrl(js);
							}
						});
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), msg);

		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); //添加动画
		dlg.myShow();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager m = window.getWindowManager();
		int width = m.getDefaultDisplay().getWidth(); //设置宽度
		lp.width = width;
		dlg.getWindow().setAttributes(lp);
	}


	private void showShare() {
		ShareUtils.getInstance().share(this,headerLayout,myBgDialogView,webView);
	}


	// Stores the callback name first, then shows the dialog through runOnUiThread, so callers on
	// any thread can use it. ctrTimeAction and ctrTypeAction follow the same pattern.
	public void ctrEndTimeAction(final String jsFunc)
	{
		this.jsFunc = jsFunc;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDateDialog(getResources().getString(R.string.end_time));
			}
		});
	}


	public void ctrTimeAction(final String jsFunc)
	{
		this.jsFunc = jsFunc;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDateDialog(getResources().getString(R.string.start_time));
			}
		});

	}


	public void ctrTypeAction(final String jsFunc)
	{
		this.jsFunc = jsFunc;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCategoryDialog();
			}
		});
	}


	// Never returns null: a null bundle or a missing key gives "".
	public String getStr(Bundle bundle,String key)
	{
		if(bundle != null)
		{
			String va = bundle.getString(key);
			if(va != null)
			{
				return va;
			}
		}
		return "";
	}

	public String getStrURL() {
		return strURL;
	}

	private static String toJsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		// A returned province name fills both the subtitle and the right-hand text.
		if (requestCode == 1000 && resultCode == 1001) {
			String cityname = data.getStringExtra("province");
			provincetxt.setText(cityname);
			rightTxt.setText(cityname);
		}else if(requestCode == 1 && Activity.RESULT_OK == resultCode){
			final String parms = data.getStringExtra("parms");
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:onRsultData('"+toJsStringContent(parms)+"')");
				}
			});

		}else if(requestCode == 3){
			// The picked image's Uri becomes a file path, and upload is skipped when none is
			// resolved. No intent at all makes the page call disDialog; a non-OK result that still
			// carries an intent does nothing.
			if(resultCode == RESULT_OK && data != null){
				String filePath = pickedImagePath(data.getData());
				if (filePath != null) {
					try {
						SystemUtils.uploadImg(filePath, this.getApplication(), this.getWebView());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}


			}else if(null == data){
				webView.post(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:disDialog()");
					}
				});

			}
		}else if(requestCode == 10 && -1 == resultCode){
			final String result = data.getExtras().getString("result");
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:callbackQc('"+toJsStringContent(result)+"')");
				}
			});
	    }
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.baseview_left:
				this.finish();
				break;

			case R.id.baseview_lin:
			   // Title and subtitle taps only act when the title text equals the operation-monitor
			   // resource string.
			   if(this.title.equals(this.getResources().getString(R.string.operation_monitor))){
		         setLocation();
			   }
				break;
			case R.id.basebiew_title_right:
				if(this.title.equals(this.getResources().getString(R.string.operation_monitor))){
				   setLocation();
				}
				break;

				// Same share call that handler message 4 makes through showShare.
				case R.id.baseview_right_image:
					ShareUtils.getInstance().share(this,headerLayout,myBgDialogView,webView);
					break;
			case R.id.baseview_right_txt:
				if(this.title.equals(this.getResources().getString(R.string.main_page))){
					setLocation();
				}
				break;

		default:

			break;
		}
	}



	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The SDK field is a string, so it is parsed; any exception skips hardware
			// acceleration instead of crashing onCreate.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(
						android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_baseview);
		// Registered before anything can post events, and paired with unregister in onDestroy.
		EventBus.getDefault().register(this);

		getIntentData();
		mContext = this;
		initView();

		setLoadPageUrl(strURL);

		String environment = HttpClientConfig.getProperty("environment");
		String remotePath=HttpClientConfig.getProperty("remotePath");
		String userAgentStr = webView.getSettings().getUserAgentString();
		// Appends a tag built from config. For example, environment "E" and remotePath "P" add "
		// nl_app_android_[E]_ip_[P]" to the default agent string.
		userAgentStr += " nl_app_android_[";userAgentStr += environment;
		userAgentStr += "]_ip_[";userAgentStr += remotePath;
		userAgentStr += "]";
		webView.getSettings().setUserAgentString(userAgentStr);

		webView.getSettings().setDisplayZoomControls(false);
		webView.requestFocus();

        // Exposes the bridge to page scripts as "tdd" and gives it myHandler and the header view,
        // so page calls can reach handleMessage and the title bar.
        webView.addJavascriptInterface(new JavaScriptInterface(this,webView,myHandler,baseview_re),"tdd");

		WebSettings webSetting = webView.getSettings();
		//设置Javascript是否可用
		webView.getSettings().setJavaScriptEnabled(true);

		//设置是否可在WebView中访问文件
		webSetting.setAllowFileAccess(true);

		//设置布局算法
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		//设置是否可以支持缩放
		webSetting.setSupportZoom(true);
		//设置是否显示界面上的缩放按钮
		webSetting.setBuiltInZoomControls(true);
		//设置网页超长宽接口是否可用，
		webSetting.setUseWideViewPort(true);
		//设置是否允许当前窗口弹新窗口
		webSetting.setSupportMultipleWindows(false);
		//设置网页缩放的模式，大概意思就是可以获取 web 网页正真的大小
		webSetting.setLoadWithOverviewMode(true);
		//使用应用程序缓存api，设置了后能让程序缓存有效
		webSetting.setAppCacheEnabled(true);
		//启动数据库
		webSetting.setDatabaseEnabled(true);
		//启动本地存储
		webSetting.setDomStorageEnabled(true);

		webSetting.setJavaScriptEnabled(true);
		//启动地理定位
		webSetting.setGeolocationEnabled(true);

		//设置缓存大小
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		//设置网页渲染的优先，正常渲染范围
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // createInstance must come before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		//自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					return true;
            }

		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Whether a clicked link stays in this WebView is decided by openOutsideLink,
				// given the target and the current loadPage.
				return openOutsideLink(url, loadPage);

			}
		});

        // Both cookies are set for remotePath before the queued load below runs: the session key
        // read from encrypted prefs, and the user id with path=/.
        cookieManager = CookieManager.getInstance();
        String cookies = "sessionKey=" + PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.SESSIONKEY);
        cookieManager.setCookie(HttpClientConfig.getProperty("remotePath"), cookies);
        String  userId = Contant.getIntance(this.getApplication()).getUserId();
        cookies = "T_U_I_D=" + userId + ";path=/;";
        cookieManager.setCookie(HttpClientConfig.getProperty("remotePath"), cookies);

		// Queued on the view's message queue rather than run inline, so the first load comes after
		// the rest of onCreate.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(loadPage);
			}
		});



        // An empty title hides the whole header bar; otherwise the title is shown.
        if(title ==null || title.equals("")){
        	baseview_re.setVisibility(View.GONE);
        }else{
        	baseview_re.setVisibility(View.VISIBLE);
        	titletxt.setText(title);
        }

        // The subtitle view is made visible only when subTitle is non-empty.
        if(!"".endsWith(this.subTitle)){
        	if(this.subTitle.length()>0){
        		provincetxt.setVisibility(View.VISIBLE);
        		provincetxt.setText(this.subTitle);
        	}

        }
		tv_message = (TextView) findViewById(R.id.tv_message);
		String hardwareCode = UserSession.getInstance().getHardwareCode();
		if (StringFileUtils.isNotEmpty(hardwareCode) && hardwareCode.equals("8")) {// 如果是渠道版
			findViewById(R.id.ll_title_chanl).setVisibility(View.VISIBLE); //显示渠道Title
			findViewById(R.id.baseview_re).setVisibility(View.GONE); //隐藏tdd Title

			// The logo comes from the local distribution folder when the file name after
			// "/DistributionCRM/" exists there. Otherwise xUtils fetches remotePath plus the
			// address, sized 200×120 dp and stretched to fit.
			ImageView logo = (ImageView) findViewById(R.id.logo);
			ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(120))
					.setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
			String iconAddress = UserSession.getInstance().getHardwareModel();
			String logoImgName = StringFileUtils.substringFrom(iconAddress, "/DistributionCRM/");
			String upgLocalPath = PathUtils.getDistributionPath(this) + logoImgName;
			File file = new File(upgLocalPath);
			if (file.exists()) {
				logo.setImageBitmap(BitmapFactory.decodeFile(upgLocalPath));
			} else {
				x.image().bind(logo, HttpClientConfig.getProperty("remotePath") + iconAddress, options);
			}

			// 搜索功能
			findViewById(R.id.search_text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(BaseViewActivity.this, "该功能暂未开放", Toast.LENGTH_LONG).show();
				}
			});

			//消息功能
			findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs the click, then opens the message centre page in WebViewActivity with a
					// relative URL.
					addClicksLog("消息中心");
					Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
					intent.putExtra("title", "消息中心");
					intent.putExtra("url", "html/message_center/core_frame.html");
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// EventBus delivers this on the main thread, so views can be touched directly. Type 5 only
	// stores linkUrl and linkType; onResume loads it when linkType is "5".
	public void onEventMainThread(MyEvent event) {
		if (event.getType() == 1) {

			String onresumMsg = "onEventMainThread收到了消息：" + event.getMsg();
			webView.reload();     //重新加载当前页面

		} else if (event.getType() == 5) {
			JSONObject jso = JSON.parseObject(event.getMsg());
			String strURL = jso.getString("linkUrl");
			linkType = jso.getString("linkType");
			setStrURL(strURL);
		}else if(event.getType() == MyEvent.UPDATE_MESSAGE_ACCOUNT) {
			String messageSum = UserSession.getInstance().getSessionToken();
			if (tv_message != null) {
				tv_message.setVisibility(View.INVISIBLE);

				if (messageSum != null && ! messageSum.equals("")) {
					// The badge count is the session token parsed as an int, and a non-numeric
					// value makes parseInt throw. For example, 12 shows "9+" and 3 shows "3",
					// while 0 or less leaves the badge invisible.
					int sum = Integer.parseInt(messageSum);

					if (sum > 9) {
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText("9+");
					} else if (sum > 0 && sum <= 9) {
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText(sum + "");
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the WebView history. With no history left, a second press within 2000
		// ms ends the app. For example, presses at t and t+1500 exit, while t+2500 shows the toast
		// again and resets the timer.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			if ((System.currentTimeMillis()) - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", 0).show();
				mExitTime = System.currentTimeMillis();
			} else {
				MyApplication width = (MyApplication)getApplication();
				width.exitApp();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// Starts at 0, so the first back press always shows the toast, since the current time is far
	// above 2000.
	private long mExitTime = 0;
	// Works from strURL, so any earlier to_remote_flag or event-set URL feeds the result; the
	// three branches below each end with loadPage set.
	public void setLoadPageUrl(String url){
		setStrURL(url);
		if(to_remote_flag == 1){
			loadPage = strURL;
        }else if(4 == to_remote_flag){
        	// Mode 4 encrypts the session's userParams and replaces '+' with %2B, so the plus
        	// survives query decoding instead of turning into a space. Any existing query is
        	// dropped, e.g. "a.html?x=1" becomes "a.html?token=…". If encryption throws, the URL
        	// is used without a token.
        	JSONObject message = (JSONObject) UserSession.getInstance().getExtras().get("userParams");
			String param = null;
			try {
				param = CryptoUtils.encryptJsonWithKey(message, null);
				param= param.replace("+", "%2B");
				if (strURL.contains("?")){
					strURL =strURL.substring(0,strURL.indexOf("?"));
				}
				strURL += "?token=" + param;
				} catch (Exception e) {
				e.printStackTrace();
			}
			loadPage = strURL;
		}else {
        	loadPage = "file://" + PathUtils.getDistributionPath(this.getApplicationContext()) + Contant.htmlRoot + strURL;
		}
	}

	public void setStrURL(String strURL) {
		this.strURL = strURL;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only acts after a type-5 event set linkType to "5". It rebuilds a local file path from
		// the event's URL, reloads, and clears linkType so later resumes do not reload again. It
		// then refreshes the badge with the same rules as onEventMainThread.
		if(StringFileUtils.isNotEmpty(linkType) && linkType.equals("5")) {
			loadPage = "file://" + PathUtils.getDistributionPath(this.getApplicationContext()) + Contant.htmlRoot + strURL;
			reloadUrl();

			linkType = null;
			String messageSum = UserSession.getInstance().getSessionToken();
			if (tv_message != null) {
				tv_message.setVisibility(View.INVISIBLE);
				if (messageSum != null && ! messageSum.equals("")) {
					int sum = Integer.parseInt(messageSum);
					if (sum > 9) {
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText("9+");
					} else if (sum > 0 && sum <= 9) {
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText(sum + "");
					}
				}
			}
		}
	}
	// Reloads whatever page is showing, while reloadUrl loads loadPage again, which may differ
	// after navigation.
	public void reashdata() {
		webView.reload();
	}
	public void reloadUrl() {
		webView.post(new Runnable() {
			public void run() {
				webView.loadUrl(loadPage);
			}
		});
	}
    // Same value as handler case 8.
    public static final int UPDATE_MENU_ENDTIME = 8;

	// Built in a field initializer on the UI thread, so handleMessage runs there. It is passed to
	// the script bridge in onCreate.
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 8: // 单独更新左菜单截止时间
                    JSONObject rtnObj = (JSONObject)msg.obj;
                    String name1 = rtnObj.getString("startName");
                    String name2 = rtnObj.getString("endName");
                    // Both names set and different: update the end time with name2, log name1 and
                    // store it as the access token. Equal names do nothing. With only one name
                    // set, only that name's action runs.
                    if (StringFileUtils.isNotEmpty(name2)
                            && StringFileUtils.isNotEmpty(name1)) {
                        if (!name2.equals(name1)) {
                            updateMenuEndTime(name2);
                            addClickLog(name1);
                            UserSession.getInstance().setAccessToken(name1);
                        }
                    } else if(StringFileUtils.isNotEmpty(name1)) {
                        addClickLog(name1);
                        UserSession.getInstance().setAccessToken(name1);
                    } else if(StringFileUtils.isNotEmpty(name2)) {
                        updateMenuEndTime(name2);
                    }
                    break;
				// Cases 2 and 3 show or hide the share image, and cases 4 and 5 open the share
				// panel or the QR dialog.
				case 2:
					rightImage.setVisibility(View.VISIBLE);
					break;


				case 3:
					rightImage.setVisibility(View.GONE);
					break;

				case 4:
					showShare();
					break;
				case 5:

					ShareUtils.getInstance().showQrDialog(BaseViewActivity.this,headerLayout,myBgDialogView,webView);
					break;


			}

			super.handleMessage(msg);
		};
	};
}
