/*
 * Builds dotted codes "<appId>.1.0.0" for startup and "<appId>.0.0.0" for time used; a null or
 * empty app id becomes "0".
 */
package com.dorleno.track.utils;

public class SpmUtils {
    public static String getStartUpSpm(String appId){
        if(appId==null || appId.equals("")) {
            RuntimeException e = new RuntimeException("appId is null");
            return "0.1.0.0";
        }
        return appId+".1.0.0";
    }

    public static String getTimeUsedSpm(String appId){
        return  (appId==null||"".equals(appId))?"0.0.0.0":(appId+".0.0.0");
    }

}
