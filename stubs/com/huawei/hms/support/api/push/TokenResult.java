/*
 * Stand-in for HMS push's com.huawei.hms.support.api.push.TokenResult (the Huawei Mobile Services
 * are not rebuilt): the answer of HuaweiPushApi.getToken.
 */
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final TokenResp tokenRes;

    public TokenResult(String token) {
        tokenRes = new TokenResp(token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final String token;

        public TokenResp(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
