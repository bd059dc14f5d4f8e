/*
 * Starts the two push services. MiInit registers with Xiaomi push using the given app id and key.
 * HWInit builds a Huawei API client with the push API and connects it through an Activity. Once
 * connected, it asks for a token asynchronously and stores the result in PushPublice.Hwtoken.
 * HWInit and getTokenAsyn share the client through one static field, so the token request always
 * uses the client built by the latest HWInit.
 */
package com.dorleno.lib.pushutils;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushUtils {

    /**
     * One shared client; every HWInit call disconnects it and replaces it.
     */
    private static HuaweiApiClient client;

    public static void MiInit(String appId,String appKey,Context context){
        MiPushClient.registerPush(context, appId, appKey);

    }

    public static void HWInit(Context context) {
        // The previous client is disconnected before a new one replaces the static field, so
        // repeated calls don't keep older clients connected.
        if (client != null) {
            client.disconnect();
        }
        client = new HuaweiApiClient.Builder(context)
            .addApi(HuaweiPush.PUSH_API)
            .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {
                    getTokenAsyn();
                }

                @Override
                public void onConnectionSuspended(int cause) {

                }
            })
            .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {

                }
            }).build();
        // connect takes an Activity, so context must be one or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        client.connect(activity);
    }

    private static void getTokenAsyn() {
        // onConnected is the only caller here; the check returns early if the client is not
        // connected.
        if (!client.isConnected()) {
            return;
        }
        PendingResult<TokenResult> pendingResult = HuaweiPush.HuaweiPushApi.getToken(client);

        pendingResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                // The token is only written to PushPublice.Hwtoken; nothing is passed back to
                // whoever called HWInit.
                String token =  result.getTokenRes().getToken();
                PushPublice.Hwtoken=token;
            }
        });
    }


}
