/*
 * Holds a log tag and two login type codes, 1 and 2.
 */
package com.dorleno.solian.cpt.user.utils;

public class Constant {
    
    public static final String TAG = "cpt_user";
    public static final int LOGIN_TYPE_TEL = 1;
    public static final int LOGIN_TYPE_WX = 2;
    
}
