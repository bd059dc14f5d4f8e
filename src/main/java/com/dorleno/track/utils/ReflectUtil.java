/*
 * Reads a named field's value, even a private one, by checking the object's runtime class and then
 * each superclass up to java.lang.Object. It stops at the first class that declares the field. It
 * returns null when no class declares it or the read fails.
 */
package com.dorleno.track.utils;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static Object getObjAttr(String attrname,Object objvalue){
        // A null objvalue throws NullPointerException here.
        Class clazz = objvalue.getClass();
        Object value = null ;
        while (clazz != null) {
            if(clazz.getName().toLowerCase().equals("java.lang.object"))break ;
            Field[] field = clazz.getDeclaredFields();
            boolean flag = false ;
            for (Field f : field) {
                if(f.getName().equals(attrname)) {
                    try {
                        boolean access = f.isAccessible() ;
                        // Access is opened only for this read and restored afterwards.
                        if(!access)f.setAccessible(true);
                        value = f.get(objvalue) ;
                        if(!access)f.setAccessible(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when the read threw, so the search stops at the first declaring
                    // class and returns null.
                    flag = true ;
                    break ;
                }
            }
            if(flag) {
                break ;
            }
            clazz =clazz.getSuperclass() ;
        }
        return value;
    }
}
