/*
 * Base receiver for Xiaomi push events. A successful registration stores the regId in
 * PushPublice.Mitoken and passes it to getToken; a tapped notification passes its extras to
 * onClike. Subclasses decide what to do with both.
 */
package com.dorleno.lib.pushutils;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送的接收基类：注册成功后把 regId 交给 getToken，点击通知时把消息的附加参数交给 onClike
 */
public abstract class MipushReceiver extends PushMessageReceiver {

    public static final String TAG = "MipushReceiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // regId is the first command argument, or null when there are none.
        String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        // 结果码 0 为成功
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0) {
            PushPublice.Mitoken = regId;
            getToken(regId);
        } else {
            Log.i(TAG, "注册失败:" + message.getReason());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        onClike(context, message.getExtra());
    }

    protected abstract void onClike(Context context, Map<String, String> param);

    protected abstract void getToken(String token);
}
