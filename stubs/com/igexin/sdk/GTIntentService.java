// Stand-in for the Getui push SDK's GTIntentService (not served): the app's push receiver. Once
// PushManager is initialized it gets the service pid and the client id; a pass-through message
// reaches onReceiveMessageData when the service is started with the string extra "payload"
// (optional "taskid", "messageid"), e.g. from adb: am startservice -n PKG/SERVICE --es payload '{...}'.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

public abstract class GTIntentService extends IntentService {
    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_PAYLOAD = "payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String cid = intent.getStringExtra(EXTRA_CLIENT_ID);
        if (cid != null) {
            onReceiveServicePid(this, Process.myPid());
            onReceiveClientId(this, cid);
            // Online state is reported true once a client id arrives and is never reported false,
            // unlike the Getui SDK, which reports connection changes.
            onReceiveOnlineState(this, true);
        }
        String payload = intent.getStringExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            String taskId = intent.getStringExtra("taskid");
            String messageId = intent.getStringExtra("messageid");
            onReceiveMessageData(this, new GTTransmitMessage(PushManager.APP_ID, taskId, messageId,
                    payload.getBytes(StandardCharsets.UTF_8), getPackageName(), PushManager.getInstance().getClientid(this)));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    /**
     * This method is never called in this stub, whereas the Getui SDK delivers command results
     * here, such as the outcome of setting tags or aliases.
     */
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
