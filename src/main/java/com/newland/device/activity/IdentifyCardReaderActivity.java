/*
 * Lets the user pick a nearby Bluetooth ID-card reader, read an ID card with it, and return the
 * result to the calling activity. onCreate reads the intent flags and calls fetchHardwareDevices.
 * That method uses the hardware list cached in UserSession, or requests it from the server as
 * request 101; httpOnSuccess caches the devices and their programs, then calls initBluetooth.
 * Bluetooth setup lists bonded devices that isMatch pairs with a cached hardware entry. A read
 * runs either on a background thread, when programs exist, or through IdScanner. The card ends in
 * onIdcInfoRead, and UI updates go through cardHandler messages.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.base.utils.bluetooth.BluetoothService;
import com.base.utils.bluetooth.idc.IdcCallback;
import com.base.utils.bluetooth.idc.IdcInfo;
import com.base.utils.dialog.LoadingDialog2;
import com.base.utils.http.stub.StubHolder;
import com.ivsign.android.IDCReader.IDCReaderSDK;
import com.newland.device.common.DeviceDialogHelper;
import com.newland.device.common.DeviceSettings;
import com.newland.device.common.FileUtils;
import com.newland.device.common.Holder;
import com.newland.device.listeners.IdentifyCardHandler;
import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.distribution2.R;
import com.newland.wstdd.activity.MyBaseActivity;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DownloadManager;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.new_device_list)
public class IdentifyCardReaderActivity extends MyBaseActivity {
	/**
	 * Request codes told apart in onActivityResult: the confirmation screen, the system
	 * Bluetooth-enable prompt, and the device result whose missing data finishes the activity.
	 */
	private static final int REQUEST_DISPLAY = 1;
	private static final int REQUEST_BLUETOOTH = 2;
	private static final int REQUEST_DEVICE = 3;
	@ViewInject(R.id.tv1)
	private TextView step1Text;
	@ViewInject(R.id.tv2)
	private TextView step2Text;
	@ViewInject(R.id.tv3)
	private TextView step3Text;
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.tv_search)
	TextView searchText;
	@ViewInject(R.id.device_list)
	private ListView deviceList;
	@ViewInject(R.id.device_name)
	private TextView deviceNameText;
	@ViewInject(R.id.iv_search)
	private RelativeLayout searchLayout;
	@ViewInject(R.id.icon)
	private TextView iconView;
	private String deviceMode;
	boolean reselect;
	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> deviceAdapter;
	/**
	 * onActivityResult reads this device's name with no null check, so it must be set before the
	 * display screen returns OK; resetSelection and nothing else in this class clears it.
	 */
	BluetoothDevice selectedBluetoothDevice;
	IdcCallback idcCallback;
	private boolean receiverRegistered = false;
	private List<HardwareDevice> hardwareList = new ArrayList<HardwareDevice>();
	private HardwareDevice currentDevice;
	BluetoothService bluetoothService;
	/**
	 * Filled in setupBluetoothList in step with the deviceAdapter rows and matchedDeviceList.
	 * startScan clears this list and the adapter together, but leaves matchedDeviceList as it is.
	 */
	List<BluetoothDevice> matchedDevices = new ArrayList<BluetoothDevice>();

	private int selectedIndex;
	int itemIndex = 0;
	private Handler handler;
	private String testValue;
	private String deviceTypeValue;
	private String cardType;
	private int messageCount = 0;
	boolean readerTest;

	private IDCReaderSDK idcReaderSdk = null;
	private String idcReaderName = "IDCReader";

	/**
	 * Gets numbered messages from this activity (27, 29, 32, 35) and is also handed to
	 * BluetoothService, so text and state updates reach the UI through it.
	 */
	IdentifyCardHandler cardHandler = new IdentifyCardHandler(this);

	private LoadingDialog2 dialogHelper = new DeviceDialogHelper(this);
	private final String idcTag = "IDC";
	private final String cvrTag = "CVR";
	/**
	 * Created in readIdCard and stopped in onDestroy; it stays null if the constructor threw.
	 */
	cn.dalritro.terminal.idscan.IdScanner idScanner = null;

	private StubHolder stubHolder = null;
	private String defaultDeviceName = "";

	/**
	 * The device-type ids are read once, when the activity is built; simReaderId also serves as
	 * the default for the "device_type" extra.
	 */
	final long identifyCardId = com.newland.device.common.SystemConfig
			.getLong("identify_card_id"); // 身份证读卡器
	final long bankReaderId = com.newland.device.common.SystemConfig
			.getLong("bank_reader_id"); // 银行卡读卡器
	final long printerId = com.newland.device.common.SystemConfig.getLong("printer_id"); // 打印机
	final long simReaderId = com.newland.device.common.SystemConfig
			.getLong("sim_reader_id"); // sim卡读卡器
	final long allInOneId = com.newland.device.common.SystemConfig.getLong("all_in_one_id"); // 打印读卡一体机

	private LoadingDialog2 loadingHelper = null;
	private Holder<IdentifyCardReaderActivity> activityHolder = new Holder<IdentifyCardReaderActivity>(
			this);
	private Boolean enabled = false;

	private final String libDirName = "mylibs";

	HardwareDevice selectedDevice;

	// 需下载的组件数、已下载数
	int programTotal;
	int programsDone;
	// 驱动读卡结果，0 为成功
	int readResult;
	// 读卡后进入可重读、确认的身份证信息界面
	boolean launchInfoActivity = true;

	final void closeBluetooth() {
		if (bluetoothService != null) {
			bluetoothService.stop();
		}
	}

	/**
	 * Forgets both the Bluetooth device and the hardware entry together, so the two never refer to
	 * different choices, and puts the prompt back on the label.
	 */
	final void resetSelection() {
		selectedBluetoothDevice = null;
		selectedDevice = null;
		searchText.setText(R.string.select_device);
	}

	public void onReadComplete() {
		searchText.setText(R.string.select_device);
	}

	/**
	 * Leaving through back_btn keeps the RESULT_CANCELED set in initViews; iv_search starts a new
	 * discovery.
	 */
	@Event({ R.id.back_btn, R.id.iv_search })
	private void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_search:
			startScan();
			break;
		case R.id.device_name:
			onDeviceNameClick();
			break;

		default:
			break;
		}
	}

	/**
	 * description：设备名称是否匹配的几种方式
	 */
	final boolean isMatch(BluetoothDevice device, HardwareDevice hardwareDevice) {

		// The rule is parsed with Integer.parseInt, so a non-numeric rule throws
		// NumberFormatException, and a number other than 0 to 3 leaves false. Example with
		// blue_name "ABC": rule 1 matches "ABC-01" but not "X-ABC", rule 2 matches "X-ABC", and
		// rule 3 matches both. A device whose name is null or empty never matches, whatever the
		// rule.
		boolean match = false;

		if (device != null) {
			String blueName = device.getName();

			if (blueName != null && blueName.length() != 0) {

				switch (Integer.parseInt(hardwareDevice.getBlue_match_rules())) {
				case 0: // ANY
					match = true;
					break;
				case 1: // START_AT 从头开始匹配，只匹配开头
					if (blueName.indexOf(hardwareDevice.getBlue_name()) == 0) {
						match = true;
					}
					break;
				case 2: // END_AT 从后开始匹配，只匹配末尾
					if (blueName.endsWith(hardwareDevice.getBlue_name())) {
						match = true;
					}
					break;
				case 3: // ANYWHERE 任何地方，只要蓝牙名称中存在，即可能匹配
					if (blueName.contains(hardwareDevice.getBlue_name())) {
						match = true;
					}
					break;
				}
			}
		}
		return match;
	}

	/**
	 * 功能表述： 加载
	 */
	private boolean loadLibrary(String file) {
		// Copies the named file from the root of external storage into the private "mylibs"
		// directory, then loads the copy, not the external file. Any old copy is deleted first, so
		// the loaded file is always the one just copied. Returns true only once System.load has
		// returned; a missing source file or any exception posts a message and returns false.
		InputStream inputStream = null;
		boolean result = false;
		FileOutputStream fileOutputStream = null;
		try {

			File dirFile = getDir(libDirName, MODE_PRIVATE);
			File file2 = new File(dirFile.getAbsolutePath() + File.separator
					+ file);
			if (file2.exists()) {
				file2.delete();
			}
			File file3 = new File(Environment.getExternalStorageDirectory(),
					file);

			if (file3.exists()) {
				if (!file2.exists()) {
					file2.createNewFile();
				}
				fileOutputStream = new FileOutputStream(file2);
				inputStream = new FileInputStream(file3);
				byte[] b = new byte[1024];
				int i;
				while ((i = inputStream.read(b)) != -1) {
					fileOutputStream.write(b, 0, i);
				}
				System.load(dirFile.getAbsolutePath() + File.separator + file);
				result = true;
			} else {
				showMessage("没有找到对应的组件");
			}

		} catch (Exception e) {
			e.printStackTrace();
			showMessage("加载组件失败");
		} finally {

			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 功能表述：在已有字符串前面加上该应用程序的存放目录路径
	 */

	final String resolvePath(String apath) {
		// Plain concatenation with no separator inserted, so the caller's string must bring any
		// separator that the base path lacks.
		StringBuilder b = new StringBuilder();
		b.append(PathUtils.getBasePath(this));
		b.append(apath);
		return b.toString();
	}

	private void initViews() {
		// Cancel is the default result. Only a confirmed display result in onActivityResult
		// replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		step1Text.setText("1、请将身份证置于感应区");
		step2Text.setText("2、选择附近设备列表中的一款设备");
		step3Text.setText("3、确认识别结果");
		titleText.setText("二代证管理");
		iconView.setBackgroundResource(R.drawable.ic_idcard);
	}

	// 检查蓝牙连接
	private void checkBluetoothDevices() {
		// Only entries whose interface type is "1" set up Bluetooth. After the loop, currentDevice
		// holds the last entry in the list, whatever its type.
		for (HardwareDevice aDevice : devices) {
			currentDevice = aDevice;

			if (aDevice.getDevice_interf_type().equals("1")) {
				// 获取本地蓝牙适配器，即蓝牙设备
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// 判断并请求打开蓝牙设备
				if (bluetoothAdapter == null) {
					Toast.makeText(this, "蓝牙设备不存在!", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				if (!bluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_BLUETOOTH);
				} else {
					setupBluetoothList();
				}
			}
		}
	}

	// 蓝牙初始化
	private void setupBluetoothList() {
		// The flag is set here, the only place the receiver is registered, so onDestroy
		// unregisters it only if this method ran. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		receiverRegistered = true;
		// 注册蓝牙搜索监听器
		IntentFilter deviceFoundFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		registerReceiver(discoveryReceiver, deviceFoundFilter);
		IntentFilter discoveryFinishFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(discoveryReceiver, discoveryFinishFilter);
		// Only bonded devices are listed here; devices found by startDiscovery reach the list
		// through discoveryReceiver. Each bonded device stops at the first cached hardware entry
		// it matches, so it gets at most one row. That row shows manufacturer and model, a blank
		// line, then the Bluetooth name marked as matched.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			List<HardwareDevice> tempList = loadHardwareDevices();

			for (BluetoothDevice aDevice : pairedDevices) {
				for (HardwareDevice hardwareDevice : tempList) {
					if (isMatch(aDevice, hardwareDevice)) {
						matchedDevices.add(aDevice);
						deviceAdapter.add(hardwareDevice.getManufacturer_name()
								+ hardwareDevice.getDevice_name() + "\n"
								+ "\n" + aDevice.getName() + " 已匹配");
						matchedDeviceList.add(hardwareDevice);
						break;
					}
				}
			}
		} else {
			// With no bonded devices, the adapter holds a single "none found" row, and
			// matchedDevices gets no entry for it.
			String noDevices = getResources().getText(R.string.none_found)
					.toString();
			deviceAdapter.clear();
			deviceAdapter.add(noDevices);
		}
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(itemClickListener);

		// 创建蓝牙连接服务
		if (bluetoothService == null) {

			bluetoothService = new BluetoothService(this, cardHandler);

		}

	}

	/**
	 * description：开始搜索蓝牙设备
	 */
	final void startScan() {
		// The label switches to scanning even when no discovery starts, which happens when the
		// adapter is null or already discovering. The lists are cleared only when a new discovery
		// really begins.
		searchText.setText(R.string.scanning);
		if (bluetoothAdapter != null && !bluetoothAdapter.isDiscovering()) {
			deviceAdapter.clear();
			matchedDevices.clear();
			bluetoothAdapter.startDiscovery();
		}

	}

	/**
	 * Does nothing when there are no programs. startReaderFlow below falls back to readIdCard in
	 * that case instead.
	 */
	private void startReaderIfReady() {
		if (hasPrograms()) {
			startReadThread();
		}
	}

	private void startReaderFlow() {
		if (hasPrograms()) {
			startReadThread();
		} else {
			readIdCard();
		}
	}

	private void startReadThread() {
		// Message 27 is queued before the read thread is started.
		cardHandler.obtainMessage(27).sendToTarget();
		new ReaderIdcReadThread(this).start();
	}

	private boolean hasPrograms() {
		// A null list and an empty list both count as having no programs.
		return devicePrograms != null && devicePrograms.size() >= 1;
	}

	/**
	 * description：加载缓存中的硬件设备信息
	 */
	final List<HardwareDevice> loadHardwareDevices() {
		// Never returns null. An empty result is what makes fetchHardwareDevices ask the server.
		List<HardwareDevice> tempList = UserSession.getInstance()
				.getHardwareDevices();
		if (tempList == null) {
			tempList = new ArrayList<HardwareDevice>();
		}
		return tempList;
	}

	private List<HardwareDevice> devices;
	List<HardwareDevicePrograms> devicePrograms;
	LoadingDialog loadingDialog;

	// 获取缓存中的硬件设备程序信息
	final List<HardwareDevicePrograms> loadHardwareDevicePrograms() {
		List<HardwareDevicePrograms> tempList = UserSession.getInstance()
				.getHardwareDevicePrograms();
		if (tempList == null) {
			tempList = new ArrayList<HardwareDevicePrograms>();
		}
		return tempList;
	}

	/**
	 * 将 px 值转换为 sp 值
	 */
	public int pxToSp(float pxValue) {
		// Adding 0.5 before the int cast rounds a positive result to the nearest integer. At
		// scaledDensity 2.0, 30 px gives 15.0 + 0.5, which becomes 15, and 31 px gives 15.5 + 0.5,
		// which becomes 16.
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	// 初始化蓝牙
	public void initBluetooth() {
		// 获取本地蓝牙适配器，即蓝牙设备
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 判断并请求打开蓝牙设备
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙设备不存在!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_BLUETOOTH);
		} else {
			setupBluetoothList();
		}
	}

	IdcInfo idcInfo;

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * In reader-test mode the display screen is opened without a result and without the photo.
	 * Otherwise the photo file is read into the base64 field, then the screen is opened for
	 * REQUEST_DISPLAY. If the photo read fails, a toast is shown and no screen opens.
	 */
	public void onIdcInfoRead(IdcInfo idcInfo) {
		this.idcInfo = idcInfo;
		if (readerTest) {
			Intent intent = new Intent(this, IdentifyCardDisplayActivity.class);
			intent.putExtra("idcInfo", idcInfo);
			startActivity(intent);
			return;
		}
		try {
			idcInfo.setBase64Bitmap(FileUtils.readFileAsString(DeviceSettings
					.getPicturePath(this)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "转换身份证个人头像信息时出错", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent2 = new Intent(this, IdentifyCardDisplayActivity.class);
		intent2.putExtra("idcInfo", idcInfo);
		startActivityForResult(intent2, REQUEST_DISPLAY);
	}

	List<HardwareDevice> matchedDeviceList = new ArrayList<HardwareDevice>();
	int matchCount = 0;
	int pageIndex = 0;

	String[] cardFields = new String[] { "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "" };

	/**
	 * The local target is base path + program path + program name, the same layout loadSoFiles
	 * reads from. Appending Math.random() as the query makes each request URL different. The
	 * session key from preferences is sent as a cookie, and ProgramDownloadCallback is told which
	 * program the file belongs to.
	 */
	protected void downloadSoFile(HardwareDevicePrograms device) {
		String remotePath = HttpClientConfig.getProperty("remotePath")
				+ "/NativeFile/getSoFile";
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(PathUtils.getBasePath(this));
		pathBuilder.append(device.getProgram_path());
		pathBuilder.append(device.getProgram_name());
		String jFile = pathBuilder.toString();
		remotePath = remotePath + "?" + Math.random();
		String cookieString = "sessionKey="
				+ PrefsUtils.getEncryptedString(this, Contant.cacheName,
						Contant.SESSIONKEY);
		DownloadManager.getInstance().downloadFileWithCookie(
				remotePath,
				jFile,
				device.getProgram_path(),
				device.getProgram_name(),
				cookieString,
				new ProgramDownloadCallback(this,
						device));
	}

	/**
	 * Nothing is shown here: the text goes to cardHandler as message 35. messageCount counts every
	 * call, and setMessageCount lets other code reset it.
	 */
	public void showMessage(String string) {
		messageCount++;
		Message msg = new Message();
		msg.what = 35;
		msg.obj = string;
		cardHandler.sendMessage(msg);

	}

	public Holder<IdentifyCardReaderActivity> getActivityHolder() {

		return activityHolder;
	}

	public void dismissLoading() {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The scanner delivers its results through ReaderScanCallback. A SecurityException or
	 * IOException from the constructor posts a failure message and leaves idScanner as it was.
	 */
	public void readIdCard() {
		searchText.setText("正在读取身份证信息...");
		cardHandler.obtainMessage(32).sendToTarget();

		try {
			idScanner = new cn.dalritro.terminal.idscan.IdScanner(this, new ReaderScanCallback(this));
		} catch (SecurityException e) {
			e.printStackTrace();
			showMessage("身份证识别失败");
		} catch (IOException e) {
			e.printStackTrace();
			showMessage("身份证识别失败");
		}

	}

	public void disableTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * selectedDevice must be set before this runs. Bluetooth devices (type "1") read only when
	 * programs exist; other types fall back to the IdScanner.
	 */
	public void onDeviceNameClick() {

		if (selectedDevice.getDevice_interf_type().equals("1")) {
			startReaderIfReady();

		} else {

			startReaderFlow();
		}

	}

	/**
	 * Only programs of type "2" or "0" are loaded, from the same path layout used by
	 * downloadSoFile. The first missing file returns false, but libraries loaded before it stay
	 * loaded. UnsatisfiedLinkError and ExceptionInInitializerError are Errors, not Exceptions, so
	 * they need their own catch clauses.
	 */
	public boolean loadSoLibraries() {
		try {
			if (devicePrograms != null && devicePrograms.size() > 0) {
				for (HardwareDevicePrograms program : devicePrograms) {
					if (program.getProgram_type().equals("2")
							|| program.getProgram_type().equals("0")) {
						StringBuilder appPathBuilder = new StringBuilder();
						appPathBuilder
								.append(PathUtils.getBasePath(this));
						appPathBuilder.append(program.getProgram_path());
						appPathBuilder.append(program.getProgram_name());
						String soPath = appPathBuilder.toString();
						// 判断文件是否存在
						File soFile = new File(soPath);
						if (soFile.exists()) {
							System.load(soPath);
						} else {
							showMessage("内存中无相关组件，请重新下载！");
							return false;
						}
					}
				}
				return true;
			} else {
				showMessage("没有可加载的组件");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			showMessage("加载组件失败");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			showMessage("没有找到对应的组件");
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
			showMessage("没有找到对应的组件");
		}
		return false;

	}

	/**
	 * The stored name is written only when it differs from the selected device's name.
	 */
	public void saveDeviceName() {
		if (selectedBluetoothDevice != null
				&& selectedBluetoothDevice.getName() != null) {
			String name = DeviceSettings.getIdcDeviceName(this);
			if (!selectedBluetoothDevice.getName().equals(name)) {
				DeviceSettings.setIdcDeviceName(this, selectedBluetoothDevice.getName());
			}
		}

	}

	@Override
	public void httpOnSuccess(int reqNum, String result) {
		super.httpOnSuccess(reqNum, result);
		switch (reqNum) {
		case 101: {
			String decryptResult = null;
			try {
				if (!result.toString().contains(":-22")) {
					decryptResult = CryptoUtils.decryptString(result
							.toString());
				} else {
					decryptResult = result.toString();
				}
			} catch (Exception e) {
				Toast.makeText(this, "解密有误", 1000).show();
				e.printStackTrace();
			}
			try {
				ResultMsg resultmsg = JSON.parseObject(decryptResult,
						ResultMsg.class);
				if (resultmsg.getCode() == ResultMsg.SUCCESS_CODE) {
					List<HardwareDevice> hardwareDevices = new ArrayList<HardwareDevice>();
					hardwareDevices = JSON.parseArray(resultmsg.getData().toString(),
							HardwareDevice.class);

					// The same data is parsed twice: fastjson builds the device list, and org.json
					// pulls out each device's "hardwareDevicePrograms" array into one flat list. A
					// device without that key throws JSONException before anything is cached. Both
					// lists are stored before initBluetooth, so setupBluetoothList sees them.
					JSONArray array = new JSONArray(resultmsg.getData()
							.toString());
					List<HardwareDevicePrograms> programList = new ArrayList<HardwareDevicePrograms>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						JSONArray programs = object
								.getJSONArray("hardwareDevicePrograms");
						for (int j = 0; j < programs.length(); j++) {
							HardwareDevicePrograms devicePrograms2 = new HardwareDevicePrograms();
							JSONObject object2 = new JSONObject(programs
									.get(j).toString());
							devicePrograms2.Parse(object2);
							programList.add(devicePrograms2);
						}
					}

					// 添加所有硬件设备信息列表
					UserSession.getInstance().setHardwareDevices(hardwareDevices);

					// 设置硬件设备软件下载信息列表
					UserSession.getInstance().setHardwareDevicePrograms(
							programList);
					// 初始化蓝牙
					initBluetooth();

				} else {
					Toast.makeText(getApplication(), resultmsg.getMsg(), 1000)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	/**
	 * Returns dialogHelper, not loadingHelper.
	 */
	public LoadingDialog2 getCallback() {
		return dialogHelper;
	}

	public void notifyIdcComplete() {
		idcCallback.onComplete();

	}

	public void sendReadMessage() {
		cardHandler.obtainMessage(29).sendToTarget();
	}

	public BluetoothDevice getBluetoothDevice() {
		return selectedBluetoothDevice;
	}

	// 获取硬件设备信息
	public void fetchHardwareDevices() {
		List<HardwareDevice> hardwareDevices = loadHardwareDevices();
		if (hardwareDevices.size() < 1) {// 缓存中没有对应硬件设备信息
			Map<String, String> params = new HashMap<String, String>();
			params.put("support_os", "android");
			params.put("host", Build.HOST);
			sendHttpRequest("/hardwareDevice/getHardwareDevices",
					params, 101, true);
		} else {
			// 初始化蓝牙
			initBluetooth();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DISPLAY:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("idcInfo", idcInfo);

			intent.putExtra("HardwareDevice", selectedDevice);
			// 附加信息
			intent.putExtra("deviceId", selectedBluetoothDevice.getName());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case REQUEST_BLUETOOTH:
			if (resultCode == Activity.RESULT_OK) {
				setupBluetoothList();
			} else {
				Toast.makeText(this, "取消打开蓝牙", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case REQUEST_DEVICE:
			if (data == null) {
				Toast.makeText(this, "没有设备信息", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 检查蓝牙连接
				checkBluetoothDevices();

			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before the content view is set, and inject is what sets it
		// through @ContentView, so these two lines must stay in this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		
		initViews();
		
		reselect = getIntent().getBooleanExtra("resel", false);
		setProgressBarVisibility(true);

		// The adapter must exist before fetchHardwareDevices, because setupBluetoothList adds rows
		// to it.
		deviceAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		deviceAdapter.clear();

		loadingHelper = new DeviceDialogHelper(this);

		testValue = getIntent().getStringExtra("test");
		// The long extra is stored as its decimal string; with no extra, it is simReaderId.
		deviceTypeValue = Long.toString(getIntent().getLongExtra("device_type",
				simReaderId));

		// "test" = "1" turns test mode on only while cardType is null. The "readertest" extra then
		// overrides that, with the value computed here as its default.
		if ("1".equals(testValue)) {
			if (cardType == null) {
				readerTest = true;
			}
		}
		defaultDeviceName = "Defalut_Idc_Device";

		readerTest = getIntent().getBooleanExtra("readertest", readerTest);
		reselect = getIntent().getBooleanExtra("resel", false);

		deviceMode = "2";
		loadingDialog = new LoadingDialog(IdentifyCardReaderActivity.this);
		loadingDialog.setTvMessage("正在下载..");
		// Runs last, once the adapter, the dialogs and the flags are ready, since it can go
		// straight into Bluetooth setup.
		fetchHardwareDevices();

	}

	// 注销广播接收器并释放资源
	@Override
	protected void onDestroy() {

		// Discovery is cancelled first so no broadcasts arrive during teardown. One
		// unregisterReceiver call removes the receiver for both filters it was registered with.
		super.onDestroy();

		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		// Unregister broadcast listeners
		if (receiverRegistered) {
			this.unregisterReceiver(discoveryReceiver);
		}
		if (idcReaderSdk != null) {
			idcReaderSdk.b();
		}
		if (bluetoothService != null) {
			bluetoothService.stop();
		}

		idcInfo = null;
		if (idScanner != null) {
			idScanner.stop();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		DeviceSettings.deletePictures(this);

		if (bluetoothService != null) {
			if (bluetoothService.getState() == 0) {
				// Start the Bluetooth services
				bluetoothService.start();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		if (idcReaderSdk != null) {
			idcReaderSdk.b();
		}

		// Stop the Bluetooth services
		if (bluetoothService != null) {
			bluetoothService.stop();
		}

	}

	byte[] photoBytes = new byte[62000];

	/**
	 * These helpers are built in field initializers with a reference to this activity.
	 * discoveryReceiver is registered for ACTION_FOUND and ACTION_DISCOVERY_FINISHED in
	 * setupBluetoothList.
	 */
	Runnable cardInfoTask = new ReaderCardInfoTask(this);

	private View.OnClickListener cancelClickListener = new ReaderCancelClickListener(this);
	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener2(
			this);

	// 蓝牙搜索状态监听器
	private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver(this);

}
