/*
 * Keeps the signed-in user and a one-time display flag in CacheDoubleUtils under fixed keys. Every
 * login check reads the stored AutoLoginBean again on each call. A missing bean means there is no
 * user, and the bean's isDeviceLogin flag separates a device login from a full login.
 */
package com.dorleno.solian.cpt.user.utils;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;

public class CrashUtils {
    
    private static final String params_user = "user";
    private static final String params_is_show_trans_des = "trans_des";
    
    public static void saveUser(AutoLoginBean user){
        CacheDoubleUtils.getInstance().put(params_user, user);
    }

    public static String getUserId(){
        AutoLoginBean bean = getUser();
        return bean == null ? null : bean.getUserId();
    }
    
    public static AutoLoginBean getUser(){
        // The stored object is cast straight to AutoLoginBean, so only saveUser should write this
        // key.
        Object data = CacheDoubleUtils.getInstance().getSerializable(params_user);
        if(data == null){
            return null;
        }else{
            return (AutoLoginBean)data;
        }
    }
    
    public static void removeUser(){
        CacheDoubleUtils.getInstance().remove(params_user);
    }

    public static boolean isLogin() {
        return getUser() != null && !getUser().isDeviceLogin();
    }

    public static boolean isAutoDeviceLogin(){
        return getUser() != null && getUser().isDeviceLogin();
    }

    public static boolean isNeedDeviceLogin() {
        return getUser() == null;
    }

    public static boolean isExitUserId() {
        return getUser() != null;
    }

    /**
     * Returns true only on the first call. An empty stored value makes it store "true" and report
     * true, and later calls find "true" and return false.
     */
    public static boolean isShowTransDes() {
        if (StringUtils.isEmpty(CacheDoubleUtils.getInstance().getString(params_is_show_trans_des))) {
            changeTransDesState();
            return true;
        }
        return false;
    }

    public static void changeTransDesState() {
        CacheDoubleUtils.getInstance().put(params_is_show_trans_des, "true");
    }
}
