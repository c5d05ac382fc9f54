/*
 * Process-wide entry point that starts detection runs on the LivingDetector singleton and stores
 * the caller's LivingCallback, which LivingCallbackAdapter reads when a run ends. The getters read
 * result, face and point data straight from the detector.
 */
package com.hj.socialface;

import org.ixvenex.living.LivingDetector;
import org.json.JSONArray;
import org.json.JSONObject;

public class LivingManager {

    private static LivingManager instance;
    /**
     * Replaced by each start call, so only the most recent caller is notified of a result.
     */
    public LivingCallback callback;
    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized LivingManager getInstance() {
        if (instance == null) {
            instance = new LivingManager();
        }
        return instance;
    }

    public void startDetection(int actionType, Integer[] actionSequences,boolean quality, boolean isSerial, LivingCallback livingCallback) {
        this.callback=livingCallback;
        LivingDetector.getInstance().startDetection(actionType, actionSequences, quality, isSerial);
    }

    /**
     * Resets the detector first, then reuses its current mode with no action sequence and both
     * flags set to true.
     */
    public void startDefaultDetection(LivingCallback livingCallback) {
        this.callback=livingCallback;
        LivingDetector.getInstance().reset();
        LivingDetector.getInstance().startDetection(LivingDetector.getInstance().getMode(),null,true,true);
    }

    public JSONObject getDetectResult() {
        return LivingDetector.getInstance().getResultJson();
    }

    public JSONArray getFaceData() {
        return LivingDetector.getInstance().getFaceData();
    }

    public JSONArray getPointData() {
        return LivingDetector.getInstance().getPointData();
    }

}
