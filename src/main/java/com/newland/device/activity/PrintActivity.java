/*
 * Drives one print attempt: it works out the target device, connects to it, turns marked-up print
 * text into a PrintJob and sends it to a printer implementation. onCreate reads the intent extras
 * and picks all-in-one or Bluetooth-printer mode. loadDevices then either uses the hardware
 * configuration already in UserSession or fetches it over HTTP, and httpOnSuccess stores the
 * result and resumes at checkBluetoothAdapter. In Bluetooth mode, paired devices are filtered by
 * each configuration's match rule into three lists that share the same indexes. Progress and
 * failures go to messageHandler as numbered messages, and failCount decides which failure message
 * is sent.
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
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.base.utils.bluetooth.BluetoothService;
import com.base.utils.bluetooth.model.PrintJob;
import com.base.utils.bluetooth.model.PrintJobListener;
import com.base.utils.bluetooth.model.PrintLine;
import com.base.utils.bluetooth.model.PrintStyle;
import com.base.utils.bluetooth.model.printer.CompactPrinter;
import com.base.utils.bluetooth.model.printer.FormattedTextPrinter;
import com.base.utils.bluetooth.model.printer.NoMarginPrinter;
import com.base.utils.bluetooth.model.printer.StandardPrinter;
import com.newland.device.common.DeviceClassMapper;
import com.newland.device.common.DeviceSettings;
import com.newland.device.common.Holder;
import com.newland.device.common.PrintCallback;
import com.newland.device.common.PrinterSession;
import com.newland.device.common.SystemConfig;
import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.distribution2.R;
import com.newland.wstdd.activity.MyBaseActivity;
import com.newland.wstdd.util.PathUtils;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.dialog.LoadingDialog;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DownloadManager;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.io.ByteArrayInputStream;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * x.view().inject in onCreate applies this layout, and initViews sets the same layout again before
 * it looks up the views.
 */
@ContentView(R.layout.new_device_list)
public class PrintActivity extends MyBaseActivity {
    // Member fields

    private ListView deviceList;
    /**
     * Shown only in all-in-one mode, where it displays the built-in device model instead of the
     * device list.
     */
    private TextView modelText;

    /**
     * Status label; discoverDevices and showPrinting overwrite its text.
     */
    TextView searchText;
    private RelativeLayout searchLayout;
    private TextView stepOneText;
    private TextView iconText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView titleText;

    /**
     * Set in scanBondedDevices just before the receiver is registered. onDestroy unregisters only
     * when this is true, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    /**
     * Stays null in all-in-one mode, so onDestroy and discoverDevices check it before use.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Created in onCreate, shown by downloadProgram and closed through dismissLoading.
     */
    LoadingDialog loadingDialog;

    // 获取配置信息；如果没有成功获取，则返回空列表，防止空指针异常
    final List<HardwareDevice> getHardwareDevices() {
        // Falls back to a new empty list so callers can call size() or iterate without a null
        // check. The empty list is not stored back into the session.
        List<HardwareDevice> devices = UserSession.getInstance().getHardwareDevices();
        if (devices == null){
            devices = new ArrayList<>();
        }
        return devices;
    }

    /**
     * Same null fallback as getHardwareDevices, applied to the program list held in the session.
     */
    final List<HardwareDevicePrograms> getPrograms() {
        List<HardwareDevicePrograms> programs = UserSession.getInstance().getHardwareDevicePrograms();
        if (programs == null){
            programs = new ArrayList<>();
        }
        return programs;
    }

    /**
     * When it has at least one entry, connecting and printing go through loadProgramsAsync instead
     * of the direct paths, and loadNativeLibraries loads its library entries.
     */
    List<HardwareDevicePrograms> programList;

    /**
     * Labels for the device list. Each matched label sits at the same index as its entries in
     * foundDevices and matchedDevices.
     */
    ArrayAdapter<String> deviceAdapter;

    /**
     * Request code that onActivityResult matches when the system Bluetooth-enable dialog returns.
     */
    private static final int REQUEST_BLUETOOTH_ENABLE = 2;
    private static final int REQUEST_SELECT_DEVICE = 3;

    /**
     * Sets RESULT_CANCELED first, so leaving the screen before any later setResult reports a
     * cancel to the caller.
     */
    private void initViews() {
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.new_device_list);
        stepOneText = (TextView) findViewById(R.id.tv1);
        stepTwoText = (TextView) findViewById(R.id.tv2);
        stepThreeText = (TextView) findViewById(R.id.tv3);
        titleText = (TextView) findViewById(R.id.tv_title);
        searchText = (TextView) findViewById(R.id.tv_search);
        deviceList = (ListView) findViewById(R.id.device_list);
        searchLayout = (RelativeLayout) findViewById(R.id.iv_search);
        iconText = (TextView) findViewById(R.id.icon);
        modelText = (TextView) findViewById(R.id.device_name);
        ImageView backImage = (ImageView) findViewById(R.id.back_btn);
        stepOneText.setText("1、请确保已放入打印纸");
        stepTwoText.setText("2、选择附近设备列表中的一款设备");
        stepThreeText.setText("3、确认打印效果");
        titleText.setText("打印机管理");
        iconText.setBackgroundResource(R.drawable.ic_print);
        backImage.setOnClickListener(new FinishClickListener(this));
        searchLayout.setOnClickListener(new PrintButtonListener(this));
    }

    /**
     * Chooses the connection path from deviceMode. Any mode other than "Defalut_All_one_Device",
     * including the empty default, takes the Bluetooth branch.
     */
    private void checkBluetoothAdapter() {

        if (deviceMode.equals("Defalut_All_one_Device")) { // 一体机直接连接

            deviceList.setVisibility(View.GONE);
            modelText.setVisibility(View.VISIBLE);
            // Needs at least one configuration entry. The first entry is taken as-is, without
            // running matchesRules against anything.
            hardwareDevice = this.getHardwareDevices().get(0);
            modelText.setText(Build.MODEL + " 已匹配");
            modelText.setOnClickListener(new EmptyClickListener(this));

            searchLayout.setVisibility(View.GONE);
            // All-in-one mode connects right away, with no device selection step.
            connectDevice();
        } else {//判断蓝牙开关
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If the adapter is null, then Bluetooth is not supported
            if (bluetoothAdapter == null) {
                Toast.makeText(this, "蓝牙设备不存在!", Toast.LENGTH_SHORT).show();
                // Without a Bluetooth adapter nothing can be printed, so the activity closes
                // immediately.
                finish();
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The user's answer returns through onActivityResult, which either scans or
                    // finishes.
                    startActivityForResult(enableIntent, REQUEST_BLUETOOTH_ENABLE);
                } else {
                    scanBondedDevices();
                }
            }
        }
    }

    /**
     * Taken from the "resel" extra. Printer mode and all-in-one mode both read it again.
     */
    boolean reselect;
    boolean printTest;
    String printContent;

    /**
     * Read only in all-in-one mode, where it defaults to 1.
     */
    private int optType;
    /**
     * Incremented by reportError before it is compared. setFailCount lets other code reset it.
     */
    private int failCount = 0;


    /**
     * Left empty when device_type matches neither configured id. In that case
     * checkBluetoothAdapter treats the run as a Bluetooth run.
     */
    private String deviceMode = "";
    private String deviceType;
    private String testFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before any content is set, and both inject and
        // initViews set content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);


        // Setup the window
        initViews();

        // 取得参数信息
        printContent = getIntent().getStringExtra("content");
        printTest = getIntent().getBooleanExtra("printtest", false);
        reselect = getIntent().getBooleanExtra("resel", false);
        deviceAdapter = new ArrayAdapter<>(this,
                R.layout.device_name);

        // 获取设备类型 默认为打印机类型
        setProgressBarVisibility(true);
        // printerId and allInOneId are instance field initialisers, so they are already loaded
        // from SystemConfig when this method runs.
        eventHandler = new PrintCallback(
                this);
        testFlag = getIntent().getStringExtra("test");
        // With no device_type extra the value equals the printer id, so printer mode is the
        // default.
        deviceType = getIntent().hasExtra("device_type") ? getIntent().getStringExtra("device_type") : Long.toString(printerId);
        if (deviceType.equals(Long.toString(printerId))) {
            deviceMode = "Defalut_Print_Device";
            printContent = getIntent().getStringExtra("content");
            // A test flag of "1" forces a test print only while selectedId is null. Otherwise the
            // "printtest" extra decides.
            if ("1".equals(testFlag) && selectedId == null
                    ) {
                printTest = true;
            } else {
                printTest = getIntent().getBooleanExtra("printtest", false);
            }
            reselect = getIntent().getBooleanExtra("resel", false);
        } else if (deviceType.equals(Long.toString(allInOneId))){
            // All-in-one mode reads optType and does not read the print content or test flags a
            // second time.
            deviceMode = "Defalut_All_one_Device";
            reselect = getIntent().getBooleanExtra("resel", false);
            optType = getIntent().getIntExtra("optType", 1);
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTvMessage("正在下载..");
        // Every later step starts here: configuration, then adapter check, then scanning or
        // connecting.
        loadDevices();
    }

    /**
     * The base path and the file name are joined directly, with no separator added between them.
     */
    final String getLocalPath(String fileName) {
        return PathUtils.getBasePath(this) + fileName;
    }


    /**
     * Downloads requestPath to destPath, and DownloadCallback2 receives the result with this
     * activity.
     */
    private void requestFile(String requestPath, String destPath) {

        DownloadCallback2 callback2 = new DownloadCallback2(this);
        DownloadManager.getInstance().downloadFile(requestPath, destPath, callback2);
    }

    // 如果获取到的参数列表为空，表明服务端还没有下发配置信息
    public void loadDevices() {
        // An empty configuration means none has been received yet, so request code 101 asks the
        // server for it. httpOnSuccess then continues with checkBluetoothAdapter.
        if (getHardwareDevices().size() < 1) {
            Map params = new HashMap<>();
            params.put("support_os", "android");
            params.put("host", Build.HOST);
            sendHttpRequest("/hardwareDevice/getHardwareDevices", params, 101, true);
        } else {
            // 本地已有配置信息，直接使用
            checkBluetoothAdapter();
        }
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    /**
     * If programs are configured, they take over the connection. Otherwise a BluetoothService is
     * created once, bound to messageHandler, and connected to selectedDevice, and connection
     * events come back through messageHandler.
     */
    private void connectSelectedDevice() {
        if(hasPrograms()){
            loadProgramsAsync();
        }else{
            if(printerHelper==null) {
                printerHelper = new BluetoothService(this, messageHandler);
            }
            printerHelper.connect(selectedDevice);
        }
    }

    /**
     * Path for devices whose interface type is not "1". Printing starts unless this is a test
     * print with no content. For example, printTest true with content null shows "printing" but
     * starts no task, while printTest false always runs the task.
     */
    private void printContent(){
        if(hasPrograms()){
            loadProgramsAsync();
        }else{
            showPrinting();
            String content = printContent;
            if(!printTest || content!=null) {
                runPrintTask(content);
            }
        }

    }

    private boolean hasPrograms(){
        return programList!=null && programList.size()>=1;
    }

    /**
     * Posts message 26 to the handler, then starts ConnectPrintThread with this activity.
     */
    private void loadProgramsAsync(){
        messageHandler.obtainMessage(26).sendToTarget();
        new ConnectPrintThread(this).start();
    }

    /**
     * DOM getAttribute returns "" for a missing attribute, and that case maps to the default. For
     * example, a missing "a" with default 0 gives 0, and a="2" gives 2. Text that is not a number
     * throws NumberFormatException, which parsePrintXml catches, so the whole job becomes null.
     */
    private int getIntAttribute(Element el, String attr, int defalut) {
        String s = el.getAttribute(attr);
        if ("".equals(s))
            return defalut;
        return Integer.parseInt(el.getAttribute(attr));
    }

    /**
     * Only the exact string "1" counts as true, so "true", "0" or a missing attribute all give
     * false.
     */
    private boolean getBooleanAttribute(Element el, String attr) {
        return "1".equals(el.getAttribute(attr));
    }

    /**
     * A missing attribute gives the default, and any value other than "1" gives false. For
     * example, with a global bold of true, a line with b="0" prints non-bold and a line without
     * "b" prints bold.
     */
    private boolean getBooleanAttribute(Element el, String attr, boolean defalut) {
        String s = el.getAttribute(attr);
        if ("".equals(s))
            return defalut;
        return "1".equals(el.getAttribute(attr));
    }
    /**
     * If discovery is already running, this returns and keeps the current lists. Otherwise it
     * clears all three parallel lists together so their indexes stay aligned. New results come in
     * through bluetoothReceiver, which scanBondedDevices registers.
     */
    final void discoverDevices(){
        if(bluetoothAdapter!=null) {
            // Already discovering: nothing to do
            if (bluetoothAdapter.isDiscovering()) {
                return;
            }
            // Clear any previous values in the new devices array adapter
            deviceAdapter.clear();
            foundDevices.clear();
            matchedDevices.clear();

        }else{
            // With no adapter yet, it takes the default adapter and does not clear the lists.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Request discover from BluetoothAdapter
        bluetoothAdapter.startDiscovery();
        searchText.setText(R.string.scanning);
    }

    /**
     * foundDevices and matchedDevices grow together, one entry each per matched paired device, in
     * the same order as the deviceAdapter labels.
     */
    List<BluetoothDevice> foundDevices = new ArrayList<>();
    List<HardwareDevice> matchedDevices = new ArrayList<>();
    /**
     * Created on first need and shared with the printer implementations that createPrinter builds.
     * onDestroy stops it.
     */
    private BluetoothService printerHelper;

    /**
     * createPrinter reads its Bluetooth name to pick the printer implementation, and
     * connectSelectedDevice connects to it.
     */
    BluetoothDevice selectedDevice;

    /**
     * Wraps this activity, and getActivityRef hands the wrapper to other code.
     */
    private Holder<PrintActivity> activityRef = new Holder<>(this);

    public Holder<PrintActivity> getActivityRef() {
        return activityRef;
    }

    public BluetoothService getPrinterHelper() {
        return printerHelper;
    }


    public boolean isPrintTest() {
        return printTest;
    }

    /**
     * Parses the rule code as an int. 0 accepts any name, 1 needs the configured name as a prefix,
     * 2 as a suffix and 3 anywhere in the name, and any other code gives false. A null device or a
     * null or empty name gives false. For example, with configured name "P25" and device name
     * "P25-01", rules 0, 1 and 3 match and rule 2 does not. A rule code that is not a number
     * throws NumberFormatException.
     */
    boolean matchesRules(BluetoothDevice device, HardwareDevice hardwareDevice){
        boolean result = false;
        String devName;
        if (device != null) {
            devName = device.getName();
            if(devName==null || devName.length()==0){
                return false;
            }
            switch (Integer.parseInt(hardwareDevice.getBlue_match_rules())) {
                case 0:
                    result = true;// 任意匹配
                    break;
                case 1:
                    // indexOf(...) == 0 holds exactly when the device name starts with the
                    // configured name.
                    if (devName.indexOf(hardwareDevice.getBlue_name()) == 0) {// 起始匹配
                        result = true;
                    }
                    break;
                case 2:
                    if (devName.endsWith(hardwareDevice.getBlue_name())) {// 末尾匹配
                        result = true;
                    }
                    break;
                case 3:
                    if (devName.contains(hardwareDevice.getBlue_name())) {// 包含匹配
                        result = true;
                    }
                    break;
            }
        }

        return result;
    }
    // The Handler that gets information back from the BluetoothService
    com.newland.device.listeners.PrintHandler messageHandler = new com.newland.device.listeners.PrintHandler(this);
    /**
     * Registers one receiver for device-found and discovery-finished broadcasts, then lists the
     * bonded devices that match any configuration. The break after the first matching
     * configuration adds each device at most once. That keeps deviceAdapter, foundDevices and
     * matchedDevices the same length, and the first configuration in list order wins.
     */
    private void scanBondedDevices() {
        receiverRegistered = true;

        // Register for broadcasts when a device is discovered
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(bluetoothReceiver, filter1);

        // Register for broadcasts when discovery has finished
        filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        this.registerReceiver(this.bluetoothReceiver, filter1);
        // Only devices already bonded are listed here. Discovery adds unbonded ones later through
        // the receiver.
        Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            List<HardwareDevice> devices = this.getHardwareDevices();
            for (BluetoothDevice device : pairedDevices) {
                for (HardwareDevice hardwareDevice : devices) {
                    if(matchesRules(device, hardwareDevice)){
                        foundDevices.add(device);
                        deviceAdapter.add(
                                hardwareDevice.getManufacturer_name() + hardwareDevice.getDevice_name()
                                        + "\n" + "\n" + device.getName() + " 已匹配"
                        );
                        matchedDevices.add(hardwareDevice);
                        break;
                    }
                }
            }
        } else {
            // The placeholder text goes only into the adapter, so list row 0 then has no entry in
            // foundDevices. When bonded devices exist but none match, the adapter stays empty.
            String noDevices = this.getResources().getText(R.string.none_found).toString();
            deviceAdapter.clear();
            deviceAdapter.add(noDevices);
        }

        // Find and set up the ListView for paired devices
        deviceList.setAdapter(deviceAdapter);
        // The click listener was built as a field initialiser, so it is ready before this
        // assignment.
        deviceList.setOnItemClickListener(itemClickListener);

        // Created before any selection so a connection can start as soon as a row is chosen.
        if(this.printerHelper==null) {
            printerHelper = new BluetoothService(this, messageHandler);
        }

        if(!printTest && reselect){
        }
    }

    private void showPrinting(){
        searchText.setText("正在打印...");
    }
    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener3(this);
    /**
     * Needs hardwareDevice to be set first. Interface type "1" goes through the connection step,
     * and every other type prints directly.
     */
    public void connectDevice() {
        if(hardwareDevice.getDevice_interf_type().equals("1")){
           connectSelectedDevice();
        }else{
            printContent();
        }
    }

    private com.base.utils.dialog.LoadingDialog2 callback = new PrintCallback(this);
    /**
     * Registered twice in scanBondedDevices, once for each action, and unregistered once in
     * onDestroy.
     */
    private final BroadcastReceiver bluetoothReceiver = new BluetoothDiscoveryReceiver2(this);
    public void notifyPrintStopped(){
        // Posts message 37 to the handler.
        messageHandler.obtainMessage(37).sendToTarget();
    }

    public void finishWithCancel(String message){
        setResult(Activity.RESULT_CANCELED);
    }

    public com.base.utils.dialog.LoadingDialog2 getCallback() {return callback;}

    private com.base.utils.dialog.LoadingDialog2 eventHandler = null;

    /**
     * Shows the blocking dialog, then downloads the library into base path + program path +
     * program name. The session key from encrypted preferences is sent as a cookie. The
     * Math.random() query string makes every request URL different. InstallProgramCallback
     * receives the outcome along with the program.
     */
    protected void downloadProgram(final HardwareDevicePrograms program){
        loadingDialog.show(false);
        String requestPath = HttpClientConfig.getProperty("remotePath")+"/NativeFile/getSoFile";
        String destPath = PathUtils.getBasePath(this)+program.getProgram_path()+program.getProgram_name();
        // 读取Cookie信息
        String cookieString = "sessionKey="+ PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.SESSIONKEY);
        DownloadManager.getInstance().downloadFileWithCookie(requestPath + "?" + Math.random(), destPath,program.getProgram_path() , program.getProgram_name(),cookieString, new InstallProgramCallback(this, program));
    }
    int lastError = 0,lastStatus = 0;

    /**
     * failCount is increased before the check, so calls one to three send message 38 and the
     * fourth call onward sends message 39, each carrying the text. For example, the third failure
     * still sends 38 and the fourth sends 39.
     */
    public void reportError(String msg){
        failCount++;
        if(failCount <= 3){
            Message message = new Message();
            message.what = 38;
            message.obj = msg;
            messageHandler.sendMessage(message);
        }else{
            Message message = new Message();
            message.what = 39;
            message.obj = msg;
            messageHandler.sendMessage(message);
    }
    }

    /**
     * Null check: the dialog exists only after onCreate has reached the line that creates it.
     */
    public void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts message 27, then runs the print on a new PrintThread instead of the UI thread.
     */
    public void runPrintTask(String printContent){
        messageHandler.obtainMessage(27).sendToTarget();
        new PrintThread(this, printContent).start();
    }

    private final int mode = 2;


    /**
     * Assigned by doPrint. onDestroy casts it to PrinterSession on all-in-one machines to close
     * its connection.
     */
    PrintJobListener printer;

    /**
     * DeviceClassMapper turns the Bluetooth name into a class name, and exact string comparison
     * maps that name to one of four implementations that all share printerHelper. A null or
     * unrecognised class name gives null, which doPrint reports as an error.
     */
    private PrintJobListener createPrinter(){
        String name = selectedDevice.getName();
        String clsName = DeviceClassMapper.findClassName(name);

        PrintJobListener printer = null;
        if(clsName!=null){
            if(clsName.equals("com.base.utils.bluetooth.print.impl.HDT312Printer")){
                printer = new CompactPrinter(printerHelper);
            }else if(clsName.equals("com.base.utils.bluetooth.print.impl.P25Printer")) {
                printer = new FormattedTextPrinter(printerHelper);
            }else if(clsName.equals("com.base.utils.bluetooth.print.impl.TIIIPrinter")) {
                printer = new NoMarginPrinter(printerHelper);
            }else if(clsName.equals("com.base.utils.bluetooth.print.impl.DefaultPrinter")){
                printer = new StandardPrinter(printerHelper);
            }
        }

        return printer;
    }

    /**
     * Posts message 28 and normalises the text. The printer is resolved before parsing, so a
     * missing printer is reported even when the markup is also invalid.
     */
    public void doPrint(){

        messageHandler.obtainMessage(28).sendToTarget();
        String printText;
        if (printTest == true) {
            printText = printContent;
        } else {
            printText = printContent;
        }


        // Character code 1 serves as a line break in the content. For example, "A" + (char) 1 +
        // "B" becomes "A\r\nB" before parsing.
        printText = printText.replace(Character.toString((char) 1), "\r\n");
        printer = createPrinter();

        if (printer == null) {

            reportError("找不到符合的API打印");
            return;

        }
        // A null job means the markup did not parse. Any exception thrown during print is reported
        // instead of being passed on.
        PrintJob printJob = parsePrintXml(printText);
        if(printJob == null){
            reportError("打印数据格式不正确");
        }else{
            try {
                printer.print(printJob);
            } catch (Exception ex){
                reportError("打印失败");
            }
        }
    }

    public void sendPrintSuccess(){
        // Posts message 29 to the handler.
        messageHandler.obtainMessage(29).sendToTarget();

    }


    /**
     * Parses markup such as <r><g b="1" times="1"/><b a="1">text</b></r> into a PrintJob. The
     * first "g" element sets the global style, and every "b" element becomes one line. Any parse
     * or conversion failure returns null instead of throwing.
     */
    public PrintJob parsePrintXml(String printContent){
        PrintJob printJob = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder=null;
        Document doc=null;
        Element root=null;

        try {
            builder = dbf.newDocumentBuilder();
            // The text is encoded to GBK bytes, and the XML parser decodes those bytes by the
            // encoding the document declares.
            ByteArrayInputStream stream = new ByteArrayInputStream(printContent.getBytes("GBK"));
            doc = builder.parse(stream);
            root = doc.getDocumentElement();//获取根节点
            printJob = new PrintJob();
            PrintStyle style = new PrintStyle();
            PrintLine line;

            // global attribute
            style.setCopies(2);
            // getElementsByTagName searches all descendants, and only the first "g" element found
            // is used.
            NodeList globalNodeList = root.getElementsByTagName("g");
            for (int i  = 0; i<globalNodeList.getLength(); i ++){
                if(i>=1){
                    break;
                }
                Element globalElement = (Element) globalNodeList.item(i);
                // The two-argument boolean form is used here, so a missing global flag means
                // false.
                style.setUnderline(getBooleanAttribute(globalElement, "u"));
                style.setBold(getBooleanAttribute(globalElement, "b"));
                style.setSmallFont(getBooleanAttribute(globalElement, "i"));
                style.setDoubleWidth(getBooleanAttribute(globalElement, "big"));
                style.setCopies(getIntAttribute(globalElement, "times", 2));
                style.setAlignment(getIntAttribute(globalElement, "a", 0));
                style.setLineSpacing(getIntAttribute(globalElement, "ls", 0));
                style.setCharSpacing(getIntAttribute(globalElement, "ws", 0));
                style.setLeftMargin(getIntAttribute(globalElement, "zw", 0));
                style.setRightMargin(getIntAttribute(globalElement, "zh", 0));
            }
            printJob.setStyle(style);
            List<PrintLine> lines = new ArrayList<PrintLine>();
            // "b" here is an element name for lines. As an attribute name, "b" means bold, and
            // getElementsByTagName matches element names only.
            NodeList bodyNodeList = root.getElementsByTagName("b");
            for (int j  = 0; j<bodyNodeList.getLength(); j ++) {
                line = new PrintLine();

                PrintStyle lineStyle = new PrintStyle();
                Element bodyElement = (Element) bodyNodeList.item(j);

                // 行内未设置的属性沿用全局样式
                lineStyle.setUnderline(getBooleanAttribute(bodyElement, "u", style.isUnderline()));
                lineStyle.setBold(getBooleanAttribute(bodyElement, "b", style.isBold()));
                lineStyle.setSmallFont(getBooleanAttribute(bodyElement, "i", style.isSmallFont()));
                lineStyle.setDoubleWidth(getBooleanAttribute(bodyElement, "big", style.isDoubleWidth()));

                lineStyle.setAlignment(getIntAttribute(bodyElement, "a", style.getAlignment()));
                lineStyle.setLineSpacing(getIntAttribute(bodyElement, "ls", style.getLineSpacing()));
                lineStyle.setCharSpacing(getIntAttribute(bodyElement, "ws", style.getCharSpacing()));
                lineStyle.setLeftMargin(getIntAttribute(bodyElement, "zw", style.getLeftMargin()));
                lineStyle.setRightMargin(getIntAttribute(bodyElement, "zh", style.getRightMargin()));
                line.setStyle(lineStyle);

                // Only the first child node's value is printed. An empty <b/> has no child, so
                // this throws, and the whole job becomes null.
                String lineStr = bodyElement.getFirstChild().getNodeValue();
                line.setText(lineStr);
                lines.add(line);
            }
            printJob.setLines(lines);
        } catch (Exception e) {
            e.printStackTrace();
            printJob = null;
        }

        return printJob;
    }


    @Override

    public void httpOnSuccess(int requestCode, String jsonStr) {
        super.httpOnSuccess(requestCode, jsonStr);
        JSONArray jsonArray;
        try {

            ResultMsg msg = null;
            if (!jsonStr.toString().contains(":-22")) {
                jsonStr = CryptoUtils.decryptString(jsonStr.toString());
            } else {
                jsonStr = jsonStr.toString();
            }
            msg = JSON.parseObject(jsonStr, ResultMsg.class);
            if (msg.getCode() == ResultMsg.SUCCESS_CODE) {
                List<HardwareDevice> hardwareDevices = new ArrayList<HardwareDevice>();
                List<HardwareDevicePrograms> alPrograms = new ArrayList<HardwareDevicePrograms>();
                hardwareDevices = JSON.parseArray(msg.getData().toString(), HardwareDevice.class);
                jsonArray = new JSONArray(msg.getData().toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray programArray = jsonObject.getJSONArray("hardwareDevicePrograms");
                    for (int j = 0; j < programArray.length(); j++) {
                        HardwareDevicePrograms program = new HardwareDevicePrograms();
                        program.Parse(new JSONObject(programArray.get(j).toString()));
                        alPrograms.add(program);
                    }
                }
                // Both lists are stored before checkBluetoothAdapter, which reads them back
                // through getHardwareDevices.
                UserSession.getInstance().setHardwareDevices(hardwareDevices);
                UserSession.getInstance().setHardwareDevicePrograms(alPrograms);
                checkBluetoothAdapter();
            } else {
                // 显示原因 失败操作
                Toast.makeText(getApplication(), msg.getMsg(), 1000).show();
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure other than DbException or JSONException ends here, including decryption
            // errors and a null message.
            Toast.makeText(this, "解密有误", 1000).show();
            e.printStackTrace();
        }
    }


    /**
     * The chosen configuration. checkBluetoothAdapter sets it in all-in-one mode, and
     * connectDevice reads its interface type.
     */
    HardwareDevice hardwareDevice;
    private String selectedId;




    final long printerId = SystemConfig.getLong("printer_id");
    final long allInOneId = SystemConfig.getLong("all_in_one_id");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_BLUETOOTH_ENABLE:
                if (resultCode == Activity.RESULT_OK) {
                    scanBondedDevices();
                } else {
                    Toast.makeText(this, "取消打开蓝牙", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_SELECT_DEVICE:
                break;
            default:
                return;
        }
        if(intent == null){
            Toast.makeText(this, "正在查找设备信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel discover
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (receiverRegistered)
            unregisterReceiver(bluetoothReceiver);

        if (printerHelper != null)
            printerHelper.stop();
        if (DeviceSettings.isAioMachine()) {
            PrinterSession session = (PrinterSession) printer;
            if (session != null)
                session.getConnection().close();
        }
    }


    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Loads every program of type "0" or "2" from its absolute path and skips all other types. It
     * stops at the first missing file. For example, with [type 0 present, type 1, type 2 missing],
     * the first is loaded, the second skipped, and the third reports an error and returns false,
     * with the first already loaded. An empty list also returns false.
     */
    public boolean loadNativeLibraries() {
        try {

            if (programList!=null && programList.size() > 0) {
                for (HardwareDevicePrograms item : programList) {
                    // libs类型加载
                    if (item.getProgram_type().equals("2") || item.getProgram_type().equals("0")) {
                        String libPath = PathUtils.getBasePath(this)
                                + item.getProgram_path() + item.getProgram_name();
                        File file1 = new File(libPath);
                        if (file1.exists()) {
                            System.load(libPath);
                        } else {
                            reportError("内存中无相关组件，请重新下载！");
                            return false;
                        }
                    }
                }
                return true;
            } else {
                reportError("没有可加载的组件");
                return false;
            }
        } catch (Exception e) {
           e.printStackTrace();
            reportError("加载组件失败");
            return false;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            reportError("没有找到对应的组件");
            return false;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            reportError("没有找到对应的组件");
            return false;
        }

    }

    /**
     * Copies libPath from external storage into the private "mylibs" directory, replacing any
     * earlier copy, and loads the library from that copy. It returns true only after System.load
     * finishes, and a missing source reports an error and returns false.
     */
    private boolean copyAndLoadLib(String libPath) {
        boolean isSucceed = false;
        // 定义输出输入流
        final int bytes = 1024;
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the copy is placed in storage that belongs to the
            // app.
            File sdcardDir = getDir("mylibs", 0);
            File targetFile = new File(sdcardDir.getAbsolutePath()
                    + File.separator + libPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            File srcFile = new File(Environment.getExternalStorageDirectory(),
                    libPath);
            if (srcFile.exists()) {
                if (!targetFile.exists())
                    targetFile.createNewFile();
                fos = new FileOutputStream(targetFile);
                in = new FileInputStream(srcFile);
                byte[] by = new byte[bytes];
                int ch = 0;
                // Copies in 1024-byte chunks and writes only the count returned by each read, so
                // the last, partly filled chunk is written without stale bytes.
                while ((ch = in.read(by)) != -1) {
                    fos.write(by, 0, ch);
                }
                System.load(sdcardDir.getAbsolutePath() + File.separator
                        + libPath);
                isSucceed = true;
            } else {
                reportError("没有找到对应的组件");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("加载组件失败");
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSucceed;
    }

}
