/*
 * Stand-in for HMS push's com.huawei.hms.support.api.push.HuaweiPush (the Huawei Mobile Services
 * are not rebuilt). HuaweiPushApi.getToken(client) gives this device's push token: made once (a
 * random UUID) and kept in the SharedPreferences "hms_push" under "token". Like the service, it
 * hands the token to the app's PushReceiver: a broadcast PushReceiver.ACTION_TOKEN to the app's own
 * package, extra PushReceiver.EXTRA_TOKEN. The PendingResult answers its callback with the same
 * token later on the main looper. A client that is not connected gets no token.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

import java.util.UUID;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            final String token;
            if (client.isConnected()) {
                Context context = client.getContext();
                SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
                String kept = prefs.getString("token", null);
                if (kept == null) {
                    kept = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("token", kept).apply();
                }
                token = kept;
                Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                intent.setPackage(context.getPackageName());
                intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                context.sendBroadcast(intent);
            } else {
                token = null;
            }
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(final ResultCallback<TokenResult> callback) {
                    if (token == null || callback == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new TokenResult(token));
                        }
                    });
                }
            };
        }
    }
}
