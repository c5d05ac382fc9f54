/*
 * Runs per-frame face liveness checks: detect passes a bitmap to the FaceImage engine, then routes
 * the result by detectAction to a blink, mouth-open, yaw or pitch handler, or to a plain
 * face-presence check. The handlers share the static actionStartTime and instance fields such as
 * actionValue, promptTime and the prompt flags. A handler records a baseline on one frame, passes
 * when a later frame differs enough, and reports through resultCallback. Spoken prompts go through
 * queueVoice into a queue drained by a VoiceQueueRunner thread, which calls playVoice2 to show
 * text and play a file under dataPath/voice. initEngine must run first, since it creates
 * faceEngine and sets dataPath.
 */
package com.ralvavio.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;

import com.ralvavio.hjfaceimage.FaceImage;
import com.ralvavio.utils.ImageAssetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class FaceLivenessDetector
{
    /**
     * Byte length of the frameBuffer that each new DetectResult allocates.
     */
    public final int bufferSize = 2560;
    /**
     * Created only by initEngine, and detect dereferences it, so calling detect before initEngine
     * throws NullPointerException.
     */
    public FaceImage faceEngine = null;

    public DetectionListener listener = null;
    /**
     * Receives pass and fail results; each handler checks it for null, so without a callback the
     * checks still update state but report nothing.
     */
    public DetectionResultCallback resultCallback = null;
    /**
     * Told the display text of each voice that playVoice2 accepts, even when voiceEnabled is
     * false.
     */
    public VoiceTextListener voiceTextListener = null;
    // 是否需要延迟播放声音
    private boolean voicePending = false;

    //----------动作检测----------------

    private static long actionStartTime = 0;// 动作检测流程开始时间
    private int previousEyeState = -1;
    private int previousAction = -1;
    // 上次检测的动作值: 眨眼赋值 nEyeOpen,
    // 张嘴赋值 nMouthOpen 1张嘴
    // 转头赋值给roll
    // 点头赋值pitch
    private int actionValue = -9999;
    private long lastUpdateTime = 0;
    private int holdSeconds = 10;
    private boolean firstActionPrompt = true; // 是否需要播放动作提示
    private boolean aimPending = true; //未发现人脸时是否需要播放对准提示
    /**
     * Player for the current prompt; playVoice2 stops and releases the previous one before
     * creating a new one.
     */
    MediaPlayer mediaPlayer;
    // 表示是否已经开始动作检测
    private boolean actionInProgress = false;
    private boolean resultReported = false;
    // 檢測動作之間的最後重置時間
    private long lastResetTime = 0;
    // 動作超時時間 (10 秒)
    private long actionTimeoutMs = 10 * 1000;
    // 對准人脸時間，超過該數字則返回未檢測到對准
    private int aimTimeout = 15;

    /**
     * Per-action pass flags: the matching handler sets one true on success, and resetPassFlags
     * clears all of them on a timeout or a frame without a face.
     */
    private boolean blinkPassed = false;
    private boolean mouthPassed = false;
    private boolean yawPassed = false;
    private boolean pitchPassed = false;
    private boolean rollPassed = false;
    /**
     * Time of the last frame with at least one face; detect uses it to skip the handlers while a
     * face has been lost for less than 2000 ms.
     */
    private long lastFaceTime = 0;

    /**
     * Time the current prompt was last queued; a prompt is queued again once it is older than
     * actionTimeoutMs (blink, mouth) or 3000 ms (yaw, pitch).
     */
    private long promptTime = System.currentTimeMillis();
    /**
     * Passed to resultCallback when an action exceeds actionTimeoutMs; noFaceMessage goes with the
     * failure reported for a frame without a face.
     */
    private String timeoutMessage = "验证超时";
    private String noFaceMessage = "没有检测到人脸";

    private Context context = null;

    private long actionTime = 0;

    /**
     * Overwritten by initEngine from the asset version.txt; a mismatch with the version in the
     * data directory's version.txt clears that directory.
     */
    String sdkVersion = "4.0.118";
    /**
     * When true, initEngine's cleanup also deletes hj.lic; when false, that file is kept.
     */
    boolean updateLicense = true;

    /**
     * Read from the data directory's version.txt in initEngine, and left at 60 if parsing fails
     * before this key is read.
     */
    double livingScore = 60;

    private int lastLivenessState = -1;
    /**
     * Start of the current no-face stretch for the presence check (detectAction -1); 0 means no
     * stretch is being timed.
     */
    private long noFaceStartTime = 0;// 无人脸开始计时时间
    /**
     * When false, playVoice2 still updates its repeat timer and calls voiceTextListener, but plays
     * no audio.
     */
    private boolean voiceEnabled = true;
    /**
     * Voice keys: queueVoice and playVoice2 compare against these strings, and playVoice2 maps
     * each one to a file under dataPath/voice that need not share its name (rollVoicePath plays
     * lrturn.mp3).
     */
    private final String goodVoicePath = "hjdata/good.wav";
    private final String aimVoicePath = "hjdata/aim.wav";
    private final String nearVoicePath = "hjdata/near.wav";
    private final String farFromVoicePath = "hjdata/farfrom.mp3";
    private final String eyeVoicePath = "hjdata/eye.wav";
    private final String checkFailVoicePath = "hjdata/checkfail.wav";
    private final String blinkPassVoicePath = "hjdata/blinkpass.wav";
    private final String blinkFailVoicePath = "hjdata/blinkfail.wav";
    private final String blinkVoicePath = "hjdata/blink.wav";
    private final String mouthPassVoicePath = "hjdata/mouthpass.wav";
    private final String mouthFailVoicePath = "hjdata/mouthfail.wav";
    private final String mouthOpenVoicePath = "hjdata/mouthopen.wav";
    private final String rollPassVoicePath = "hjdata/rollpass.wav";
    private final String rollFailVoicePath = "hjdata/rollfail.wav";
    private final String rollVoicePath = "hjdata/roll.wav";
    private final String pitchPassVoicePath = "hjdata/pitchpass.wav";
    private final String pitchFailVoicePath = "hjdata/pitchfail.wav";
    private final String pitchVoicePath = "hjdata/pitch.wav";
    private final String yawPassVoicePath = "hjdata/yawpass.wav";
    private final String yawFailVoicePath = "hjdata/yawfail.wav";
    private final String yawVoicePath = "hjdata/yaw.wav";


    /**
     * Only stores the context; initEngine must be called before detect.
     */
    public FaceLivenessDetector(Context context) {
        this.context = context;
    }
    /**
     * Returns the asset's text, or the empty string when opening or reading fails; the exception
     * is printed, not thrown.
     */
    private String readAssetText(Context context, String path) {

        String text = "";

        try {
            InputStream is = context.getAssets().open(path);

            text = readStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Reads line by line with the platform default charset and appends \n after every line,
     * including the last, so "a\nb" comes back as "a\nb\n" and an empty stream as "".
     */
    private String readStream(InputStream is) throws Exception{

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        String line="";
        StringBuffer sb = new StringBuffer("");

        while((line = br.readLine()) != null){
            sb.append(line);
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Reads filePath + "/" + fileName as UTF-8 in a single read sized by File.length(); returns
     * null, not "", when the file is missing or the read fails.
     */
    private String readFileText(String filePath,String fileName) {

        String text = "";
        String fileSuffix = "/" + fileName;

        try {
            File file = new File(filePath + fileSuffix);

            // 获取文件长度
            long lSize = file.length();
            byte[] buffer = new byte[(int)lSize];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
            text = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }
    /**
     * Called on a timeout and on every frame without a face.
     */
    private void resetPassFlags() {
        blinkPassed = false;
        mouthPassed = false;
        yawPassed = false;
        pitchPassed = false;
        rollPassed = false;
    }

    /**
     * Blink check: the first face frame stores nEyeOpen as the baseline in actionValue, and any
     * later frame whose nEyeOpen differs passes, e.g. baseline 1 then 0. The baseline stays until
     * a pass, a timeout or a frame without a face puts back the -9999 sentinel.
     */
    private void processBlink(final int detectNum, FaceImage.HJFaceModel[] tempresult, int detectAction) {
        if (actionStartTime == 0) {
            return;
        }
        // Set by detect when the face was too close; the prompt for this action is queued again on
        // the next processed frame.
        if (voicePending) {
            queueVoice( blinkVoicePath);
            voicePending = false;
        }
        // Re-arms aimPending and firstActionPrompt on every frame, so the prompts below are queued
        // on each matching frame, and only playVoice2's 3000 ms repeat rule spaces them out.
        resetActionState();
        if (!actionInProgress) {
            resultReported = false;
        } else if (System.currentTimeMillis() - actionStartTime > actionTimeoutMs) {
            // Timeout means more than actionTimeoutMs (10000 ms by default) since actionStartTime;
            // clearing actionStartTime makes the next detect call start a fresh timer.
            actionInProgress = false;
            resultReported = false;
            actionStartTime = 0;
            resetPassFlags();
            queueVoice( blinkFailVoicePath);
            if (resultCallback != null) {
                actionStartTime = 0;
                actionValue = -9999;
                resultCallback.onActionResult(detectAction, false, timeoutMessage);
            }
            return;
        } else if (detectNum <= 0) {
            // Every frame without a face reports failure with noFaceMessage and drops the
            // baseline; with a callback set, actionStartTime is also cleared, so the timeout
            // restarts.
            resetPassFlags();

            if (aimPending) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
                aimPending = false;
            }
            // Despite the name, this holds milliseconds; it is compared with actionTimeoutMs to
            // decide when to queue the aim prompt again.
            long elapsedAimSeconds = System.currentTimeMillis() - promptTime;
            if (!aimPending && elapsedAimSeconds > actionTimeoutMs) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
            }

            resultReported = false;
            actionValue = -9999;
            firstActionPrompt = true;
            if (resultCallback != null) {
                actionStartTime = 0;
                resultCallback.onActionResult(detectAction, false, noFaceMessage);
            }
            return;

        } else {
            // -9999 is the no-baseline sentinel, so this frame becomes the baseline.
            if (actionValue == -9999) {
                if (firstActionPrompt) {
                    queueVoice( blinkVoicePath);
                    promptTime = System.currentTimeMillis();
                    firstActionPrompt = false;
                }
                long elapsedBlinkPromptSeconds = System.currentTimeMillis() - promptTime;
                if (!firstActionPrompt && elapsedBlinkPromptSeconds > actionTimeoutMs) {
                    queueVoice( blinkVoicePath);
                    promptTime = System.currentTimeMillis();
                }
                actionValue = tempresult[0].nEyeOpen;
            } else {
                Log.e("HJMatch", "********  playVoice **** Blink ***** 计算眨眼 ** isBlink: " + actionValue + " ** tempresult[0].nEyeOpen: " + tempresult[0].nEyeOpen);
                // Any change of eye state passes; the sentinel and the prompt flag are reset, so
                // the next blink check starts from a new baseline.
                if (actionValue != tempresult[0].nEyeOpen) {
                    Log.e("HJMatch", "********  playVoice( BLINKSuc) ****** start *****");
                    Log.e("HJMatch", "********  playVoice( BLINKSuc) ****** end *****");
                    actionInProgress = false;
                    promptTime = System.currentTimeMillis();
                    actionValue = -9999;
                    firstActionPrompt = true;
                    blinkPassed = true;
                    actionStartTime = 0;

                    if (resultCallback != null) {
                        resultCallback.onActionResult(detectAction, true, "");
                    }

                }
            }
            resultReported = false;
        }
    }


    /**
     * Seconds without a face before the presence check reports failure; detect multiplies this by
     * 1000.
     */
    public int getAimTimeout() {
        return aimTimeout;
    }

    /**
     * Prepares the model directory and the engine, and returns initFaceEngine's result, or -1 if
     * it throws. With a non-empty dataPath, the asset and on-disk version.txt are compared, the
     * directory's top-level files are deleted when the versions differ, and the asset hjdata
     * folder is copied in either way. With an empty or null dataPath, the app's files/hjdata
     * folder is used and nothing is copied.
     */
    public synchronized int initEngine(String dataPath, String configPath) {
        int returnValue = -1;

        // The null test comes second but still holds: "".equals(null) is false, so a null path
        // reaches dataPath != null and takes the else branch.
        if (!"".equals(dataPath) && dataPath != null) {
            this.dataPath = dataPath;
            File f = new File(dataPath);
            String assetVersion = readAssetText(context, "hjdata/version.txt");
            // Null when the file is missing, e.g. on first run; the JSON parse below then throws
            // and leaves sdcardVersion2 empty, so the versions differ and the directory is
            // cleared.
            String sdcardVersion = readFileText(dataPath, "version.txt");
            String sdcardVersion2 = "";
            try {
                JSONObject json = new JSONObject(sdcardVersion);
                sdcardVersion2 = json.getString("version");
                livingScore = json.getDouble("livingScore");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                if (assetVersion != "") {
                    JSONObject json = new JSONObject(assetVersion);
                    sdkVersion = json.getString("version");
                    updateLicense = json.getBoolean("updateLic");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Equal versions skip the deletion; copyAssetDir below still runs.
            if (!sdkVersion.equals(sdcardVersion2)) {
                if (f != null && f.exists()) {
                    File[] files = f.listFiles();
                    for (File file : files) {
                        //删除所有文件
                        if (updateLicense) {
                            file.delete();
                        } else {
                            if (!file.getName().equals("hj.lic"))
                                file.delete();
                        }
                    }
                }
            }
            // Runs after the cleanup, so the copy lands in the cleared directory.
            ImageAssetUtils.copyAssetDir(context, "hjdata", dataPath);

        } else {
            // Both the local parameter and the dataPath field read by playVoice2 take the default
            // path here.
            dataPath = context.getApplicationContext().getFilesDir().getAbsolutePath().concat("/hjdata");
            this.dataPath = dataPath;
        }

        // Each call replaces any earlier engine with a new one.
        faceEngine = new FaceImage();
        try {

            returnValue = faceEngine.initFaceEngine(this.context.getApplicationContext(), dataPath);

        } catch (Exception e) {
            returnValue = -1;
            e.printStackTrace();
        }

        return returnValue;
    }
    /**
     * Set by initEngine; playVoice2 builds voice file paths from it, so voices need initEngine to
     * have run.
     */
    public String dataPath = "";

    /**
     * Runs the engine on one bitmap, limited to faceRect when one is given, then dispatches by
     * detectAction: 0 blink, 1 mouth, 2 yaw, 3 pitch, -1 presence only, and 4 or any unknown value
     * runs blink and reports action 0. Returns null when the face is too close, otherwise the
     * model array with the engine's return as faceCount. It shares this instance's lock with
     * initEngine and playVoice2, so a voice being prepared delays the frame.
     */
    public synchronized DetectResult detect(Bitmap mBitmap, int detectAction, Rect faceRect) {
        DetectResult result = new DetectResult();
        FaceImage.HJFaceModel[] detectTempModel = null;
        // Room for one face only: the engine is asked for at most 1, and the handlers read only
        // index 0.
        detectTempModel = new FaceImage.HJFaceModel[1];
        //在人脸检测的时候要先new以下
        for (int ii = 0; ii < 1; ++ii)
            detectTempModel[ii] = faceEngine.new HJFaceModel();

        int detectNum = 0;
        long start = System.currentTimeMillis();
        Log.e("detectFacefeature", "************开始检测**************");
        if (faceRect != null) {
            detectNum = faceEngine.detectFacefeature(mBitmap, detectTempModel, 1, faceRect);
        } else {
            detectNum = faceEngine.detectFacefeature(mBitmap, detectTempModel, 1);
        }
        Log.e("detectFacefeature", "****************检测结束：" + "width = " + mBitmap.getWidth() + "height=" + mBitmap.getHeight() + "耗时=" + (System.currentTimeMillis() - start) + "**********************");

        // actionStartTime is static, so all detector instances share this timer.
        if (actionStartTime == 0) {
            //记录检测开始时间，超过这个时间没有检测完回认为超时
            actionStartTime = System.currentTimeMillis();
        }

        if (detectNum > 0) {
            lastFaceTime = System.currentTimeMillis();
        }

        // Eyes more than 100 apart count as too close, e.g. leftEyeX 210 and rightEyeX 90 give
        // 120. The far-from prompt is queued, voicePending makes the next handler call queue its
        // action prompt again, and null is returned without running a handler.
        if (detectNum > 0 && Math.abs(detectTempModel[0].leftEyeX - detectTempModel[0].rightEyeX) > 100) {
            queueVoice( farFromVoicePath);
            voicePending = true;
            return null;
        }
        //人脸短暂丢失不超过2秒时不处理动作，解决捕获不稳定的问题
        if (detectAction == -1 || detectNum != 0 || (System.currentTimeMillis() - lastFaceTime) >= 2000) {
            // Reached when only checking presence, when a face is present, or after at least 2000
            // ms without one; a faceless frame 1500 ms after the last face skips the handlers but
            // still returns a result.
            switch (detectAction) {
                case 1:
                    processMouth(detectNum, detectTempModel, detectAction);
                    break;
                case 0:
                    processBlink(detectNum, detectTempModel, detectAction);
                    break;
                case 2:
                    processYaw(detectNum, detectTempModel, detectAction);
                    break;
                case 3:
                    processPitch(detectNum, detectTempModel, detectAction);
                    break;
                case 4:
                    // Runs the blink check but reports action 0 to the callback.
                    processBlink(detectNum, detectTempModel, 0);
                    break;
                case -1:
                    // Presence check: success is reported on every frame with a face, and
                    // actionStartTime is cleared, so detect restarts it on the next frame.
                    resetActionState();
                    if (detectNum > 0) {
                        if (resultCallback != null) {
                            resultCallback.onActionResult(detectAction, true, "");
                        }
                        actionStartTime = 0;
                    } else {
                        // Queued on every faceless frame; playVoice2 lets the same voice play at
                        // most once per 3000 ms.
                        queueVoice( aimVoicePath);
                        // A face frame does not clear noFaceStartTime; setNoFaceStartTime lets a
                        // caller reset it. With aimTimeout 15, the failure fires once 15000 ms
                        // have passed, and then timing restarts.
                        if (noFaceStartTime == 0) {
                            //记录开始无人脸检测的时间
                            noFaceStartTime = System.currentTimeMillis();
                        } else if ((System.currentTimeMillis() - noFaceStartTime) >= getAimTimeout() * 1000) {
                            //检测不到人脸，超过检测时间返回false
                            noFaceStartTime = 0;
                            if (resultCallback != null) {
                                resultCallback.onActionResult(detectAction, false, "");
                            }
                        }
                    }
                    break;
                default:
                    processBlink(detectNum, detectTempModel, 0);
                    break;

            }
        }

        // faceModels always has one entry, even when faceCount is 0.
        result.faceModels = detectTempModel;
        result.faceCount = detectNum;

        return result;
    }

    /**
     * Takes seconds, as read by detect's presence check.
     */
    public void setAimTimeout(int aimTimeout) {
        this.aimTimeout = aimTimeout;
    }


    /**
     * Mouth check: unlike blink, no baseline survives a frame, because actionValue goes back to
     * -9999 after each face frame. It passes on the first frame whose nMouthOpen is 1, and any
     * other value just waits.
     */
    public void processMouth(final int detectNum, FaceImage.HJFaceModel[] tempresult, int detectAction) {
        if (actionStartTime == 0) {
            return;
        }
        if (voicePending) {
            queueVoice( mouthOpenVoicePath);
            voicePending = false;
        }
        Log.e("HJMatch", "**** Mouth **** 调用 testCheckIsMouth *************");
        resetActionState();
        Log.e("HJMatch", "**** Mouth *** 检测到眼睛状态 ** 后  ** 张嘴：" + tempresult[0].nMouthOpen);
        if (!actionInProgress) {
            resultReported = false;
        } else if (System.currentTimeMillis() - actionStartTime > actionTimeoutMs) {
            // Same timeout rule as processBlink, but with the mouth-fail voice.
            actionInProgress = false;
            resultReported = false;
            actionStartTime = 0;
            resetPassFlags();
            queueVoice( mouthFailVoicePath);
            if (resultCallback != null) {
                actionStartTime = 0;
                actionValue = -9999;
                resultCallback.onActionResult(detectAction, false, timeoutMessage);
            }
            return;
        } else if (detectNum <= 0) {
            resetPassFlags();
            if (aimPending) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
                aimPending = false;
            }
            long elapsedAimSeconds = System.currentTimeMillis() - promptTime;
            if (!aimPending && elapsedAimSeconds > actionTimeoutMs) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
            }
            resultReported = false;
            actionValue = -9999;
            firstActionPrompt = true;
            if (resultCallback != null) {
                actionStartTime = 0;
                resultCallback.onActionResult(detectAction, false, noFaceMessage);
            }
            return;
        } else {
            if (actionValue == -9999) {
                if (firstActionPrompt) {
                    queueVoice( mouthOpenVoicePath);
                    promptTime = System.currentTimeMillis();
                    firstActionPrompt = false;
                }
                long elapsedMouthPromptSeconds = System.currentTimeMillis() - promptTime;
                if (!firstActionPrompt && elapsedMouthPromptSeconds > actionTimeoutMs) {
                    queueVoice( mouthOpenVoicePath);
                    promptTime = System.currentTimeMillis();
                }
                actionValue = tempresult[0].nMouthOpen;

                // 1 is the only passing value; 0, for example, leaves the check waiting for a
                // later frame.
                if (actionValue == 1) {
                    actionInProgress = false;
                    promptTime = System.currentTimeMillis();
                    actionValue = -9999;
                    firstActionPrompt = true;
                    mouthPassed = true;
                    actionStartTime = 0;

                    if (resultCallback != null) {
                        resultCallback.onActionResult(detectAction, true, "");
                    }

                }
                actionValue = -9999;
            }
            resultReported = false;
        }
    }

    /**
     * Takes milliseconds; every handler uses it for its timeout, and blink and mouth also use it
     * as their re-prompt interval.
     */
    public void setActionTimeout(long mActionTime) {
        actionTimeoutMs = mActionTime;
    }

    long frameTime = 0;
    int stateMarker = -999;
    boolean faceFound = false;

    int frameCount = 10;
    private long lastPlayTime = 0;// 上次播放语音的时间
    /**
     * Key of the voice that playVoice2 last accepted; used with lastPlayTime for the repeat rule.
     */
    private String lastVoice = "";

    private String extraInfo = "";

    /**
     * Started by the first queueVoice call and never replaced afterwards.
     */
    Thread voiceThread = null;
    /**
     * Shared with VoiceQueueRunner, which polls it from its own thread.
     */
    Queue<String> voiceQueue = new LinkedList<String>();

    /**
     * Keeps only the newest request: any voice the runner has not yet taken is dropped, so a burst
     * of calls plays just the last one. The first call starts the runner thread.
     */
    public void queueVoice(String voice) {
        voiceQueue.clear();

        voiceQueue.add(voice);

        if (voiceThread == null) {
            voiceThread = new Thread(new VoiceQueueRunner(FaceLivenessDetector.this));

            voiceThread.start();
        }
    }

    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
    }

    /**
     * Clears pending voices and stops the runner; with no thread, the NullPointerException is
     * swallowed by the catch. voiceThread is not set back to null, so later queueVoice calls start
     * no new thread.
     */
    public void stopVoiceThread()
    {
        try{
            voiceQueue.clear();
            voiceThread.stop();
            voiceThread.join();
        }
        catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Head-turn check on the engine's yaw angle: the first face frame stores yaw as the baseline,
     * and a later frame at least 10 away passes, e.g. baseline 5 then -6 gives 11. Prompts and the
     * aim reminder repeat after 3000 ms here rather than after actionTimeoutMs.
     */
    public void processYaw(final int detectNum, FaceImage.HJFaceModel[] tempresult, int detectAction) {
        if (actionStartTime == 0) {
            return;
        }
        if (voicePending) {
            queueVoice( rollVoicePath);
            voicePending = false;
        }
        resetActionState();
        Log.e("HJMatch", "**** Yaw *** 检测到眼睛状态 ** 后  ** 摇头：" + tempresult[0].yaw);
        if (!actionInProgress) {
            resultReported = false;
        } else if (System.currentTimeMillis() - actionStartTime > actionTimeoutMs) {
            actionInProgress = false;
            resultReported = false;
            actionStartTime = 0;
            resetPassFlags();
            queueVoice( rollFailVoicePath);
            if (resultCallback != null) {
                actionValue = -9999;
                actionStartTime = 0;
                resultCallback.onActionResult(detectAction, false, timeoutMessage);
            }
        } else if (detectNum <= 0) {
            resetPassFlags();

            if (aimPending) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
                aimPending = false;
            }
            long elapsedAimSeconds = System.currentTimeMillis() - promptTime;
            if (!aimPending && elapsedAimSeconds > 3 * 1000) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
            }
            resultReported = false;
            actionValue = -9999;
            firstActionPrompt = true;
            if (resultCallback != null) {
                actionStartTime = 0;
                resultCallback.onActionResult(detectAction, false, noFaceMessage);
            }
        } else {
            if (actionValue == -9999) {
                if (firstActionPrompt) {
                    queueVoice( rollVoicePath);
                    promptTime = System.currentTimeMillis();
                    firstActionPrompt = false;
                }
                long elapsedRollPromptSeconds = System.currentTimeMillis() - promptTime;
                if (!firstActionPrompt && elapsedRollPromptSeconds > 3 * 1000) {
                    queueVoice( rollVoicePath);
                    promptTime = System.currentTimeMillis();
                }
                actionValue = tempresult[0].yaw;
            } else {
                Log.e("HJMatch", "**** Roll ***** 计算瑶瑶头 ** isBlink: " + actionValue + " ** tempresult[0].roll: " + tempresult[0].roll);
                if (Math.abs(actionValue - tempresult[0].yaw) >= 10) {
                    actionInProgress = false;
                    promptTime = System.currentTimeMillis();
                    actionValue = -9999;
                    firstActionPrompt = true;
                    yawPassed = true;
                    actionStartTime = 0;

                    if (resultCallback != null) {
                        resultCallback.onActionResult(detectAction, true, "");
                    }
                }
            }
            resultReported = false;
        }
    }

    /**
     * Lets the caller restart or clear the presence check's no-face timer; 0 means the next
     * faceless frame starts timing.
     */
    public void setNoFaceStartTime(long mNoFaceStartTime) {
        noFaceStartTime = mNoFaceStartTime;
    }


    /**
     * Plays a voice key unless the same key was accepted less than 3000 ms ago; a different key is
     * accepted at once, after the current player is stopped and released. The key selects a file
     * under dataPath/voice and a display text for voiceTextListener; the yaw keys send empty text.
     * Any exception, such as a missing file, is printed and dropped.
     */
    public synchronized void playVoice2(String filePath) {
        try {
            Log.e("HJMatch", "**** 77 **** 播放语音 *************");
            String pathStr = dataPath;
            // Replaces the first /sdcard/ in the path with /, e.g. /sdcard/hjdata becomes /hjdata.
            pathStr = pathStr.replaceFirst("/sdcard/", "/");

            String showText = "";
            // Example: aim queued at t=0 and again at t=1200 ms plays once; queued again at t=3000
            // ms, it plays again.
            if (System.currentTimeMillis() - lastPlayTime >= 3000 || !lastVoice.equals(filePath)) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    } catch (IllegalStateException e) {
                        e.fillInStackTrace();

                    }

                }
                // Recorded before playback, so the repeat rule applies even when voiceEnabled is
                // false or playback fails.
                lastPlayTime = System.currentTimeMillis();
                lastVoice = filePath;

                if (filePath.equals(eyeVoicePath)) {
                    pathStr += "/voice/eye.wav";
                    showText = "眨眨眼";
                } else if (filePath.equals(aimVoicePath)) {
                    pathStr += "/voice/aim.wav";
                    showText = "请对准人脸";
                } else if (filePath.equals(goodVoicePath)) {
                    pathStr += "/voice/good.wav";
                    showText = "非常好";
                } else if (filePath.equals(checkFailVoicePath)) {
                    pathStr += "/voice/checkfail.wav";
                    showText = "检测失败";
                } else if (filePath.equals(nearVoicePath)) {
                    pathStr += "/voice/near.wav";
                    showText = "请靠近一点";
                } else if (filePath.equals(farFromVoicePath)) {
                    pathStr += "/voice/farfrom.mp3";
                    showText = "请离远一点";
                } else if (filePath.equals(blinkVoicePath)) {
                    pathStr += "/voice/blink.wav";
                    showText = "眨眨眼";
                } else if (filePath.equals(blinkPassVoicePath)) {
                    pathStr += "/voice/blinkpass.wav";
                    showText = "眨眼检测通过";
                } else if (filePath.equals(blinkFailVoicePath)) {
                    pathStr += "/voice/blinkfail.wav";
                    showText = "眨眼检测失败";
                } else if (filePath.equals(mouthOpenVoicePath)) {
                    pathStr += "/voice/mouthopen.wav";
                    showText = "张张嘴";
                } else if (filePath.equals(mouthPassVoicePath)) {
                    pathStr += "/voice/mouthpass.wav";
                    showText = "张嘴检测通过";
                } else if (filePath.equals(mouthFailVoicePath)) {
                    pathStr += "/voice/mouthfail.wav";
                    showText = "张嘴检测失败";
                } else if (filePath.equals(rollVoicePath)) {
                    // The roll keys use the lrturn, yawpass and yawfail files.
                    pathStr += "/voice/lrturn.mp3";
                    showText = "左右转头";
                } else if (filePath.equals(rollPassVoicePath)) {
                    pathStr += "/voice/yawpass.wav";
                    showText = "转头检测通过";
                } else if (filePath.equals(rollFailVoicePath)) {
                    pathStr += "/voice/yawfail.wav";
                    showText = "转头检测失败";
                } else if (filePath.equals(pitchVoicePath)) {
                    pathStr += "/voice/pitch.wav";
                    showText = "点点头";
                } else if (filePath.equals(pitchPassVoicePath)) {
                    pathStr += "/voice/pitchpass.wav";
                    showText = "点头检测通过";
                } else if (filePath.equals(pitchFailVoicePath)) {
                    pathStr += "/voice/pitchfail.wav";
                    showText = "点头检测失败";
                } else if (filePath.equals(yawVoicePath)) {
                    pathStr += "/voice/yaw.wav";
                } else if (filePath.equals(yawPassVoicePath)) {
                    pathStr += "/voice/yawpass.wav";
                } else if (filePath.equals(yawFailVoicePath)) {
                    pathStr += "/voice/yawfail.wav";
                }

                if (voiceTextListener != null) {
                    voiceTextListener.onVoiceText(showText);
                }

                if (voiceEnabled) {
                    // prepare() is synchronous, so this thread, and any detect call waiting on the
                    // same lock, waits until the file is ready.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(pathStr);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface DetectionListener
    {

    }

    /**
     * Every handler calls this on each frame; it re-arms both prompt flags and records
     * lastResetTime.
     */
    public void resetActionState() {
        actionInProgress = true; // 标记动作检测流程已开始
        aimPending = true; // 允许再次播放“对准”提示
        firstActionPrompt = true; // 允许再次播放动作提示（眨眼/张嘴/转头/点头）
        lastResetTime = System.currentTimeMillis();
    }



    /**
     * Nod check on pitch: it works like processYaw but passes at a change of 8 or more, e.g.
     * baseline 2 then 10. It reports detectAction unchanged and repeats prompts after 3000 ms.
     */
    public void processPitch(final int detectNum, FaceImage.HJFaceModel[] tempresult, int detectAction) {//点头
        if (actionStartTime == 0) {
            return;
        }
        if (voicePending) {
            queueVoice( pitchVoicePath);
            voicePending = false;
        }
        Log.e("HJMatch", "**** Pitch **** 调用 testCheckIsPitch *************");
        Log.e("HJMatch", "**** Pitch *** 检测到眼睛状态 ** 后  ** 点头：" + tempresult[0].pitch);
        resetActionState();
        if (!actionInProgress) {
            resultReported = false;
        } else if (System.currentTimeMillis() - actionStartTime > actionTimeoutMs) {
            actionInProgress = false;
            resultReported = false;
            actionStartTime = 0;
            resetPassFlags();
            queueVoice( pitchFailVoicePath);
            if (resultCallback != null) {
                actionValue = -9999;
                resultCallback.onActionResult(detectAction, false, timeoutMessage);
            }
        } else if (detectNum <= 0) {
            resetPassFlags();

            if (aimPending) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
                aimPending = false;
            }
            long elapsedAimSeconds = System.currentTimeMillis() - promptTime;
            if (!aimPending && elapsedAimSeconds > 3 * 1000) {
                queueVoice( aimVoicePath);
                promptTime = System.currentTimeMillis();
            }
            resultReported = false;
            actionValue = -9999;
            firstActionPrompt = true;
            if (resultCallback != null) {
                resultCallback.onActionResult(detectAction, false, noFaceMessage);
            }
        } else {
            if (actionValue == -9999) {
                if (firstActionPrompt) {
                    queueVoice( pitchVoicePath);
                    promptTime = System.currentTimeMillis();
                    firstActionPrompt = false;
                }
                long elapsedPitchPromptSeconds = System.currentTimeMillis() - promptTime;
                if (!firstActionPrompt && elapsedPitchPromptSeconds > 3 * 1000) {
                    queueVoice( pitchVoicePath);
                    promptTime = System.currentTimeMillis();
                }
                actionValue = tempresult[0].pitch;
            } else {
                Log.e("HJMatch", "**** Pitch ***** 计算点点头 ** isBlink: " + actionValue + " ** tempresult[0].pitch: " + tempresult[0].pitch);
                // Absolute pitch change from the baseline.
                int abc = Math.abs(actionValue - tempresult[0].pitch);
                Log.e("HJMatch", "**** Pitch ***** 计算点点头 ** abc: " + abc);
                if (abc >= 8) {
                    actionInProgress = false;
                    promptTime = System.currentTimeMillis();
                    actionValue = -9999;
                    firstActionPrompt = true;
                    pitchPassed = true;
                    actionStartTime = 0;

                    if (resultCallback != null) {
                        resultCallback.onActionResult(detectAction, true, "");
                    }

                }
            }
            resultReported = false;
        }
    }

    /**
     * Gets the action code as passed to the handler (0 for action 4 and unknown codes), pass or
     * fail, and a message that is empty on success and on a presence-check failure.
     */
    public interface DetectionResultCallback {
        void onActionResult(int detectAction, boolean result, String msg);
    }

    /**
     * Gets the display text of each voice that playVoice2 accepts; it is called on the runner
     * thread.
     */
    public interface VoiceTextListener {
        void onVoiceText(String text);
    }

    /**
     * Returned by detect: faceCount is the engine's return value, and faceModels is the array
     * passed to the engine.
     */
    public class DetectResult {
        public int faceCount = 0;
        public byte[] frameBuffer = new byte[bufferSize];
        public FaceImage.HJFaceModel[] faceModels = new FaceImage.HJFaceModel[0];
    }
}
