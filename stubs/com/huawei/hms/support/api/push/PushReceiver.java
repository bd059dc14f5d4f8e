/*
 * Stand-in for HMS push's com.huawei.hms.support.api.push.PushReceiver (the Huawei Mobile Services
 * are not rebuilt): a BroadcastReceiver base whose onReceive hands what the intent carries to the
 * hooks, with the intent's extras as the Bundle (an empty one when it has none):
 *   ACTION_TOKEN      extra EXTRA_TOKEN (String)                       -> onToken
 *   ACTION_PUSH_MSG   extra EXTRA_MSG (byte[], pass-through message)  -> onPushMsg
 *   ACTION_EVENT      extra EXTRA_EVENT (an Event name)               -> onEvent
 *   ACTION_PUSH_STATE extra EXTRA_PUSH_STATE (boolean)                -> onPushState
 * The app's receiver is declared in the manifest with these actions.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";

    public static final String ACTION_PUSH_MSG = "com.huawei.android.push.intent.RECEIVE";

    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public static final String EXTRA_TOKEN = "device_token";

    public static final String EXTRA_MSG = "msg_data";

    public static final String EXTRA_EVENT = "event_type";

    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MSG.equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
        } else if (ACTION_EVENT.equals(action)) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            if (event != null) {
                onEvent(context, Event.valueOf(event), extras);
            }
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
