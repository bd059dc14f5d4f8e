/*
 * Carries the single status string of the verification response; callers compare it with
 * "success".
 */
package com.dorleno.solian.cpt.user.entity;

/**
 * 极验二次验证结果，由 geetest/verifyLogin 返回，status 为 "success" 时通过。
 */
public class VerifyLoginBean {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
