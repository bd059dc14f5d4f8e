/*
 * Holds the first-step captcha fields success, gt and challenge, with plain getters and setters.
 * success is an int code, and the bean does not check any value.
 */
package com.dorleno.solian.cpt.user.entity;

/**
 * 极验第一步，由 geetest/startCaptcha 返回，交给 SDK 的 gtSetApi1Json。
 */
public class StartCaptchaBean {

    private int success;
    private String gt;
    private String challenge;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
}
