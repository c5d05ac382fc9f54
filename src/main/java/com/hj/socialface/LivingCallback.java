/*
 * Receives the final detection outcome: a success flag, a message and result JSON.
 */
package com.hj.socialface;

import org.json.JSONObject;

public interface LivingCallback {
    void livingCallback(boolean b, String s, JSONObject jsonObject);
}
