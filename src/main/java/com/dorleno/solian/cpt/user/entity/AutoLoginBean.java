/*
 * Serializable holder for the current user, with a getter and setter for each field. Four boolean
 * checks each compare an int code with one fixed value. No serialVersionUID is declared, so
 * changing the fields changes the computed one, and copies cached earlier will no longer
 * deserialize.
 */
package com.dorleno.solian.cpt.user.entity;

import java.io.Serializable;

/**
 * 当前用户。由 login/auto、login/login、login/logout、user/info、user/account_bind 返回，
 * CrashUtils 以 Serializable 形式缓存。
 * type: 0 设备登录（游客），其他值为账号登录（AppComponent 读取 userId 和 type）。
 * sex: 1 男 2 女，其他值不显示。authentication: 1 已实名认证。
 */
public class AutoLoginBean implements Serializable {

    private String userId;
    private String token;
    /**
     * An int that defaults to 0, so a bean whose type was never set counts as a device login in
     * isDeviceLogin.
     */
    private int type;
    private String nickName;
    private String phone;
    private String avator;
    private int sex;
    /**
     * Defaults to 0, so isAuth is false unless the response sends 1.
     */
    private int authentication;
    private boolean bindWeChat;
    private boolean reg;
    private int msgCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: type 0 gives true; type 1 or 2 gives false.
     */
    public boolean isDeviceLogin() {
        return type == 0;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * sex 1 makes only isBoy true, 2 makes only isGirl true, and 0 or 3 makes both false.
     */
    public boolean isBoy() {
        return sex == 1;
    }

    public boolean isGirl() {
        return sex == 2;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public boolean isAuth() {
        return authentication == 1;
    }

    public boolean isBindWeChat() {
        return bindWeChat;
    }

    public void setBindWeChat(boolean bindWeChat) {
        this.bindWeChat = bindWeChat;
    }

    public boolean isReg() {
        return reg;
    }

    public void setReg(boolean reg) {
        this.reg = reg;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
