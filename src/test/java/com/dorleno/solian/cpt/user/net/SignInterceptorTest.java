/*
 * Sends one POST through SignInterceptor to the local backend's user-info endpoint and reads the
 * "code" of the JSON reply. The reply is 0 when the signature matches and CODE_BAD_SIGN when a
 * value was changed after signing.
 */
package com.dorleno.solian.cpt.user.net;

import static org.junit.Assert.assertEquals;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.BackendServer;

public class SignInterceptorTest extends AppTestCase {

    static int code(OkHttpClient client) throws Exception {
        // The query and the form hold spaces, &, =, +, % and a repeated key "b" given as 2 then 1.
        // The signature has to cover encoded values and repeated keys in order.
        Request request = new Request.Builder()
                .url("http://127.0.0.1:8808/app/soulian/user/info?lang=zh_CN&q=a%20b%26c")
                .post(new FormBody.Builder().add("nickName", "微信 用户&=+%").add("b", "2").add("b", "1").build())
                .build();
        return new JSONObject(client.newCall(request).execute().body().string()).getInt("code");
    }

    @Test // every user call is signed over its query and form values with the token
    public void signatureAcceptedAndWrongRefused() throws Exception {
        // a fresh device login: a user stored by an earlier test may hold a token since logged out
        CrashUtils.removeUser();
        // A fresh device login is started, and the test waits until a userId is stored, so the
        // interceptor signs with a current token.
        ComponentUser.autoLogin();
        waitFor("stored user", CrashUtils::isExitUserId);
        OkHttpClient signed = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
        assertEquals(0, code(signed));
        // a value changed after signing
        OkHttpClient tampered = signed.newBuilder().addNetworkInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(chain.request().url().newBuilder().setQueryParameter("lang", "en").build()).build())).build();
        // OkHttp runs network interceptors after application interceptors, so the change to lang
        // happens after SignInterceptor has signed and the server rejects the request.
        assertEquals(BackendServer.CODE_BAD_SIGN, code(tampered));
    }
}
