/*
 * Holds the WeChat profile as a Serializable bean, so the same object can be passed to the login
 * and bind calls and put into an Intent extra. Every field is read and written through plain
 * getters and setters with no checks. Any value that is never set stays null, or 0 for sex.
 */
package com.dorleno.solian.cpt.user.entity;

import java.io.Serializable;

/**
 * 微信授权返回的用户资料（平台 showUser 的 map 经 Gson 转成本类），
 * 用于 login/login 与 user/account_bind，并通过 Intent 传给 BindPhoneActivity。
 */
public class WeChatLoginBean implements Serializable {

    private String openid;
    private String nickname;
    /**
     * Declared as int rather than Integer, so it can never be null and reads 0 when nothing was
     * set.
     */
    private int sex;
    private String headimgurl;
    private String country;
    private String province;
    private String city;
    private String language;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
