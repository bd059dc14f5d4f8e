/*
 * Umeng registration listener. On success the returned string is stored in the static
 * PublicManage.UserToken, where other code can read it. On failure both strings are only logged.
 */
package com.dorleno.solian.third.umeng;

import android.util.Log;

import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.umeng.message.IUmengRegisterCallback;

public class JsIUmengRegisterCallback implements IUmengRegisterCallback {
    @Override
    public void onSuccess(String s) {
        PublicManage.UserToken=s;
        Log.i("Umtoken", "onSuccess");
    }

    @Override
    public void onFailure(String s, String s1) {
        Log.i("Umtoken", "onSuccess: " + s+":::" + s1);
    }
}
