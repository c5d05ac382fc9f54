// Stand-in for the Getui push SDK's PushManager (not served): initialize starts the app's push
// service and makes this install's client id (kept in the app's preferences); the registered
// GTIntentService is started with it. Feedback reports are accepted and go nowhere.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    static final String APP_ID = "stub";
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        if (userPushService != null)
            context.startService(new Intent(context, userPushService));
        initialized = true;
        deliverClientId(context);
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
        intentService = service;
        deliverClientId(context);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }

    /**
     * This stub always gives an id, making and keeping one on first call even before initialize;
     * the Getui SDK gives null until its service has registered and got a client id.
     */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    private void deliverClientId(Context context) {
        if (initialized && intentService != null)
            context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
    }
}
