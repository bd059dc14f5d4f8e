/*
 * Holds the latest push tokens in static fields; PushUtils writes Hwtoken.
 */
package com.dorleno.lib.pushutils;

public class PushPublice {

    /**
     * 小米的token
     */
    public static String Mitoken;

/**
 *华为的token
 * */
    public static String Hwtoken;
}
