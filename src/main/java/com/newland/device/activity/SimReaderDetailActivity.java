/*
 * Shows the SIM details passed in at launch and lets the user reread, clear, confirm or go back.
 * onCreate takes the SIM info, result, hardware device and components from intent extras, and the
 * Bluetooth device from UserSession. A reread runs on a worker thread by one of two routes. With
 * components, DetailConnectThread loads native libraries, configures the reader and calls
 * readCardInfo. Without them, ReadSimInfoTask uses SimCardApi. Both routes store simInfo and
 * result on the activity and end by posting message 29 to SimReaderHandler. Status and error
 * messages also reach the screen through that handler.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.utils.bluetooth.sim.OptResult;
import com.base.utils.bluetooth.sim.SimCallback;
import com.base.utils.bluetooth.sim.SimInfo;
import com.base.utils.dialog.LoadingDialog2;
import com.cmcc.nativepackage.SimCard;
import com.newland.device.common.DeviceDialogHelper;
import com.newland.device.listeners.SimReaderHandler;
import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.distribution2.R;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SIM卡信息展示界面
 */
public class SimReaderDetailActivity extends Activity {

    //硬件设备信息
    HardwareDevice hardwareDevice;
    /**
     * Taken from UserSession in onCreate. DetailConnectThread uses its address when the interface
     * type is "1".
     */
    BluetoothDevice bluetoothDevice;

    /**
     * Components attached to the hardware device. Whether this list has entries decides between a
     * native connect-and-read and a SimCardApi read.
     */
    List<HardwareDevicePrograms> programs;

    /**
     * Worker threads post status, error and completion messages here instead of touching views
     * directly.
     */
    private SimReaderHandler handler = new SimReaderHandler(this);

    private TextView cleanButton;
    private TextView repeatButton;

    TextView atrView;

    TextView explainView;

    TextView iccidView;

    TextView serialView;

    private ImageView backButton;

    private TextView confirmButton;

    //执行结果
    OptResult result;

    //sim卡信息
    SimInfo simInfo;

    /**
     * Counts every error this activity has reported. The count sets which message code
     * sendErrorStatus uses.
     */
    private int retryCount = 0;

    /**
     * DeviceDialogHelper, exposed as LoadingDialog2 through getCallback.
     */
    private LoadingDialog2 callback = new DeviceDialogHelper(this);

    private String deviceName;
    private SimCallback reader;

    private int action;

    //ICCID全为F或全为0时视为空卡
    final boolean isBlankIccid(String iccid) {
        // An exact string compare, so only a 20-character ICCID of all F or all 0 counts as blank.
        // A longer or mixed value does not.
        if ("FFFFFFFFFFFFFFFFFFFF".equals(iccid)||"00000000000000000000".equals(iccid)) {
            return true;
        } else {
            return false;
        }
    }

    final void showStatus(String obj) {
        // Message code 33 carries status text to the handler. Worker threads can call this safely
        // because only the message crosses threads.
        Message message = new Message();
        message.what = 33;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void initViews() {

        atrView = (TextView) findViewById(R.id.tv_atr);
        explainView = (TextView) findViewById(R.id.tv_explain);
        iccidView = (TextView) findViewById(R.id.tv_iccid);
        serialView = (TextView) findViewById(R.id.tv_iccserial);

        repeatButton = (TextView) findViewById(R.id.bt_repeat);
        cleanButton = (TextView) findViewById(R.id.bt_clean);
        backButton = (ImageView) findViewById(R.id.back_btn);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        // simInfo must be non-null here. onCreate calls this straight after reading the extra, and
        // showResult calls it after a read succeeds.
        atrView.setText(simInfo.getSimATR());
        // The explanation text is only set for blank cards. For other cards it keeps its previous
        // text.
        if (simInfo.isBlankCard()) {
            explainView.setText("此卡是空卡可写入");
        }
        iccidView.setText(simInfo.getSimICCID());
        serialView.setText(simInfo.getIccSerial());

        // New listeners are created on every call, replacing the earlier ones. showResult can call
        // this again after each successful reread.
        cleanButton.setOnClickListener(new ClearClickListener(this));

        repeatButton.setOnClickListener(new RereadClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * 有组件时先连接设备再读卡，否则直接读卡
     */
    private void startCardOperation() {

        if (hasPrograms()) {
            startConnectThread();
        } else {
            startReadTask();
        }
    }

    private void startReadTask() {
        showStatus("正在读卡...");
        new Thread(new ReadSimInfoTask(this)).start();
    }

    private boolean hasPrograms() {
        // True for one or more entries. A null or empty list sends the read to ReadSimInfoTask.
        return programs != null && programs.size() >= 1;
    }

    private void startConnectThread() {
        new DetailConnectThread(this).start();
    }

    final void readCardInfo() {
        showStatus("正在读卡...");
        try {
            // The reply is expected to fit 1024 chars. Spaces are removed, then the text is split
            // on the "080A" marker.
            char[] cardinfo = new char[1024];
            if (SimCard.GetCardInfo(cardinfo) == 0) {
                String mGetCardInfo = new String(cardinfo);
                mGetCardInfo = mGetCardInfo.replaceAll(" ", "");
                String[] strings = mGetCardInfo.split("080A");

                // The ATR is the first 24 characters times the number of pieces. With 3 pieces it
                // is the first 72 characters of the spaceless reply.
                String strATR = mGetCardInfo.substring(0, (strings.length) * 24);

                String strICCID = "";
                String strIccserial = "";
                // The ICCID joins every middle piece with the first 20 characters of the last
                // piece. If the reply has no marker there is only one piece, so the loop does
                // nothing and the serial stays empty.
                for (int i = 1; i < strings.length; i++) {
                    if (i != strings.length - 1) {
                        strICCID += strings[i];
                    }
                    //最后一段：前20位属于ICCID，其余为序列号数据
                    if (i == strings.length - 1) {
                        strICCID += strings[i].substring(0, 20);
                        strIccserial = strings[i].substring(20);
                    }
                }
                result.setSuccess(true);

                simInfo = new SimInfo();
                simInfo.setSimATR(strATR);
                simInfo.setSimICCID(strICCID);
                // Keeps characters 4 to 23 of the serial part. An empty or short serial throws
                // here, and that is reported through the catch below.
                simInfo.setIccSerial(strIccserial.substring(4, 24));
                // result was created by DetailConnectThread before this method runs, so setting it
                // here does not fail on null.
                simInfo.setBlankCard(isBlankIccid(simInfo.getSimICCID()));
            } else {
                result.setSuccess(false);
                result.setDesc("读卡过程错误!");
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setDesc("读取SIM卡信息过程错误!\n" + e.getMessage());
        }

        // Called after success, a nonzero return and an exception alike, so the handler always
        // gets message 29.
        notifyReadDone();

    }

    private SimCallback createSimReader() {
        return null;
    }

    public void showResult() {
        // On failure, the description is shown as a toast and the views keep their old content. On
        // success, the views are rebound to the new simInfo.
        if (!result.isSuccess()) {
            Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
        } else {
            initViews();
        }
    }

    /**
     * 错误信息
     */
    public void sendErrorStatus(String obj) {
        // Example: the first three errors send code 0x23, and the fourth and every later one sends
        // 0x2C.
        retryCount++;

        if (retryCount <= 3) {
            Message message = new Message();
            message.what = 0x23;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 0x2C;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * 蓝牙设备时重新执行读卡
     */
    public void onDeviceConfirmed() {
        if (hardwareDevice.getDevice_interf_type().equals("1")) {
            startCardOperation();
        }
    }

    public void setFailure(String message) {
        // Marks the activity as cancelled and makes sure result exists, creating one if it is
        // null, before storing the failure description.
        setResult(RESULT_CANCELED);
        if (result == null) {
            result = new OptResult();
        }
        result.setSuccess(false);
        result.setDesc(message);
    }

    /**
     * 失败并关闭界面
     */
    public void handleFailure(String message) {
        setFailure(message);
        finish();
    }

    public void reportReaderError(String message) {
        reader.onMessage(message);
    }

    /**
     * Loads each component of type "4" or "0" as a native library from the app's base path. It
     * returns false after sending an error at the first problem. Libraries loaded before that
     * point stay loaded.
     */
    public boolean loadNativePrograms(){
        boolean flag= true;

        try{
            if (programs != null && programs.size() > 0) {

                for (HardwareDevicePrograms program : programs) {
                    // Components of any other type are not loaded here.
                    if (program.getProgram_type().equals("4")|| program.getProgram_type().equals("0")) {
                        String basePath = PathUtils.getBasePath(this);
                        // Path is base path, then program path, then program name. For example,
                        // base "/data/x/", path "lib/" and name "a.so" give "/data/x/lib/a.so".
                        String programPath = basePath + program.getProgram_path() + program.getProgram_name();;
                        File programFile = new File(programPath);

                        // The file must resolve inside the base directory and must exist before
                        // System.load runs. An IOException from resolving the path lands in the
                        // Exception catch below.
                        if (!isInsideBase(new File(basePath), programFile) || !programFile.exists()) {
                            flag = false;
                            sendErrorStatus("内存中无相关组件，请重新下载！");
                            return flag;
                        } else {
                            System.load(programPath);
                        }
                    }
                }
            } else {
                sendErrorStatus("没有可加载的组件");
                flag =  false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorStatus("加载组件失败");
            flag = false;
        }
        catch (UnsatisfiedLinkError error){
            error.printStackTrace();
            sendErrorStatus("没有找到对应的组件");
            flag = false;
        } catch (ExceptionInInitializerError error) {
            error.printStackTrace();
            sendErrorStatus("没有找到对应的组件");
            flag = false;
        }

        return flag;

    }

    private boolean isInsideBase(File base, File file) throws IOException {
        // Both paths are made canonical, so "../" parts and symlinks are resolved before
        // comparing. Adding the separator stops "/base2/f" from matching base "/base".
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public void notifyReadDone() {
        // Code 29 tells the handler that a read has finished and result holds its outcome.
        handler.obtainMessage(29).sendToTarget();
    }

    public LoadingDialog2 getCallback() {
        return callback;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void dispatchAction() {
        // Only action 1 starts the reader. Any other value does nothing.
        switch (action) {
            case 1:
                startReader();
                break;
            default:
                break;
        }
    }

    public void startReader() {
        // Code 28 is sent before the reader is created. If createSimReader gives null, code 30
        // follows. Otherwise a fresh SimInfo and OptResult are handed to the reader.
        handler.obtainMessage(28).sendToTarget();
        reader = createSimReader();
        if (reader == null) {
            handler.obtainMessage(30).sendToTarget();
        } else {
            simInfo = new SimInfo();
            result = new OptResult();
            reader.onSimInfo(simInfo, result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sim_info);
        // The result and SIM info arrive from the caller, so the first screen shows an earlier
        // read without reading the card again.
        simInfo = (SimInfo) this.getIntent().getSerializableExtra("simInfo");
        result = (OptResult) this.getIntent().getSerializableExtra("optResult");
        hardwareDevice = (HardwareDevice) this.getIntent().getSerializableExtra("HardwareDevice");
        programs = (ArrayList<HardwareDevicePrograms>) this.getIntent().getSerializableExtra("HardwareDevicePrograms");
        bluetoothDevice = UserSession.getInstance().getBluetoothDevice();
        // initViews runs before any reread, so simInfo must have been passed in the intent.
        initViews();
    }
}
