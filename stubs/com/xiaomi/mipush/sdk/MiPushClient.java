/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (the Xiaomi push service is not
 * rebuilt). registerPush answers with this device's registration id: made once (a random UUID)
 * and kept in the SharedPreferences "mipush" under "regId_" + app id. The answer goes, as
 * from the service, to the app's PushMessageReceiver: a broadcast ACTION_RECEIVE_MESSAGE to the
 * app's own package carrying a MiPushCommandMessage (COMMAND_REGISTER, result code 0, the id as
 * its only argument).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /**
     * The appKey argument is ignored and no push service is contacted. The real client registers
     * with the Xiaomi push service and reports success or failure from it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String key = "regId_" + appId;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regId).apply();
        }
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(COMMAND_REGISTER);
        message.setResultCode(0);
        message.setCommandArguments(Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }
}
