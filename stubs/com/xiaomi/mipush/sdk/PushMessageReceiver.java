/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.PushMessageReceiver (the Xiaomi push service is
 * not rebuilt): a BroadcastReceiver base whose onReceive hands what the intent carries to the hooks:
 *   ACTION_RECEIVE_MESSAGE with EXTRA_COMMAND (MiPushCommandMessage) -> onCommandResult, and for
 *                          MiPushClient.COMMAND_REGISTER also onReceiveRegisterResult
 *   ACTION_RECEIVE_MESSAGE with EXTRA_MESSAGE (MiPushMessage)        -> onReceivePassThroughMessage
 *                          when its passThrough is 1, else onNotificationMessageClicked
 *   ACTION_MESSAGE_ARRIVED with EXTRA_MESSAGE (MiPushMessage)        -> onNotificationMessageArrived
 * The app's receiver is declared in the manifest with both actions.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    public static final String EXTRA_MESSAGE = "key_message";

    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
            if (command != null) {
                onCommandResult(context, command);
                if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
            } else if (message != null) {
                if (message.getPassThrough() == 1) {
                    onReceivePassThroughMessage(context, message);
                } else {
                    onNotificationMessageClicked(context, message);
                }
            }
        } else if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
