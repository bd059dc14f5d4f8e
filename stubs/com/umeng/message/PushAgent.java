/*
 * Stand-in for Umeng push's com.umeng.message.PushAgent (the Umeng service is not rebuilt).
 * register(callback) answers onSuccess, later on the main looper, with this device's token: made
 * once (a random UUID) and kept in the SharedPreferences "umeng_push" under "device_token".
 * getTagManager() gives a TagManager whose addTags answers success.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

    private final Context context;

    private final TagManager tagManager = new TagManager();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A fresh agent over the application context each time; all its state is in SharedPreferences.
     */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * The token is made and kept on this device and never comes from or goes to Umeng's servers.
     * The real agent registers with the push service and gets the token from it.
     */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(deviceToken);
                }
            }
        });
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
