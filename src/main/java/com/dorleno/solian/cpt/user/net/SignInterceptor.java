/*
 * Signs every outgoing request. intercept collects the query and form parameters and sorts them
 * into one canonical string, then appends the current token and hashes the result with md5. It
 * sends a rebuilt copy of the request that carries the token and sign headers. getToken reads the
 * stored user each time, so a login or logout applies to the next request without rebuilding the
 * client.
 */
package com.dorleno.solian.cpt.user.net;

import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 签名拦截器：给每个请求加上两个请求头。
 * <ul>
 * <li>token：CrashUtils.getUser() 中保存的用户 token；没有用户或 token 为 null 时为空串 ""。</li>
 * <li>sign：MD5(参数串 + token) 的 32 位小写十六进制。参数串取请求的全部参数——URL 查询参数和
 * 表单（application/x-www-form-urlencoded）字段，均为解码后的原值——按参数名排序（名相同按值排序），
 * 以 name=value 用 & 连接；没有参数时参数串为 ""。例如参数 phone=13800000000、type=LOGIN，
 * token 为 abc 时，sign = MD5("phone=13800000000&type=LOGIN" + "abc")。</li>
 * </ul>
 * 请求头用 header() 覆盖写入，拦截器被加了两次也得到同样的结果。
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = getToken();

        List<String[]> params = new ArrayList<>();
        HttpUrl url = request.url();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            // A query name with no "=" has a null value, which is signed as empty, so "?flag"
            // contributes "flag=".
            params.add(new String[]{url.queryParameterName(i), value == null ? "" : value});
        }
        // Only FormBody fields are signed; JSON, multipart or other bodies add nothing to the
        // parameter string.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                params.add(new String[]{body.name(i), body.value(i)});
            }
        }
        Collections.sort(params, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int c = a[0].compareTo(b[0]);
                // Sorting by value as well makes repeated names independent of order: a=2&a=1 and
                // a=1&a=2 both sign as "a=1&a=2". String.compareTo orders by character code, so
                // "Z" sorts before "a".
                return c != 0 ? c : a[1].compareTo(b[1]);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p[0]).append('=').append(p[1]);
        }
        sb.append(token);

        Request signed = request.newBuilder()
                .header("token", token)
                .header("sign", md5(sb.toString()))
                .build();
        return chain.proceed(signed);
    }

    private static String getToken() {
        AutoLoginBean user = CrashUtils.getUser();
        if (user == null || user.getToken() == null) {
            return "";
        }
        return user.getToken();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in 0 to 255, and %02x keeps the leading
                // zero, so a byte of 10 becomes "0a" and the result is always 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; it
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
