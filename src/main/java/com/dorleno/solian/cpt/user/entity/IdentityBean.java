/*
 * Holds verification state plus the submitted real name and ID number. Both booleans default to
 * false, so a missing field reads as not verified and no attempts left.
 */
package com.dorleno.solian.cpt.user.entity;

/**
 * 实名认证信息，由 id/info 和 id/identity 返回。
 * identify: 已通过认证；enableIdentify: 还有认证次数。
 */
public class IdentityBean {

    private boolean identify;
    private boolean enableIdentify;
    private String realName;
    private String idNumber;

    public boolean isIdentify() {
        return identify;
    }

    public void setIdentify(boolean identify) {
        this.identify = identify;
    }

    /**
     * Named without the is prefix, unlike isIdentify; the value behind it is the enableIdentify
     * flag.
     */
    public boolean enableIdentify() {
        return enableIdentify;
    }

    public void setEnableIdentify(boolean enableIdentify) {
        this.enableIdentify = enableIdentify;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
