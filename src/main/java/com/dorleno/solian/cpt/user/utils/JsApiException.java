/*
 * Error codes for failed authentication (9000) and authentication without a bound phone (2000).
 */
package com.dorleno.solian.cpt.user.utils;

public class JsApiException {

    /**
     * 认证失败
     */
    public static final int EXCEPTION_CODE_IDENTIFY_FAILED = 9000;

    /**
     * 认证时未绑定手机
     */
    public static final int EXCEPTION_CODE_UNBIND_PHONE = 2000;
}
