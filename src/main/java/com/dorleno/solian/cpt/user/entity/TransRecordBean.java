/*
 * Holds one transaction record as plain string fields, filled from the response and read back
 * through getters. Nothing here parses or converts a value, so amounts and times reach the page
 * exactly as the server wrote them.
 */
package com.dorleno.solian.cpt.user.entity;

/**
 * 一条交易记录，由 trade/list 返回，原样转给交易记录网页。
 * slk 出售的谷粒数，money 金额（元），status 交易状态，gmtCreate 发起时间。
 */
public class TransRecordBean {

    private String slk;
    private String money;
    private String status;
    private String gmtCreate;

    public String getSlk() {
        return slk;
    }

    public void setSlk(String slk) {
        this.slk = slk;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
