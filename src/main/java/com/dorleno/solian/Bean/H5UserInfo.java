// 不解析接口: 回给 H5 getUserInfo 的 {"isLogin":...}
package com.dorleno.solian.Bean;

/**
 * 是否登录: "1" 已登录, "0" 未登录
 */
public class H5UserInfo {

    /**
     * Carried as the string "1" or "0", not a boolean, and fixed at construction.
     */
    private String isLogin;

    public H5UserInfo(String isLogin) {
        this.isLogin = isLogin;
    }
}
