/*
 * Drives a Bluetooth ID-card reader over an RFCOMM socket and turns its replies into text fields
 * and a photo file. openIDCard connects to a bonded device by address and stores the socket and
 * its streams in static fields. getInfo, the wake and sleep commands and MyExit all work through
 * those shared fields, so openIDCard must succeed first. getInfo calls ReadCard, which sends find,
 * select and read frames, assembles the card reply in recData, splits its text into decodeInfo and
 * asks IDCReaderSDK for the photo, reporting the outcome through Readflage. init copies two asset
 * files into /wltlib on external storage, the directory ReadCard passes to IDCReaderSDK.wltInit.
 */
package com.hx.idcard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.base.utils.codec.Encoder;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class HXUtil {
    private static BluetoothAdapter myBluetoothAdapter = null;
    private static BluetoothServerSocket mBThServer = null;
    private static BluetoothSocket mBTHSocket = null;
    private static InputStream mmInStream = null;
    private static OutputStream mmOutStream = null;
    /**
     * Result of the last ReadCard. It is 1 on success and -2 with no open streams. It is -3 if the
     * find reply fails its status check, -4 if select fails, and -5 if the read reply has the
     * wrong total length or status. It is -6 if photo decoding fails and -99 on an I/O error or
     * interrupt.
     */
    private static int Readflage = -99;
    /**
     * Shared receive buffer: each command reply is read into it from index 0, and the byte at
     * index 9 is checked after each stage. After a full read it holds the assembled 1295-byte card
     * frame, which both text parsing and photo decoding take from.
     */
    private static byte[] recData = new byte[1500];
    /**
     * Fixed command frames written as they are to the output stream. ReadCard sends cmd_find,
     * cmd_selt and cmd_read in that order; openWakeMode and openSleepMode send cmd_weak and
     * cmd_sleep.
     */
    private static byte[] cmd_SAM = new byte[]{-86, -86, -86, -106, 105, 0, 3, 18, -1, -18};
    private static byte[] cmd_find = new byte[]{-86, -86, -86, -106, 105, 0, 3, 32, 1, 34};// 16进制 AA AA AA 96 69 00 03 20 01 22
    private static byte[] cmd_selt = new byte[]{-86, -86, -86, -106, 105, 0, 3, 32, 2, 33};// 16进制 AA AA AA 96 69 00 03 20 02 21
    private static byte[] cmd_read = new byte[]{-86, -86, -86, -106, 105, 0, 3, 48, 1, 50};// 16进制 AA AA AA 96 69 00 03 30 01 32

    private static byte[] cmd_sleep = new byte[]{-86, -86, -86, -106, 105, 0, 2, 0, 2};
    private static byte[] cmd_weak = new byte[]{-86, -86, -86, -106, 105, 0, 2, 1, 3};


    /**
     * The same UUID is used both to create the client socket and to register the server socket in
     * openIDCard.
     */
    private static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Ten text fields cut from the card reply by ReadCard; getInfo copies them out to the caller.
     */
    private static String[] decodeInfo = new String[10];

    /**
     * Context whose assets writeAssetsToSD opens. It must be set before init is called; otherwise
     * con.getAssets() throws a NullPointerException, which is not caught there.
     */
    public static Context con = null;


    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * closes both.
     */
    private static void copyStream(InputStream in, OutputStream out) throws Exception {
        int c;
        byte buffer[] = new byte[1024];
        while ((c = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, c);
        }
    }

    /**
     * Calls the device's createInsecureRfcommSocketToServiceRecord through reflection. Any lookup
     * or invoke failure is thrown to openIDCard, which then returns -1.
     */
    private static BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice device, UUID MY_UUID) throws Exception {
        BluetoothSocket tmp = null;
        Method m = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
        m.setAccessible(true);
        tmp = (BluetoothSocket) m.invoke(device, MY_UUID);
        return tmp;
    }


    //读文件
    private static byte[] File2byte(String filePath) throws Exception {
        // Reads the whole file into memory through a 1 KB buffer. A missing file throws to the
        // caller, and getInfo turns that into -6.
        byte[] buffer = null;
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = fis.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        fis.close();
        bos.close();
        buffer = bos.toByteArray();

        return buffer;
    }


    //关闭蓝牙
    public static int MyExit() {
        try {

            // Closes the output stream, input stream, client socket and server socket in that
            // order. If one close throws IOException, the rest are skipped and -1 is returned.
            // When mmInStream is null, nothing is closed and 0 is returned.
            if (!(mmInStream == null && mmInStream == null)) {
                mmOutStream.close();
                mmInStream.close();
                mBTHSocket.close();
                mBThServer.close();
            }

        } catch (IOException e) {

            e.printStackTrace();

            return -1;
        }
        return 0;
    }

    /**
     * Runs one find-select-read exchange and records the outcome in Readflage; parsed text goes to
     * decodeInfo and nothing is returned.
     */
    private static void ReadCard() {
        int Cmdflage = -99;
        int Datalage = -99;
        int portdatalage = -99;

        try {

            if (!(mmInStream == null && mmInStream == null)) {
                mmOutStream.write(cmd_find);
                // Each command is followed by a fixed wait before reading, so the reply is read
                // only after the reader has had that long to answer.
                Thread.sleep(200);
                // Every reply lands in recData from index 0, so recData[9] is the status byte of
                // the latest reply. Only -97 after find lets the exchange continue.
                mmInStream.read(recData);
                Cmdflage = recData[9];

                if (Cmdflage == -97) {
                    //寻卡成功
                    mmOutStream.write(cmd_selt);
                    Thread.sleep(200);
                    portdatalage = mmInStream.read(recData);
                    Datalage = recData[9];

                    // -112 is the status accepted after select, and it is checked again on the
                    // assembled read reply below.
                    if (Datalage == -112) {
                        //选卡成功
                        mmOutStream.write(cmd_read);
                        //端口数据长度

                        Thread.sleep(1000);

                        byte[] buffer = new byte[1500];
                        // The card data may arrive in pieces, so the first read happens after 1000
                        // ms, or after another 500 ms if nothing is buffered yet.
                        int available = mmInStream.available();
                        if (available > 0) {
                            portdatalage = mmInStream.read(buffer);

                        } else {
                            Thread.sleep(500);
                            if (mmInStream.available() > 0) {
                                portdatalage = mmInStream.read(buffer);
                            }
                        }


                        int top = 0;
                        // A first chunk shorter than 1294 bytes is treated as partial: it is
                        // copied to recData, and one more chunk is read after another wait and
                        // appended. Example: 1024 then 271 bytes give top = 1295 and the frame is
                        // accepted; 1024 then 200 give 1224 and Readflage becomes -5.
                        if (portdatalage < 1294) {

                            for (int i = 0; i < portdatalage; i++) {
                                recData[top] = buffer[i];
                                top++;
                            }

                            Thread.sleep(1000);
                            if (mmInStream.available() > 0) {
                                portdatalage = mmInStream.read(buffer);
                            } else {
                                Thread.sleep(500);
                                if (mmInStream.available() > 0) {
                                    portdatalage = mmInStream.read(buffer);
                                }
                            }


                            for (int i = 0; i < portdatalage; i++) {
                                recData[top] = buffer[i];
                                top++;
                            }
                        } else {
                            // A first chunk of 1294 bytes or more is copied alone, so it must
                            // already be exactly 1295 bytes to pass the length check.
                            for (int i = 0; i < portdatalage; i++) {
                                recData[top] = buffer[i];
                                top++;
                            }

                        }

                        // From here on, portdatalage means the assembled length in recData, not
                        // the last read count.
                        portdatalage = top;


                        if (portdatalage == 1295) {
//读取卡数据成功
                            if (recData[9] == -112) {
                                ///处理解析卡信息数据
                                byte[] type = new byte[256];

                                // The 256 bytes from offset 14 hold the text block; decoding them
                                // as UTF-16LE gives 128 characters.
                                for (int i = 0; i < 256; i++) {

                                    type[i] = (byte) recData[14 + i];
                                }

                                String Info = new String(type, "UTF-16LE");
                                Info = new String(Info.getBytes("UTF-8"));
                                ///处理解析卡信息数据
                                decodeInfo[0] = Info.substring(0, 15);
                                decodeInfo[1] = Info.substring(15, 16);
                                decodeInfo[2] = Info.substring(16, 18);
                                decodeInfo[3] = Info.substring(18, 26);
                                decodeInfo[4] = Info.substring(26, 61);
                                decodeInfo[5] = Info.substring(61, 79);
                                decodeInfo[6] = Info.substring(79, 94);
                                decodeInfo[7] = Info.substring(94, 102);
                                decodeInfo[8] = Info.substring(102, 110);
                                decodeInfo[9] = Info.substring(110, 128);

                                // Only the exact string "1" maps to 男; any other value, including
                                // a blank field, maps to 女.
                                if (decodeInfo[1].equals("1")) {
                                    decodeInfo[1] = "男";
                                } else {
                                    decodeInfo[1] = "女";
                                }
                                // 处理民族
                                try {
                                    // The two-character code is parsed as a decimal number, so
                                    // "01" becomes 1 and maps to 汉, and "10" becomes 10 (0x0a) and
                                    // maps to 朝鲜. A non-numeric field leaves the nation empty.
                                    int nationCode = Integer.parseInt(decodeInfo[2].toString());
                                    decodeInfo[2] = decodeNation(nationCode);
                                } catch (Exception e) {
                                    decodeInfo[2] = "";
                                }

                                //解码头像
                                try {
                                    String path = android.os.Environment.getExternalStorageDirectory() + "/wltlib";
                                    // The library is initialised with the /wltlib directory that
                                    // init fills. Only a return of 0 goes on to decoding; any
                                    // other value gives -6.
                                    int authid = IDCReaderSDK.wltInit(path);
                                    if (authid == 0) {

                                        byte[] idPhoto = new byte[1384];
                                        // 照片解码参数
                                        byte[] DataBmpPhotoAddr = new byte[12];
                                        DataBmpPhotoAddr[0] = 0x05;
                                        DataBmpPhotoAddr[2] = 0x01;
                                        DataBmpPhotoAddr[4] = 91;
                                        DataBmpPhotoAddr[5] = 3;
                                        DataBmpPhotoAddr[6] = 51;
                                        DataBmpPhotoAddr[7] = 1;
                                        DataBmpPhotoAddr[8] = 90;
                                        DataBmpPhotoAddr[9] = -77;
                                        DataBmpPhotoAddr[10] = 30;

                                        // The whole 1295-byte frame is copied into the 1384-byte
                                        // photo buffer and passed with the fixed parameter array
                                        // to wltGetBMP. Only a result of 1 counts as success.
                                        for (int i = 0; i < 1295; i++) {

                                            idPhoto[i] = recData[i];

                                        }

                                        int ret2 = IDCReaderSDK.wltGetBMP(idPhoto, DataBmpPhotoAddr);


                                        if (ret2 == 1) {

                                            Readflage = 1;
                                        } else {
                                            Readflage = -6;

                                        }
                                    } else {

                                        Readflage = -6;
                                    }


                                } catch (Exception e) {
                                    // Exceptions from the photo step also become -6, while the
                                    // text fields already in decodeInfo stay filled.
                                    Readflage = -6;
                                }

                            } else {
                                Readflage = -5;

                            }

                        } else {
                            Readflage = -5;
                        }

                    } else {
                        Readflage = -4;

                    }
                } else {
                    Readflage = -3;
                }

            } else {
                Readflage = -2;

            }
        } catch (IOException e) {
            // Both I/O errors and interrupts map to -99, the same value Readflage starts with.
            Readflage = -99;

        } catch (InterruptedException e) {
            Readflage = -99;
        }
    }


    /**
     * Maps a numeric nation code to its name: codes 1 through 0x38 (56) in sequence, 0x61 to 其他
     * and 0x62 to 外国血统中国籍人士. Anything else, such as 0 or 57, gives the empty string.
     */
    private static String decodeNation(int mi) {
        String nation;
        switch (mi) {
            case 0x01:
                nation = "汉";
                break;
            case 0x02:
                nation = "蒙古";
                break;
            case 0x03:
                nation = "回";
                break;
            case 0x04:
                nation = "藏";
                break;
            case 0x05:
                nation = "维吾尔";
                break;
            case 0x06:
                nation = "苗";
                break;
            case 0x07:
                nation = "彝";
                break;
            case 0x08:
                nation = "壮";
                break;
            case 0x09:
                nation = "布依";
                break;
            case 0x0a:
                nation = "朝鲜";
                break;
            case 0x0b:
                nation = "满";
                break;
            case 0x0c:
                nation = "侗";
                break;
            case 0x0d:
                nation = "瑶";
                break;
            case 0x0e:
                nation = "白";
                break;
            case 0x0f:
                nation = "土家";
                break;
            case 0x10:
                nation = "哈尼";
                break;
            case 0x11:
                nation = "哈萨克";
                break;
            case 0x12:
                nation = "傣";
                break;
            case 0x13:
                nation = "黎";
                break;
            case 0x14:
                nation = "傈僳";
                break;
            case 0x15:
                nation = "佤";
                break;
            case 0x16:
                nation = "畲";
                break;
            case 0x17:
                nation = "高山";
                break;
            case 0x18:
                nation = "拉祜";
                break;
            case 0x19:
                nation = "水";
                break;
            case 0x1a:
                nation = "东乡";
                break;
            case 0x1b:
                nation = "纳西";
                break;
            case 0x1c:
                nation = "景颇";
                break;
            case 0x1d:
                nation = "柯尔克孜";
                break;
            case 0x1e:
                nation = "土";
                break;
            case 0x1f:
                nation = "达斡尔";
                break;
            case 0x20:
                nation = "仫佬";
                break;
            case 0x21:
                nation = "羌";
                break;
            case 0x22:
                nation = "布朗";
                break;
            case 0x23:
                nation = "撒拉";
                break;
            case 0x24:
                nation = "毛南";
                break;
            case 0x25:
                nation = "仡佬";
                break;
            case 0x26:
                nation = "锡伯";
                break;
            case 0x27:
                nation = "阿昌";
                break;
            case 0x28:
                nation = "普米";
                break;
            case 0x29:
                nation = "塔吉克";
                break;
            case 0x2a:
                nation = "怒";
                break;
            case 0x2b:
                nation = "乌孜别克";
                break;
            case 0x2c:
                nation = "俄罗斯";
                break;
            case 0x2d:
                nation = "鄂温克";
                break;
            case 0x2e:
                nation = "德昂";
                break;
            case 0x2f:
                nation = "保安";
                break;
            case 0x30:
                nation = "裕固";
                break;
            case 0x31:
                nation = "京";
                break;
            case 0x32:
                nation = "塔塔尔";
                break;
            case 0x33:
                nation = "独龙";
                break;
            case 0x34:
                nation = "鄂伦春";
                break;
            case 0x35:
                nation = "赫哲";
                break;
            case 0x36:
                nation = "门巴";
                break;
            case 0x37:
                nation = "珞巴";
                break;
            case 0x38:
                nation = "基诺";
                break;
            case 0x61:
                nation = "其他";
                break;
            case 0x62:
                nation = "外国血统中国籍人士";
                break;
            default:
                nation = "";
        }
        return nation;
    }

    //打开蓝牙
    public static int openIDCard(String BtAddr) {
        // Get BluetoothAdapter
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns -10 when no bonded device has exactly the given address (String.equals, so case
        // matters). It returns -1 if the socket cannot be created or connected, -2 if the streams
        // are still null after connecting, and 0 once the streams are stored. Only the first
        // matching device is used.
        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();

        int service_ret = -10;

        if (pairedDevices.size() > 0) {
            Iterator iterator = pairedDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) iterator.next();
                System.out.println(device.getName() + "=" + device.getAddress() + "=>" + device.getName());
                if (BtAddr.equals(device.getAddress())) {
                    // From here on, -1 marks a matched device whose connection has not yet
                    // succeeded.
                    service_ret = -1;
                    try {
                        // 打开蓝牙
                        myBluetoothAdapter.enable();
                        // 打开蓝牙被其他设备发现
                        new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).putExtra(
                                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 150);

                        // Build.VERSION.SDK is parsed as an integer. From level 10 up, the
                        // insecure socket is obtained by reflection; below that, the secure
                        // factory method is used.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 10) {

                            try {
                                mBTHSocket = createInsecureRfcommSocketToServiceRecord(device, MY_UUID);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                return service_ret;
                            }
                        } else {
                            mBTHSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                        }

                        // A listening server socket is also opened under the same UUID; MyExit
                        // closes it along with the client socket.
                        mBThServer = myBluetoothAdapter.listenUsingRfcommWithServiceRecord("myServerSocket", MY_UUID);

                        // connect blocks until the link is up or throws IOException, which is
                        // handled below.
                        mBTHSocket.connect();

                        mmInStream = mBTHSocket.getInputStream();
                        mmOutStream = mBTHSocket.getOutputStream();
                        service_ret = 0;
                    } catch (IOException e) {
                        try {
                            // On failure, both sockets are closed before -1 is returned, and the
                            // stream fields are left as they were.
                            if (mBTHSocket != null) mBTHSocket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        try {
                            if (mBThServer != null) mBThServer.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        return service_ret;
                    }

                    if (mmInStream == null && mmInStream == null) {
                        service_ret = -2; //连接失败
                    }
                    break;
                }
            }
        }


        return service_ret;

    }

    //获取身份信息和照片
    public static int getInfo(String[] your_name, byte[] your_photo) {
        // your_name needs at least nine slots: slot 7 gets the validity range joined as start-end
        // and slot 8 the bitmap path. your_photo receives the Base64 bytes of /wltlib/zp.bmp.
        // Returns 0 on success, the Readflage code on a failed read, and -6 on any exception,
        // including a missing bitmap or a your_photo array too small for the encoded bytes.
        int reading_ret = 0;
        int retry = 15;
        for (; retry > 1; ) {

            try {
                ReadCard();
                retry--;
                // Only Readflage 1 reaches this branch, so a failed photo decode (-6) returns that
                // code with your_name left unfilled, even though the text was parsed.
                if (Readflage > 0) {
                    your_name[0] = decodeInfo[0];//姓名
                    your_name[1] = decodeInfo[1];//性别
                    your_name[2] = decodeInfo[2];//民族
                    your_name[3] = decodeInfo[3];//出生日期
                    your_name[4] = decodeInfo[4];//地址
                    your_name[5] = decodeInfo[5];//身份号码
                    your_name[6] = decodeInfo[6];//签发机关
                    your_name[7] = decodeInfo[7] + "-" + decodeInfo[8];//有效期限
                    your_name[8] = android.os.Environment.getExternalStorageDirectory() + "/wltlib/" + "zp.bmp";
                    Readflage = 1;

                    //读取头像信息
                    if (Readflage == 1) {
                        //解码头像信息
                        byte[] buffurl = null;

                        buffurl = File2byte(android.os.Environment.getExternalStorageDirectory() + "/wltlib/" + "zp.bmp");
                        byte[] buffer = encodeBase64(buffurl);

                        int top = 0;
                        for (int i = 0; i < buffer.length; i++) {
                            your_photo[top] = buffer[i];
                            top++;
                        }

                        retry = 0;

                        Thread.sleep(100);
                    } else {
                        reading_ret = -1;
                    }
                } else {
                    reading_ret = Readflage;
                }
            } catch (Exception e) {
                e.printStackTrace();
                reading_ret = -6;
                System.out.println("=>IOException");
            }

            // The break ends the loop after one pass, so ReadCard runs once per call whatever
            // retry holds.
            break;

        }
        return reading_ret;
    }


    /**
     * Base64 编码
     */
    private static byte[] encodeBase64(byte[] data) {
        // Encodes through the project's Encoder and returns getBytes() of its result, which
        // getInfo copies byte by byte into your_photo.
        Encoder base64Encoder = new Encoder();
        byte[] encode = base64Encoder.encode(data).getBytes();
        return encode;
    }

    /**
     * Copies one asset from the hxidcard asset folder to /wltlib on external storage, overwriting
     * any file already there. Returns 0 on success, -1 if the asset cannot be opened, -2 if open
     * returned null, -3 if external storage is not mounted, and -4 on any error while creating or
     * writing the file.
     */
    private static int writeAssetsToSD(String assetName) {
        //读取Asset文件
        String filename = assetName;
        String filePath = null;
        InputStream asFile = null;

        try {
            asFile = con.getAssets().open("hxidcard/" + filename);
            if (asFile == null) return -2;
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        }

        //写入SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return -3;
        }

        try {
            filePath = Environment.getExternalStorageDirectory() + "/wltlib/";    //保存路径
            File path = new File(filePath);
            File file = new File(filePath + filename);

            if (!path.exists()) {
                Log.d("TestFile", "Create the path:" + filePath);
                // mkdir creates only the last directory level; a directory that could not be made
                // shows up as -4 from the file calls that follow.
                path.mkdir();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + filename);
                file.createNewFile();
            }

            // FileOutputStream truncates any existing file, so each init rewrites the asset in
            // full.
            OutputStream output = new FileOutputStream(file);
            copyStream(asFile, output);
            output.close();
            asFile.close();
            return 0;
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * Both results are 0 or negative, so the sum is 0 only when both copies succeed. The sum does
     * not say which one failed: -4 may be -4 + 0 or -1 + -3, and an unmounted card gives -3 + -3 =
     * -6.
     */
    public static int init() { //保存字库文件、授权文件到/wltlib/目录
        int init_ret = 0;

        int ret1 = writeAssetsToSD("base.dat"); //保存到SD卡
        int ret2 = writeAssetsToSD("license.lic"); //保存到SD卡
        init_ret = ret1 + ret2;

        return init_ret;

    }

    //得到版本号
    public static int getVersion(byte[] info) {
        // Writes the bytes of "100" into info[0..2], so info needs at least three bytes; the
        // result is always 0.
        String Info = "100";
        byte[] type = Info.getBytes();

        int top = 0;
        for (int i = 0; i < type.length; i++) {
            info[top] = type[i];
            top++;
        }
        return 0;
    }


    /**
     * Sends the wake frame when an input stream exists. Returns 0 when it is written, and -1 when
     * there is no stream or the write throws.
     */
    public static int openWakeMode() {
        int service_ret = -1;


        try {
            if (!(mmInStream == null && mmInStream == null)) {
                mmOutStream.write(cmd_weak);
                service_ret = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return service_ret;
    }

    /**
     * Sends the sleep frame. Unlike openWakeMode, a failed write gives -2 here, while a missing
     * input stream gives -1.
     */
    public static int openSleepMode() {
        int sleep_ret = -1;

        try {

            if (mmInStream != null || mmInStream != null) {
                mmOutStream.write(cmd_sleep);
                sleep_ret = 0;

            } else {

                sleep_ret = -1;
            }

        } catch (IOException e) {

            e.printStackTrace();
            sleep_ret = -2;

        }
        return sleep_ret;
    }
}
