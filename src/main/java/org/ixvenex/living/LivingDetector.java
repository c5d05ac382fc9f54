/*
 * Drives a liveness session through the shared CameraInterface. startDetection turns the requested
 * sequence into the camera's actionOrder and actionPassed. init creates the face engine and stores
 * it in CameraInterface.livenessDetector. begin installs this object as Reporter and VoiceOutput,
 * then either starts the session or reports failure at once. The camera side calls announceAction,
 * reportFaces, speak and sendResult, which forward to whichever listeners are set. The expected
 * order is startDetection, init, then begin with init's return value.
 */
package org.ixvenex.living;

import android.content.Context;
import android.graphics.RectF;

import com.ralvavio.liveness.FaceLivenessDetector;

import org.ixvenex.CameraInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 活体检测的入口（单例）。startDetection 记下动作序列，检测界面打开时 init 启动人脸引擎，
 * begin 开始会话；检测过程中的动作、人脸框、提示文字、进度和结果通过各监听器报告。
 * 动作码：0 眨眼，1 张嘴，2 摇头，3 点头。
 */
public class LivingDetector implements CameraInterface.Reporter, CameraInterface.VoiceOutput {

    public interface Callback {
        void onAction(int action);

        void onResult(boolean success, String base64Image, JSONObject resultJson);
    }

    public interface FaceListener {
        void onFaces(RectF[] faces);
    }

    public interface TextListener {
        void onText(String text);
    }

    public interface ValueListener {
        void onValue(int progress, int total);
    }

    /**
     * 默认动作序列
     */
    private static final Integer[] DEFAULT_ACTIONS = {0, 1, 2, 3};

    private static LivingDetector instance;

    public static synchronized LivingDetector getInstance() {
        if (instance == null) {
            instance = new LivingDetector();
        }
        return instance;
    }

    /**
     * 0：依次检测序列中的全部动作；1：从序列中随机检测一个动作
     */
    private int mode = 0;
    private int delaySeconds = 2;
    private Callback callback;
    private FaceListener faceListener;
    private TextListener textListener;
    private ValueListener valueListener;
    /**
     * These arrays hold the data from the last report that had faces.
     */
    private JSONArray faceData = new JSONArray();
    private JSONArray pointData = new JSONArray();
    private final CameraInterface camera = CameraInterface.getInstance();

    private LivingDetector() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 结果显示多少秒后关闭检测界面
     */
    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFaceListener(FaceListener faceListener) {
        this.faceListener = faceListener;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * 记下本次检测的动作序列。actionType 为检测模式（见 mode）；actionSequences 为 null 时用默认序列；
     * isSerial 为 false 时打乱顺序；quality 为 true 时结果图片取人脸质量最高的一帧。
     */
    public void startDetection(int actionType, Integer[] actionSequences, boolean quality, boolean isSerial) {
        mode = actionType;
        List<Integer> actions = new ArrayList<Integer>();
        // The given array is copied into a list, so shuffling never reorders the caller's array.
        Collections.addAll(actions, actionSequences == null ? DEFAULT_ACTIONS : actionSequences);
        // Mode 1 keeps one random action and ignores isSerial; a single action is kept as it is.
        // Any other mode with isSerial false shuffles, for example turning 0,1,2,3 into 2,0,3,1.
        if (mode == 1 && actions.size() > 1) {
            Integer one = actions.get(new Random().nextInt(actions.size()));
            actions.clear();
            actions.add(one);
        } else if (!isSerial) {
            Collections.shuffle(actions);
        }
        int[] order = new int[actions.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = actions.get(i);
        }
        camera.actionOrder = order;
        // Every action starts as not passed.
        camera.actionPassed = new boolean[order.length];
        camera.keepBestQuality = quality;
    }

    /**
     * 清除上次会话的状态和结果
     */
    public void reset() {
        // This does not clear actionOrder or actionPassed; the next startDetection or startSession
        // replaces them.
        camera.stopSession();
        camera.actionIndex = 0;
        camera.resultJson = new JSONObject();
        camera.actionArray = new JSONArray();
        faceData = new JSONArray();
        pointData = new JSONArray();
    }

    /**
     * 在 dataPath（应用 files/hjdata）准备模型并启动人脸引擎。返回引擎的结果码，0 为成功；
     * 不为 0 时（如没有授权文件 hj.lic）检测以失败结束。
     */
    public int init(Context context) {
        // 用应用的 context：语音线程一直持有检测器
        FaceLivenessDetector detector = new FaceLivenessDetector(context.getApplicationContext());
        int ret;
        try {
            ret = detector.initEngine(context.getFilesDir().getAbsolutePath() + "/hjdata", null);
        } catch (LinkageError e) {
            // 没有人脸引擎库
            ret = -1;
        }
        // The detector is stored even when its init failed.
        CameraInterface.livenessDetector = detector;
        return ret;
    }

    /**
     * 开始检测会话；引擎未初始化成功时直接报告失败
     */
    public void begin(Context context, int engineResult) {
        camera.reporter = this;
        camera.voiceOutput = this;
        // A non-zero engine result never starts the session. The failure goes out through
        // sendResult with its own msg, so no errorMsg lookup happens.
        if (engineResult != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "人脸检测引擎初始化失败");
            } catch (JSONException e) {
                e.fillInStackTrace();
            }
            camera.resultJson = json;
            sendResult(false, "", json);
            return;
        }
        camera.startSession(context);
    }

    /**
     * 转到下一个未通过的动作
     */
    public void nextAction() {
        int[] order = camera.actionOrder;
        if (order == null || order.length == 0) {
            return;
        }
        // Searches forward from the current action and wraps around. With four actions,
        // actionIndex 1 and passed flags T,T,F,F, index 2 is chosen. A step equal to the length
        // reaches the current action itself, so it is announced again when it alone is left. If
        // all actions have passed, nothing changes.
        for (int step = 1; step <= order.length; step++) {
            int index = (camera.actionIndex + step) % order.length;
            if (!camera.actionPassed[index]) {
                camera.actionIndex = index;
                announceAction(order[index]);
                return;
            }
        }
    }

    public JSONObject getResultJson() {
        return camera.resultJson;
    }

    public JSONArray getFaceData() {
        return faceData;
    }

    public JSONArray getPointData() {
        return pointData;
    }

    @Override
    public void announceAction(int action) {
        if (valueListener != null && camera.actionOrder != null) {
            // Progress is the zero-based index, so the first action reports 0 of the total.
            valueListener.onValue(camera.actionIndex, camera.actionOrder.length);
        }
        if (callback != null) {
            callback.onAction(action);
        }
    }

    /**
     * 失败时结果里没有 msg 则取最后一个动作的 errorMsg
     */
    @Override
    public void sendResult(boolean success, String base64Image, JSONObject resultJson) {
        // The session stops before any listener hears the result, so running is already false.
        camera.stopSession();
        if (!success && !resultJson.has("msg")) {
            String msg = "活体检测失败";
            JSONArray results = resultJson.optJSONArray("result");
            if (results != null && results.length() > 0) {
                // The last entry of the result array is taken as the failing action.
                String errorMsg = results.optJSONObject(results.length() - 1).optString("errorMsg");
                if (errorMsg.length() > 0) {
                    msg = errorMsg;
                }
            }
            try {
                resultJson.put("msg", msg);
            } catch (JSONException e) {
                e.fillInStackTrace();
            }
        }
        if (success && valueListener != null && camera.actionOrder != null) {
            // Only success reports full progress; a failure leaves the last announced value.
            valueListener.onValue(camera.actionOrder.length, camera.actionOrder.length);
        }
        if (callback != null) {
            callback.onResult(success, base64Image, resultJson);
        }
    }

    @Override
    public void reportFaces(RectF[] faces, JSONArray faceData, JSONArray pointData) {
        // Null faces clear the boxes but keep the stored face and point data.
        if (faces != null) {
            this.faceData = faceData;
            this.pointData = pointData;
        }
        if (faceListener != null) {
            faceListener.onFaces(faces);
        }
    }

    @Override
    public void speak(String text) {
        if (textListener != null) {
            textListener.onText(text);
        }
    }
}
