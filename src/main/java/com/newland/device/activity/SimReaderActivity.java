/*
 * Lets the user pick a SIM card reader, either a built-in reader found by matching the phone model
 * or a paired Bluetooth device matched by name rules, and then reads, verifies or writes a SIM
 * card and reports the outcome. The device list comes from the session cache or, when that is
 * empty, from a server request whose answer arrives in httpOnSuccess; handleDevices then chooses
 * the local or Bluetooth path. Native reader libraries are downloaded to the files directory and
 * loaded with System.load. Progress and completion go to the BluetoothConnector handler as
 * numbered messages. The shared optType, optResult and simInfo fields carry one operation's state
 * from the run and card methods to finishWithResult and the result intents.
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
import com.alibaba.fastjson.JSONObject;
import com.base.utils.bluetooth.BluetoothService;
import com.base.utils.bluetooth.sim.OptResult;
import com.base.utils.bluetooth.sim.SimCallback;
import com.base.utils.bluetooth.sim.SimInfo;
import com.base.utils.dialog.LoadingDialog2;
import com.cmcc.nativepackage.SimCard;
import com.melvera.driver.sim.SimCardApi;
import com.newland.device.common.DeviceDialogHelper;
import com.newland.device.common.HexUtils;
import com.newland.device.common.SystemConfig;
import com.newland.device.listeners.BluetoothConnector;
import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.device.model.SimVerifyWriteCardPara;
import com.newland.device.model.SimWriteCardPara;
import com.newland.distribution2.R;
import com.newland.wstdd.activity.MyBaseActivity;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DownloadManager;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 读卡器管理：通过本机组件或蓝牙读卡器读写SIM卡
 */
@ContentView(R.layout.new_device_list)
public class SimReaderActivity extends MyBaseActivity {

    //匹配上的硬件设备
    HardwareDevice hardwareDevice;

    //请求码
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Request code for the detail screen opened by finishWithResult. onActivityResult finishes
     * this activity with the read result whatever that screen returns.
     */
    private static final int REQUEST_DETAIL = 4;

    //SIM卡状态
    private static byte STATUS_OK = 0x30;
    /**
     * These codes and STATUS_OK are compared with the single byte decoded from the first two hex
     * characters of a write response. For example, a response starting "31" decodes to 0x31 and
     * maps to an incomplete command.
     */
    private static byte STATUS_INCOMPLETE = 0x31;
    private static byte STATUS_DES_ERROR = 0x32;
    private static byte STATUS_UNSUPPORTED_TAG = 0x33;

    /**
     * Value of the "test" extra. "1" forces readerTestMode on while extraTag is null.
     */
    private String testFlag;
    private String deviceTypeId;
    private String extraTag;

    LoadingDialog loadingDialog;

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
    private TextView iconText;

    /**
     * When true, finishWithResult shows the outcome on screen instead of returning it to the
     * caller, and opens the detail screen after a successful read. The "readertest" extra defaults
     * to true.
     */
    boolean readerTestMode;
    boolean reselectMode;

    List<HardwareDevicePrograms> programs;

    BluetoothAdapter bluetoothAdapter;
    ArrayAdapter<String> deviceAdapter;
    private BluetoothService bluetoothHelper;
    /**
     * Filled together with the deviceAdapter rows and matchedHardwareDevices, so one index names
     * the same Bluetooth device, list row and hardware entry. startBluetoothDiscovery clears all
     * three at once to keep them aligned.
     */
    List<BluetoothDevice> matchedDevices = new ArrayList<BluetoothDevice>();
    BluetoothDevice selectedDevice;

    /**
     * Assigned by each run method. sendCommand dereferences it, so a run method must have set it
     * first.
     */
    private SimCallback simOperator;

    SimInfo simInfo;
    /**
     * Outcome shared by read, verify and write. writeCardWithCommand, readCard and
     * finishWithResult call methods on it, so it must exist before they run; setFailure creates it
     * when it is missing.
     */
    OptResult optResult;

    /**
     * 1 reads card info, 2 verifies the write component, 3 writes the card. runByOptType and
     * finishWithResult branch on it, and any other value does nothing there.
     */
    int optType;
    private String optTypeName;
    /**
     * Set when the scan receiver is registered, so onDestroy unregisters it only then.
     * Unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    List<HardwareDevice> matchedHardwareDevices = new ArrayList<HardwareDevice>();
    /**
     * Counts load failures for handleLoadError. Only setRetryCount sets it back.
     */
    private int retryCount = 0;

    @Event(value = {R.id.back_btn, R.id.iv_search})
    private void onViewClick(View v) {
        // Back closes the screen and the search icon starts a Bluetooth scan.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_search:
                startBluetoothDiscovery();
                break;
            case R.id.device_name:
                onDeviceClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before the content view is added, which the xUtils
        // injection on the next line does from the @ContentView layout.
        disableTitleBar();
        x.view().inject(this);
        initViews();

        deviceAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        // When the extra is absent, test mode is the default and reselect mode is off.
        readerTestMode = getIntent().getBooleanExtra("readertest", true);
        reselectMode = getIntent().getBooleanExtra("resel", false);
        optType = getIntent().getIntExtra("optType", 0);

        switch (optType) {
            case 1:
                optTypeName = "获取SIM卡信息";
                break;
            case 2:
                optTypeName = "校验写卡组件";
                break;
            case 3:
                optTypeName = "写卡";
                break;
        }

        setProgressBarVisibility(true);

        testFlag = getIntent().getStringExtra("test");
        // With no "device_type" extra this becomes the configured SIM reader id, so the first
        // branch below matches.
        deviceTypeId = Long.toString(getIntent().getLongExtra("device_type", simReaderId));
        // extraTag is only read here, so a "1" test flag turns test mode on even when the caller
        // passed readertest=false.
        if ("1".equals(testFlag) && extraTag == null) {
            readerTestMode = true;
        }
        //简单处理，默认给1的值

        if (deviceTypeId.equals(Long.toString(simReaderId))) {
            // Reads optType again with a default of 1, so a SIM reader or all-in-one device with
            // no "optType" extra performs a card read. optTypeName stays as it was set by the
            // earlier switch.
            optType = getIntent().getIntExtra("optType", 1);
        } else if (deviceTypeId.equals(Long.toString(allInOneId))) {
            optType = getIntent().getIntExtra("optType", 1);
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTvMessage("正在下载..");
        // Starts device discovery. The cached list is used when present; otherwise a server
        // request continues in httpOnSuccess.
        loadDevices();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止蓝牙搜索
        if (bluetoothAdapter != null) {
            // A running Bluetooth scan keeps going after the activity is destroyed unless it is
            // cancelled here.
            bluetoothAdapter.cancelDiscovery();
        }

        if (receiverRegistered) {
            unregisterReceiver(scanReceiver);
        }

        // Stops the Bluetooth connection service created in setupBluetoothDevices, if one was
        // made.
        if (bluetoothHelper != null) {
            bluetoothHelper.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private AdapterView.OnItemClickListener deviceClickListener = new SimReaderDeviceClickListener(this);

    // 广播接收
    private final BroadcastReceiver scanReceiver = new BluetoothScanReceiver(this);

    /**
     * Read from SystemConfig when the activity is constructed, so both ids are set before onCreate
     * compares deviceTypeId with them.
     */
    final long simReaderId = SystemConfig.getLong("sim_reader_id");
    final long allInOneId = SystemConfig.getLong("all_in_one_id");

    int loadedCount = 0;
    int pendingCount = 0;

    /**
     * Decides whether a Bluetooth device's name fits a hardware entry. A null device, or a device
     * with no name, never matches.
     */
    final boolean matchesDevice(BluetoothDevice device, HardwareDevice hardwareDevice) {
        if (device == null) {
            return false;
        }

        final String deviceName = device.getName();

        if (deviceName == null || deviceName.length() == 0) {
            return false;
        }

        // The rule is parsed from a string, and a non-numeric rule throws NumberFormatException.
        // Example with name "SR-100": rule 1 with blue name "SR" matches (index 0), rule 3 with
        // "-1" matches, and any rule above 3 fails.
        switch (Integer.parseInt(hardwareDevice.getBlue_match_rules())) {
            case 0:
                return true;
            case 1:
                return deviceName.indexOf(hardwareDevice.getBlue_name()) == 0;
            case 2:
                // Suffix test: the first occurrence must start at length minus the pattern length.
                // For "SR-100" and "100" that is 3 == 6 - 3, so it matches.
                return deviceName.indexOf(hardwareDevice.getBlue_name()) == deviceName.length() - hardwareDevice.getBlue_name().length();
            case 3:
                return deviceName.contains(hardwareDevice.getBlue_name());
            default:
                return false;
        }
    }



    /**
     * An ICCID of twenty F or twenty 0 characters marks a card with no ICCID written.
     */
    final boolean isBlankCard(String value) {
        return "FFFFFFFFFFFFFFFFFFFF".equals(value) || "00000000000000000000".equals(value);
    }

    /**
     * 用本地的组件写卡
     */
    private String writeCardWithCommand(String writeCardCommand) throws Exception {

        // Writes with the native SimCard component and stores the parsed outcome in optResult and
        // in the activity result. Both branches set a result intent and send the done message, and
        // the method always returns null.
        if (writeCardCommand != null && !writeCardCommand.equals("")) {
            String resultString = new String();
            // The native call fills this 256-character buffer. Spaces are stripped afterwards, but
            // any unused trailing characters remain in the string.
            char[] msg = new char[256];
            SimCard.WriteCard(writeCardCommand.toCharArray(), msg);
            resultString = new String(msg);
            resultString = resultString.replaceAll(" ", "");
            String rtResult = resultString;
            // A response containing "9000" anywhere is reduced to exactly "9000". Otherwise its
            // first ten characters go to parseWriteResult, which reads only the first two.
            if (resultString.indexOf("9000") < 0) {
                rtResult = resultString.substring(0, 10);
            } else {
                rtResult = "9000";
            }

            String result = parseWriteResult(rtResult);
            // Only the exact text "写卡成功" counts as success. Any other parsed message, including a
            // success with a MAC error, is recorded as a failure.
            optResult.setSuccess(result.equals("写卡成功"));
            optResult.setDesc(result);
            Intent returnIntent = new Intent();

            returnIntent.putExtra("Result", result);
            // exeResult 0 means success and 1 means failure for the caller.
            if (result.equals("写卡成功")) {
                returnIntent.putExtra("exeResult", 0);
            } else {
                returnIntent.putExtra("exeResult", 1);
            }
            returnIntent.putExtra("HardwareDevice", hardwareDevice);

            // The device id is the Bluetooth device name when one was chosen, otherwise the phone
            // model for the built-in reader.
            if (selectedDevice != null) {
                returnIntent.putExtra("deviceId", selectedDevice.getName());
            } else {
                returnIntent.putExtra("deviceId", AppInfoUtils.getModel());
            }
            setResult(RESULT_OK, returnIntent);
        } else {
            // An empty or null command is reported to the caller as a failure without calling the
            // native component.
            optResult.setSuccess(false);
            optResult.setDesc("写卡指令为空,组装写卡指令失败!");
            String result = "写卡指令为空,组装写卡指令失败!";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Result", result);
            returnIntent.putExtra("exeResult", 1);
            returnIntent.putExtra("HardwareDevice", hardwareDevice);

            if (selectedDevice != null) {
                returnIntent.putExtra("deviceId", selectedDevice.getName());
            } else {
                returnIntent.putExtra("deviceId", AppInfoUtils.getModel());
            }
            setResult(RESULT_OK, returnIntent);
        }
        // Both outcomes end with message 29, the same completion signal sendDoneMessage sends
        // elsewhere.
        sendDoneMessage();
        return null;
    }


    private void initViews(){
        // The default result is cancelled, so a caller sees RESULT_CANCELED if the user leaves
        // before any operation sets a result.
        setResult(RESULT_CANCELED);
        step1Text.setText("1、将USIM卡插入卡槽");
        step2Text.setText("2、选择附近设备列表中的一款设备");
        step3Text.setText("3、确认读写卡操作结果");
        //tv_title是title的标题
        titleText.setText("读卡器管理");
        iconText.setBackgroundResource(R.drawable.ic_sim);
    }

    private void setupBluetoothDevices() {
        // One receiver handles both found devices and the end of discovery. The flag lets
        // onDestroy pair this registration with an unregister.
        receiverRegistered = true;
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(scanReceiver, filter1);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(scanReceiver, filter2);

        deviceList = (ListView) findViewById(R.id.device_list);

        // Each bonded device is matched against the cached hardware entries in order. Only the
        // first matching entry is used, and devices that match nothing are left out.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            List<HardwareDevice> lists = getHardwareDevices();
            for (BluetoothDevice device : pairedDevices) {
                for (HardwareDevice hd : lists) {
                    if (matchesDevice(device, hd)) {
                        matchedDevices.add(device);
                        deviceAdapter.add(hd.getManufacturer_name() + hd.getDevice_name() + "\n" + "\n" + device.getName() + " 已匹配");
                        matchedHardwareDevices.add(hd);
                        break;
                    }
                }
            }
        } else {
            // Without bonded devices the list shows one "none found" row. That row has no entry in
            // matchedDevices, so the list indexes are no longer aligned.
            String noDevices = getResources().getText(R.string.none_found).toString();
            deviceAdapter.clear();
            deviceAdapter.add(noDevices);
        }
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(deviceClickListener);
        // The service is created once and reused when this setup runs again. It reports through
        // the same handler as the status messages.
        if (bluetoothHelper == null)
            bluetoothHelper = new BluetoothService(this, handler);
    }

    private void connectByBluetooth() {
        // The Bluetooth and card paths both start the connect thread, and only when reader
        // programs are known. With no programs a click does nothing.
        if (hasPrograms()) {
            loadProgramsInBackground();
        }
    }

    private void connectByCard() {
        if (hasPrograms()) {
            loadProgramsInBackground();
        }
    }

    /**
     * True only for a non-null, non-empty programs list. This also chooses local writing over the
     * remote thread in the write paths.
     */
    private boolean hasPrograms() {
        return programs == null || programs.size() < 1 ? false : true;
    }

    private void loadProgramsInBackground() {
        // DeviceConnectThread receives this activity and runs off the UI thread.
        new DeviceConnectThread(this).start();
    }

    /**
     * Receives every numbered message sent by this activity, and is also handed to
     * BluetoothService.
     */
    private BluetoothConnector handler = new BluetoothConnector(this);

    private void startBluetoothDiscovery() {
        if (null != bluetoothAdapter) {
            // A scan already running is left alone, so repeated taps do not restart it or clear
            // the list.
            if (bluetoothAdapter.isDiscovering()) {
                return;
            }

            deviceAdapter.clear();

            matchedDevices.clear();
            matchedHardwareDevices.clear();
        } else {

            // The first scan only looks up the default adapter, so the list is not cleared on that
            // path.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        bluetoothAdapter.startDiscovery();
        searchText.setText(R.string.scanning);
    }

    private SimCallback createSimOperator() {
        return null;
    }


    /**
     * 解析写卡参数并写卡
     */
    final void writeCard() {
        // Both keytype branches call writeCardFromParams, which reads the "simWriteCardPara" extra
        // itself. Exceptions that reach this method are recorded in optResult rather than thrown.
        try {
            sendStatusMessage("正在写卡...");
            String keyType = getIntent().getStringExtra("keytype");
            String simCardPara = null;
            if (keyType != null) {
                simCardPara = getIntent().getStringExtra("simWriteCardPara");
                writeCardFromParams();
            } else {
                writeCardFromParams();
            }

        } catch (Exception E) {
            optResult.setSuccess(false);
            optResult.setDesc("写卡过程错误!\n" + E.getMessage());
        }
    }

    private void writeCardFromParams() {
        String simCardPara = getIntent().getStringExtra("simWriteCardPara");

        // The extra is a JSON string. An "isEncrypt" of "1" means the write command is already
        // present in "encryptData".
        JSONObject object = JSON.parseObject(simCardPara);
        // The encrypted command is written locally when reader programs exist, otherwise on a
        // background thread. Exceptions are printed and not recorded in optResult.
        if (StringFileUtils.isNotEmpty(object.getString("isEncrypt")) && object.getString("isEncrypt").equals("1")) {
            try {
                if (hasPrograms()) {
                    String command = object.getString("encryptData");
                    writeCardWithCommand(command);
                } else {
                    String command = object.getString("encryptData");
                    writeCardRemote(command);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringFileUtils.isEmpty(object.getString("isEncrypt")) || object.getString("isEncrypt").equals("0")) {

            // The whole parameter object is sent to the server for encoding. The answer, with
            // request code 102, continues in httpOnSuccess. An "isEncrypt" other than empty, "0"
            // or "1" does nothing.
            Map<String, String> map = (Map<String, String>) JSON.parse(simCardPara);
            sendHttpRequest("/simKeyEncode/encodeSimKey", map, 102, true);
        }
    }

    /**
     * 在后台线程中写卡
     */
    private String writeCardRemote(String writeCardCommand) throws Exception {
        // Returns null at once. The written result comes from WriteCardTask on its own thread, not
        // from this method.
        Thread thread = new Thread(new WriteCardTask(this, writeCardCommand));
        thread.start();
        return null;
    }

    private String parseWriteResult(String resultString) {
        String errmsg = "写卡失败";
        // A null or blank response is reported as a plain write failure.
        if (resultString == null || resultString.trim().equals("")) {
            return errmsg;
        }
        String result = "";
        // Only the first two characters are decoded as hex. For example "30..." gives byte 0x30
        // (success), while "41" gives 0x41, matches no status, and then falls through to the
        // check-digit table below.
        String sw1 = resultString.substring(0, 2);
        byte[] b = HexUtils.hexStringToBytes(sw1);
        if (b.length > 0) {
            if (b[0] == STATUS_OK) {
                result = "写卡成功";
                return result;
            } else if (b[0] == STATUS_INCOMPLETE) {
                result = "写卡指令接收不完整";
                return result;
            } else if (b[0] == STATUS_DES_ERROR) {
                result = "写卡指令中的3DES解密错误";
                return result;
            } else if (b[0] == STATUS_UNSUPPORTED_TAG) {
                result = "出现不支持的TAG值";
                return result;
            } else if (resultString == "9000") {
                result = "写卡成功，但MAC验证错误";
                return result;
            }
            // A leading '4' marks a check error and a leading '5' a write error. The second
            // character picks the field, so "4C" is an OPc check error and "52" an IMSI write
            // error; unlisted codes get the generic message.
            if (resultString.substring(0, 1).equals("4")) {
                switch (resultString.charAt(1)) {
                    case '1':
                        result = "ICCID校验错误";
                        break;
                    case '2':
                        result = "IMSI校验错误";
                        break;
                    case '3':
                        result = "SMSP校验错误";
                        break;
                    case '4':
                        result = "PIN1校验错误";
                        break;
                    case '5':
                        result = "PIN2校验错误";
                        break;
                    case '6':
                        result = "PUK1校验错误";
                        break;
                    case '7':
                        result = "PUK2校验错误";
                        break;
                    case '8':
                        result = "Ki校验错误";
                        break;
                    case '9':
                        result = "索引随机数校验错误";
                        break;
                    case 'A':
                        result = "伪Ki校验错误";
                        break;
                    case 'B':
                        result = "K校验错误";
                        break;
                    case 'C':
                        result = "OPc校验错误";
                        break;
                    default:
                        result = "数据校验错误";
                        break;
                }
                return result;
            } else if (resultString.substring(0, 1).equals("5")) {
                switch (resultString.charAt(1)) {
                    case '1':
                        result = "ICCID写入错误";
                        break;
                    case '2':
                        result = "IMSI写入错误";
                        break;
                    case '3':
                        result = "SMSP写入错误";
                        break;
                    case '4':
                        result = "PIN1写入错误";
                        break;
                    case '5':
                        result = "PIN2写入错误";
                        break;
                    case '6':
                        result = "PUK1写入错误";
                        break;
                    case '7':
                        result = "PUK2写入错误";
                        break;
                    case '8':
                        result = "Ki写入错误";
                        break;
                    case '9':
                        result = "索引随机数写入错误";
                        break;
                    case 'A':
                        result = "伪Ki写入错误";
                        break;
                    case 'B':
                        result = "K写入错误";
                        break;
                    case 'C':
                        result = "OPc写入错误";
                        break;
                    default:
                        result = "数据写入错误";
                        break;
                }
                return result;
            }
        }
        // Any other leading character, for example "6x", falls back to the plain write failure.
        result = errmsg;
        return result;
    }


    /**
     * Message 33 carries the status text to the handler; it is used for "reading" and "writing"
     * progress.
     */
    final void sendStatusMessage(String message) {
        Message msg = new Message();
        msg.what = 33;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 拼接组件文件的完整路径
     */
    final String buildProgramPath(String fileName) {
        // The files directory and the name are joined with no separator added. loadPrograms and
        // downloadSoFile build paths in the same way.
        StringBuilder builder = new StringBuilder();
        builder.append(PathUtils.getFilesPath(this));
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * 用本地的组件读取SIM卡的ICCID和卡序列号
     */
    final void readCard() {
        sendStatusMessage("正在读卡...");
        try {
            // The native component fills a 1024-character buffer and returns 0 on success. Any
            // other return is recorded as a read failure.
            char[] msg = new char[1024];
            if (SimCard.GetCardInfo(msg) == 0) {
                String resultString = new String(msg).replaceAll(" ", "");
                // The response is split on "080A". The first segment is dropped, the middle
                // segments are joined into the ICCID, and the last segment supplies the final 20
                // ICCID characters followed by the serial data.
                String[] resultStrList = resultString.split("080A");
                resultString.substring(0, resultStrList.length * 24);
                String iccSerial = "";
                String iccid = "";
                for (int i = 1; i < resultStrList.length; i++) {
                    if (i != resultStrList.length - 1) {
                        iccid = iccid + resultStrList[i];
                    }
                    if (i == resultStrList.length - 1) {
                        // With segments [s0, s1, s2] the ICCID becomes s1 + s2[0..20) and the raw
                        // serial is s2 from index 20. A last segment shorter than 20 characters
                        // throws and is caught below.
                        iccid = iccid + resultStrList[i].substring(0, 20);
                        iccSerial = resultStrList[i].substring(20);
                    }
                }
                optResult.setSuccess(true);
                simInfo = new SimInfo();
                simInfo.setSimICCID(iccid);
                // The stored serial is characters 4 to 24 of the raw serial data, so fewer than 24
                // characters also throws and is reported as a read error.
                simInfo.setIccSerial(iccSerial.substring(4, 24));
                simInfo.setBlankCard(isBlankCard(simInfo.getSimICCID()));
            } else {
                optResult.setSuccess(false);
                optResult.setDesc("读卡过程错误!");
            }
        } catch (Exception e) {
            // Parsing failures become a failed optResult with the exception text, and the done
            // message is still sent afterwards.
            optResult.setSuccess(false);
            optResult.setDesc("读取SIM卡信息过程错误!\n" + e.getMessage());
        }
        sendDoneMessage();
    }

    final List<HardwareDevice> getHardwareDevices() {
        // Hardware entries are cached in the user session. A missing list becomes an empty one, so
        // callers never get null.
        List<HardwareDevice> list = UserSession.getInstance().getHardwareDevices();
        if (list == null) {
            list = new ArrayList<HardwareDevice>();
        }
        return list;
    }

    final List<HardwareDevicePrograms> getHardwarePrograms() {
        List<HardwareDevicePrograms> list = UserSession.getInstance().getHardwareDevicePrograms();
        if (list == null) {
            list = new ArrayList<HardwareDevicePrograms>();
        }
        return list;
    }

    //除去标题栏
    public void disableTitleBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 下载组件
     */
    protected void downloadSoFile(HardwareDevicePrograms program) {

        // The path check runs before anything is shown or downloaded. A rejected path counts as a
        // load failure toward the retry limit.
        if (!staysInFilesPath(program.getProgram_path(), program.getProgram_name())) {
            handleLoadError("组件路径无效");
            return;
        }

        loadingDialog.show(false);

        // A random number is appended as the query, so each download URL is distinct.
        String urlPath = HttpClientConfig.getProperty("remotePath") + "/NativeFile/getSoFile";
        String targetFile = PathUtils.getFilesPath(this) + program.getProgram_path() + program.getProgram_name();
        // The session key is read from encrypted preferences and sent as a cookie. The file lands
        // at the same path that loadPrograms later checks and loads.
        String cookie = "sessionKey=" + PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.SESSIONKEY);
        DownloadManager.getInstance().downloadFileWithCookie(urlPath + "?" + Math.random(),
                targetFile,
                program.getProgram_path(),
                program.getProgram_name(),
                cookie,
                new DownloadCallback(this, program));
    }


    /**
     * 将指令交给读卡组件处理
     */
    public void sendCommand(String cmd) {
        // Forwards a command to the current SIM operator, which must have been set by a run
        // method.
        simOperator.onMessage(cmd);
    }

    /**
     * 优先匹配本机设备，否则使用蓝牙设备
     */
    public void handleDevices(List<HardwareDevice> list) {
        boolean isPaired = false;
        // Uses the first entry whose device name equals this phone's model. Such a built-in reader
        // wins over every Bluetooth device.
        for (int i = 0; i < list.size(); i++) {
            HardwareDevice hd = list.get(i);
            if (AppInfoUtils.getModel().equals(hd.getDevice_name())) {
                hardwareDevice = hd;
                isPaired = true;
                break;
            }
        }

        if (isPaired) {
            // The built-in reader gets a single list row and its own click listener. The Bluetooth
            // lists are not used on this path.
            cardReader = SimCardApi.Factory.create(this);

            deviceAdapter.clear();
            deviceAdapter.add(hardwareDevice.getManufacturer_name() + hardwareDevice.getDevice_name() + " 已匹配");
            deviceList.setAdapter(deviceAdapter);
            deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        } else {
            //检查蓝牙
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter and without a built-in reader there is nothing to use,
            // so the screen closes.
            if (bluetoothAdapter == null) {
                Toast.makeText(this, "蓝牙设备不存在!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // When Bluetooth is off, the system enable dialog opens and setup continues in
                // onActivityResult only if the user accepts.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    setupBluetoothDevices();
                }
            }
        }
    }

    public void onDeviceClick() {
        // Interface type "1" is Bluetooth and any other value is treated as a card reader.
        // hardwareDevice must already be set.
        if (hardwareDevice.getDevice_interf_type().equals("1")) {
            connectByBluetooth();
        } else {
            connectByCard();
        }
    }

    /**
     * 设置失败结果
     */
    public void setFailure(String msg) {
        // Marks the activity result cancelled and records the message, creating optResult first if
        // no operation has made one yet.
        setResult(RESULT_CANCELED);
        if (optResult == null) {
            optResult = new OptResult();
        }
        optResult.setSuccess(false);
        optResult.setDesc(msg);
    }

    /**
     * 加载失败的处理，超过3次后取消
     */
    public void handleLoadError(String msg) {
        // Each failure raises the count. Failures 1 to 3 send message 35 and the fourth and later
        // send message 44; for example, starting at 0 the fourth call is the first to send 44.
        retryCount++;

        if (retryCount <= 3) {
            Message tempMsg = new Message();
            tempMsg.what = 35;
            tempMsg.obj = msg;
            handler.sendMessage(tempMsg);
        } else {
            Message tempMsg = new Message();
            tempMsg.what = 44;
            tempMsg.obj = msg;
            handler.sendMessage(tempMsg);
        }
    }

    /**
     * 加载本地的读卡组件
     */
    public boolean loadPrograms() {
        try {
            if (programs != null && programs.size() > 0) {
                // Programs are loaded in their compareTo order. Only types "4" and "0" are loaded;
                // other types are skipped.
                Collections.sort(programs);
                for (HardwareDevicePrograms p : programs) {
                    if (p.getProgram_type().equals("4") || p.getProgram_type().equals("0")) {
                        // Every loadable program must stay inside the files directory and already
                        // exist there. The first failure stops the loop and reports through
                        // handleLoadError.
                        if (!staysInFilesPath(p.getProgram_path(), p.getProgram_name())) {
                            handleLoadError("组件路径无效");
                            return false;
                        }
                        String rootDex = PathUtils.getFilesPath(this) + p.getProgram_path() + p.getProgram_name();

                        File file = new File(rootDex);
                        if (!file.exists()) {
                            handleLoadError("内存中无相关组件，请重新下载！");
                            return false;
                        }

                        // System.load needs the full file path. A library that cannot be linked
                        // throws an Error, which the catches below handle separately because it is
                        // not an Exception.
                        System.load(rootDex);
                    }
                }
                // Returns true even when no program had a loadable type.
                return true;
            } else {
                handleLoadError("没有可加载的组件");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleLoadError("加载组件失败");
            return false;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            handleLoadError("没有找到对应的组件");
            return false;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            handleLoadError("没有找到对应的组件");
            return false;
        }
    }

    /**
     * 组件的相对路径不能跳出组件目录
     */
    private static boolean staysInFilesPath(String programPath, String programName) {
        String relative = programPath + programName;
        // Splits on either slash kind and rejects any segment that is exactly "..". For example
        // "lib/../x.so" is rejected, while "lib/a..b.so" passes because its segment is "a..b.so".
        for (String segment : relative.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    public void runByOptType() {
        // Values other than 1, 2 or 3 do nothing, so no message is sent.
        switch (optType) {
            case 1:
                runSimRead();
                break;
            case 2:
                runSimVerify();
                break;
            case 3:
                runSimWrite();
                break;
            default:
                break;
        }
    }

    /**
     * 通过读卡组件获取SIM卡信息
     */
    public void runSimRead() {
        // Message 28 is sent before the operator is created. When none is available, message 30
        // follows and no SIM call is made.
        handler.obtainMessage(28).sendToTarget();

        simOperator = createSimOperator();
        if (simOperator == null) {
            handler.obtainMessage(30).sendToTarget();
        } else {
            // Fresh SimInfo and OptResult objects are passed to the operator, which fills them.
            simInfo = new SimInfo();
            optResult = new OptResult();

            simOperator.onSimInfo(simInfo, optResult);
        }
    }

    /**
     * 校验写卡组件
     */
    public void runSimVerify() {
        handler.obtainMessage(28).sendToTarget();

        simOperator = createSimOperator();
        if (simOperator == null) {
            handler.obtainMessage(30).sendToTarget();
        } else {
            // When the caller gave no verify parameters, an empty parameter object is passed, so
            // its getters supply the values.
            SimVerifyWriteCardPara simVerifyOSPara = (SimVerifyWriteCardPara) getIntent().getSerializableExtra("simVerifyWriteCardOSPara");
            if (simVerifyOSPara == null) {
                simVerifyOSPara = new SimVerifyWriteCardPara();
            }
            optResult = new OptResult();

            simOperator.onSimResult(simVerifyOSPara.getSimATR(), simVerifyOSPara.getComponentKey(), optResult);
        }
    }

    public void runSimWrite() {
        handler.obtainMessage(28).sendToTarget();

        simOperator = createSimOperator();
        if (simOperator == null) {
            handler.obtainMessage(30).sendToTarget();
        } else {
            // Same fallback as verify, and the five write fields are passed to the operator along
            // with a fresh result.
            SimWriteCardPara simWriteCardPara = (SimWriteCardPara) getIntent().getSerializableExtra("simWriteCardPara");
            if (simWriteCardPara == null) {
                simWriteCardPara = new SimWriteCardPara();
            }
            optResult = new OptResult();
            simOperator.onSimDetails(simWriteCardPara.getSimATR(), simWriteCardPara.getComponentKey(), simWriteCardPara.getMsisdn_num(), simWriteCardPara.getsIssueData(), simWriteCardPara.getICCSerial(), optResult);
        }
    }

    public void sendDoneMessage() {
        // Message 29 signals that a card operation has finished.
        handler.obtainMessage(29).sendToTarget();
    }

    @Override
    public void httpOnFailure(int reqCode, String content) {
        super.httpOnFailure(reqCode, content);
        // Only a failed encode request counts toward the load retry limit. Failures for other
        // request codes are left to the base class.
        if (reqCode == 102) {
            handleLoadError("写卡加密失败！");
        }
    }

    @Override
    public void httpOnSuccess(int reqCode, String content) {

        super.httpOnSuccess(reqCode, content);
        String result = null;
        try {
            // Responses containing ":-22" are used as they are. All others are decrypted, and a
            // decryption failure shows a toast and leaves result null.
            if (!content.toString().contains(":-22")) {
                result = CryptoUtils.decryptString(content.toString());
            } else {
                result = content.toString();
            }
        } catch (Exception e) {
            Toast.makeText(SimReaderActivity.this, "解密有误", 1000).show();
            e.printStackTrace();
            result = null;
        }
        // Request 101 returns the hardware list. Each entry's nested "hardwareDevicePrograms"
        // array is flattened into one program list.
        if (reqCode == 101) {//获取组件列表

            try {
                ResultMsg resultMsg = JSON.parseObject(result, ResultMsg.class);
                if (resultMsg.getCode() == ResultMsg.SUCCESS_CODE) {
                    List<HardwareDevice> list = new ArrayList<HardwareDevice>();
                    String dataStr = resultMsg.getData().toString();

                    // The same data string is parsed twice: fastjson fills the HardwareDevice list
                    // and org.json walks the nested program arrays.
                    list = JSON.parseArray(dataStr, HardwareDevice.class);

                    JSONArray jsonArray = new JSONArray(dataStr);
                    List<HardwareDevicePrograms> programs = new ArrayList<HardwareDevicePrograms>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        dataStr = jsonArray.getJSONObject(i).getJSONArray("hardwareDevicePrograms").toString();

                        JSONArray jArray = new JSONArray(dataStr);
                        for (int j = 0; j < jArray.length(); j++) {
                            HardwareDevicePrograms program = new HardwareDevicePrograms();
                            org.json.JSONObject object = new org.json.JSONObject(jArray.get(j).toString());
                            program.Parse(object);
                            programs.add(program);
                        }
                    }

                    // Both lists are cached in the session, so the next loadDevices skips the
                    // request.
                    UserSession.getInstance().setHardwareDevices(list);
                    UserSession.getInstance().setHardwareDevicePrograms(programs);
                    handleDevices(list);
                } else {
                    Toast.makeText(getApplication(), resultMsg.getMsg(), 1000).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (reqCode == 102) {//加密
            // Request 102 answers the encode call from writeCardFromParams. Its "writeCardCommand"
            // is written locally or remotely by the same hasPrograms rule.
            ResultMsg resultMsg = JSON.parseObject(result, ResultMsg.class);
            if (resultMsg != null && resultMsg.getCode() == ResultMsg.SUCCESS_CODE) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(resultMsg.getData().toString());
                    String command = object.getString("writeCardCommand");

                    if (hasPrograms()) {
                        writeCardWithCommand(command);
                    } else {
                        writeCardRemote(command);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void finishWithResult() {
        // Test mode shows the outcome on screen; otherwise the result goes back to the caller and
        // the screen closes. Both need optResult to exist.
        if (readerTestMode) {
            if (!optResult.isSuccess()) {
                Toast.makeText(SimReaderActivity.this, optResult.getDesc(), Toast.LENGTH_SHORT).show();
            } else {
                switch (optType) {
                    case 1:
                        // A successful read opens the detail screen, and the chosen Bluetooth
                        // device is shared through the session for that screen.
                        Intent intent = new Intent(this, SimReaderDetailActivity.class);
                        intent.putExtra("simInfo", simInfo);
                        intent.putExtra("optResult", optResult);
                        intent.putExtra("HardwareDevice", hardwareDevice);
                        intent.putExtra("HardwareDevicePrograms", (Serializable) programs);
                        UserSession.getInstance().setBluetoothDevice(selectedDevice);
                        startActivityForResult(intent, REQUEST_DETAIL);
                        break;
                    case 2:
                        Toast.makeText(this, getOptTypeName() + optResult.getDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(this, getOptTypeName() + "成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        } else {
            // In caller mode the result keys are "siminfo" and "OptResult", the same keys
            // onActivityResult uses after the detail screen.
            Intent resultIntent = new Intent();
            switch (optType) {
                case 1:
                    resultIntent.putExtra("siminfo", simInfo);
                    resultIntent.putExtra("OptResult", optResult);
                    break;
                case 2:
                    resultIntent.putExtra("OptResult", optResult);
                    break;
                case 3:
                    resultIntent.putExtra("OptResult", optResult);
                    break;
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    public LoadingDialog2 getCallback() {
        return callback;
    }

    public BluetoothService getBluetoothHelper() {
        return bluetoothHelper;
    }

    public String getOptTypeName() {
        return optTypeName;
    }

    public void loadDevices() {
        List<HardwareDevice> list = getHardwareDevices();
        // An empty cache triggers request 101 with the OS name and the build host. The answer
        // reaches handleDevices through httpOnSuccess.
        if (list.size() < 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("support_os", "android");
            map.put("host", Build.HOST);
            sendHttpRequest("/hardwareDevice/getHardwareDevices", map, 101, true);
        } else {
            handleDevices(list);
        }
    }


    /**
     * Created by handleDevices only when the phone model matches a hardware entry.
     */
    SimCardApi cardReader = null;
    /**
     * Dialog helper built with this activity and exposed through getCallback.
     */
    private LoadingDialog2 callback = new DeviceDialogHelper(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Bluetooth setup continues only after the user turns Bluetooth on. A refusal closes
            // the screen.
            case REQUEST_ENABLE_BT:
                // 当请求装备启动时
                if (resultCode == Activity.RESULT_OK) {
                    setupBluetoothDevices();
                } else {
                    Toast.makeText(this, "取消打开蓝牙", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // The detail screen's own result code is ignored. This activity always returns the
            // read result with RESULT_OK and closes.
            case REQUEST_DETAIL:
                Intent intent = new Intent();
                intent.putExtra("siminfo", simInfo);
                intent.putExtra("OptResult", optResult);
                intent.putExtra("HardwareDevice", hardwareDevice);
                if (selectedDevice != null) {
                    intent.putExtra("deviceId", selectedDevice.getName());
                } else {
                    intent.putExtra("deviceId", AppInfoUtils.getModel());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
