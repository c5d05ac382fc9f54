/*
 * Runs ID card recognition off the main thread and publishes the result through EventBus. The
 * constructor must run first, as it stores the context and creates the ResultHandler that
 * RecognizeThread messages. Callers set imageBytes, then startRecognize shows a progress dialog
 * and starts RecognizeThread; the handler turns the returned status into a toast or a JSON event,
 * then deletes the image file, closes the dialog and clears imageBytes and picPath. All of this
 * state is static, so a new instance replaces the context and handler.
 */
package com.newland.wstdd.ocr;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.base.utils.config.AppConfig;
import com.idcard.recognition.result.IdCardResult;
import com.newland.device.dialog.ProgressDialog2;
import com.newland.wstdd.entity.MyEvent;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdCardReader {

    /**
     * Deleted by the handler after each result; RecognizeThread repoints it to the saved picture
     * before recognizing.
     */
    static String idCardPath = Environment.getExternalStorageDirectory() + "/IDCard.jpg";
    /**
     * Relative directory from app config, "elePic" when unset, under which buildPicPath names
     * pictures.
     */
    public final static String elePicDir = AppConfig.getProperty("elePic_location", "elePic");
    static ResultHandler resultHandler;
    static IdCardResult recognizeResult;
    static Context appContext;
    static String picPath;
    public static byte[] imageBytes;
    private static Dialog progressDialog;

    /**
     * The ResultHandler binds to the looper of the thread running this constructor, so that thread
     * must have one; the toasts and dialog calls run there.
     */
    public IdCardReader(Context _context) {
        appContext = _context;
        resultHandler = new ResultHandler();
    }

    public static void startRecognize() {
        // With no image bytes nothing happens: no dialog and no thread.
        if (imageBytes != null) {
            progressDialog = ProgressDialog2.showProgressDialog(appContext, "",
                    "正在识别，请稍等...");
            new RecognizeThread().start();
        }
    }

    class ResultHandler extends Handler {
        /**
         * Keeps the last value of each field across results; only resultJson, cleared each time,
         * is published.
         */
        private String[] fields = new String[]{"", "", "", "", "", "", "", "", ""};
        /**
         * Created once per handler and reused; it is cleared before each result is written.
         */
        JSONObject resultJson = new JSONObject();
        JSONObject wrapperJson = new JSONObject();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes come from RecognizeThread: 1 publishes the parsed fields, -2 reports a
                // failed recognition or an exception, and 2, 3 and 4 each show their own warning
                // toast.
                case -2:
                    Toast.makeText(appContext, "识别失败~", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
                case 1:
                    // Only non-null fields are written, wrapped as {"exeResult":"0","data":{...}}
                    // and posted as a MyEvent tagged OCR_IDC_READ.
                    if (recognizeResult != null) {
                        wrapperJson.put("exeResult", "0");
                        resultJson.clear();
                        if (recognizeResult.getName() != null) {
                            fields[0] = recognizeResult.getName();
                            resultJson.put("name", fields[0]);
                        }
                        if (recognizeResult.getCardNo() != null) {
                            fields[1] = recognizeResult.getCardNo();
                            resultJson.put("cardNo", fields[1]);
                        }
                        if (recognizeResult.getSex() != null) {
                            fields[2] = recognizeResult.getSex();
                            resultJson.put("sex", fields[2]);
                        }
                        if (recognizeResult.getBirth() != null) {
                            fields[3] = recognizeResult.getBirth();
                            resultJson.put("birth", fields[3]);
                        }
                        if (recognizeResult.getAddress() != null) {
                            fields[4] = recognizeResult.getAddress();
                            resultJson.put("address", fields[4]);
                        }
                        if (recognizeResult.getEthnicity() != null) {
                            fields[5] = recognizeResult.getEthnicity();
                            resultJson.put("ethnicity", fields[5]);
                        }
                        if (recognizeResult.getAuthority() != null) {
                            fields[6] = recognizeResult.getAuthority();
                            resultJson.put("authority", fields[6]);
                        }
                        // The validity text is split at its first dash: "A-B" gives start_period
                        // "A" and end_period "B", while "A-B-C" gives end_period "B-C"; without a
                        // dash neither key is written.
                        if (recognizeResult.getValidPeriod() != null
                                && !recognizeResult.getValidPeriod().trim().equals("")
                                && recognizeResult.getValidPeriod().contains("-")) {
                            fields[7] = recognizeResult.getValidPeriod();

                            fields[7] = recognizeResult.getValidPeriod().substring(0,
                                    recognizeResult.getValidPeriod().indexOf("-"));
                            fields[8] = recognizeResult.getValidPeriod().substring(
                                    recognizeResult.getValidPeriod().indexOf("-") + 1,
                                    recognizeResult.getValidPeriod().length());
                            resultJson.put("start_period", fields[7]);
                            resultJson.put("end_period", fields[8]);
                        }
                        wrapperJson.put("data", resultJson);
                        // 通过EventBus发布识别结果
                        EventBus.getDefault().post(new MyEvent(wrapperJson.toString(), MyEvent.OCR_IDC_READ));
                    }
                    break;

                case 2:
                    Toast.makeText(appContext, "图像太小~", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(appContext, "图像模糊~", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
                case 4:
                    Toast.makeText(appContext, "识别语言错误~", Toast.LENGTH_SHORT).show();
                    break;
            }

            // 删除身份证图片文件
            File file = new File(idCardPath);
            if (file.exists()) {
                file.delete();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            imageBytes = null;
            picPath = null;
        }
    }

    /**
     * Joins the picture directory and a timestamped name, such as "elePic", a separator, 17
     * timestamp digits and "IDCard.jpg" when prefix is null; callers add their own base path.
     */
    static String buildPicPath(String prefix, String ext) {
        return "" + elePicDir + File.separator + buildFileName(prefix, ext);
    }
    private static String buildFileName(String prefix, String ext) {
        Date date = new Date(System.currentTimeMillis());
        // The pattern yields 17 digits, year through milliseconds; a null prefix or extension
        // becomes an empty string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        String suffix = simpleDateFormat.format(date);
        if (prefix == null)
            prefix = "";
        if (ext == null)
            ext = "";
        return prefix + suffix + ext;
    }
}
