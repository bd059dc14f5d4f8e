package com.dorleno.solian.cpt.user.entity;

/**
 * user/verify（发送短信验证码）的返回数据，客户端不读取其中的字段。
 */
public class VerifyBean {
}
