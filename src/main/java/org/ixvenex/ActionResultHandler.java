/*
 * Receives each action verdict from the liveness detector, records it as JSON in the owner's
 * result, and then either moves to the next required action or ends the session. Order -1 is the
 * start signal: when it passes, pass mode is switched on and the index is reset to 0. A pass for
 * any other order marks the current position and advances it. A failure tears the session down and
 * sends a failed result.
 */
package org.ixvenex;

import android.os.Message;
import android.util.Log;

import com.ralvavio.liveness.FaceLivenessDetector;

import org.json.JSONException;
import org.json.JSONObject;

class ActionResultHandler implements FaceLivenessDetector.DetectionResultCallback {
    final PreviewWorker worker;

    ActionResultHandler(PreviewWorker worker) {
        this.worker = worker;
    }


    @Override
    public void onActionResult(int order, boolean isPass, String errorMsg) {
        JSONObject obj = new JSONObject();
        // 保存活体检测结果
        if (order != -1) {
            try {
                obj.put("actionId", order);
                obj.put("success", isPass);
                if (!isPass) {
                    obj.put("errorMsg", errorMsg);
                }
                worker.owner.actionArray.put(obj);
                worker.owner.resultJson.put("result", worker.owner.actionArray);
            } catch (JSONException e) {
                e.fillInStackTrace();
            }
        }

        Log.e("CameraInterface", "*** zhangsan ** order: " + order + " ** isPass: " + isPass);
        if (isPass == true) {
            Message msg = new Message();
            // 通过
            if (order == -1) {
                CameraInterface.passMode = true;
                worker.owner.actionIndex = 0;
            } else {
                // The flag is set at the current position, not at the order value. For example,
                // index 1 is marked and becomes 2, and after a 500 ms pause on the calling thread
                // actionOrder[2] is announced.
                worker.owner.actionPassed[worker.owner.actionIndex] = isPass;
                worker.owner.actionIndex++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            order = worker.owner.actionOrder[worker.owner.actionIndex];

            worker.owner.reporter.announceAction(order);

        } else {
            // Clearing running makes PreviewWorker.run return at its next check. Nulling
            // previewThread lets PreviewFrameHandler create a new thread on a later frame, and the
            // pass flags are reset so a new attempt starts from zero.
            worker.owner.livenessActive = false;
            Log.e("FaceCheck", "********  " + "playVoic" + " ***** " + "验证失败" + " *****");
            worker.owner.actionIndex = 0;
            CameraInterface.running = false;
            worker.owner.previewThread = null;
            CameraInterface.livenessDetector.stopVoiceThread();
            for (int i = 0; i < worker.owner.actionPassed.length; i++) {
                worker.owner.actionPassed[i] = false;
            }
            // The failed result carries an empty image and whatever verdicts were recorded so far.
            worker.owner.reporter.sendResult(false, "", worker.owner.resultJson);
            worker.owner.reportDetection(null, 0, 0, 0, 0);
        }

    }


}
