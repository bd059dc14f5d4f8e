/*
 * Turns an object's declared fields into a name-to-string map by calling the public getter derived
 * from each field name. Fields of superclasses are not scanned, though getMethod can find an
 * inherited public getter. A field is left out when it has no public no-argument getter, when the
 * getter throws, or when it returns null. main fills a MetaData sample and prints its obj2Map
 * result as JSON through fastjson.
 */
package com.dorleno.track.utils;

import com.alibaba.fastjson.JSON;
import com.dorleno.track.bean.MetaData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过反射获取对象属性和属性值，并将其封装成Map
 */
public class ObjectToMapUtil {

    /**
     * 获取对象属性和属性值，并将其封装成Map
     *
     * @param obj 要解析的对象
     * @return resultMap 结果Map
     */
    public static Map<String, String> setConditionMap(Object obj) {

        Map<String, String> resultMap = new HashMap<String, String>();
        // Null input yields null, not an empty map.
        if (null == obj) {return null; }
        // 通过反射取到所有的属性并遍历
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 获取属性名称
            String fieldName = field.getName();
            // 封装属性值
            String fieldValue = getValueByFieldName(fieldName, obj);
            if (null != fieldValue) {
                resultMap.put(fieldName, fieldValue);
            }
        }

        return resultMap;
    }

    /**
     * 根据属性名称拼接属性方法，通过反射获取对应方法的值
     *
     * @param fieldName 属性名
     * @param obj       属性值对象
     * @return fieldValue 属性值
     */
    public static String getValueByFieldName(String fieldName, Object obj) {

        String fieldValue = null;
        // 通过根据属性名拼接对应的get方法
        String methodName = "get" + fieldName.substring(0,1).toUpperCase() + fieldName.substring(1);
        try {
            // 通过反射获取对应方法，并取得返回值
            Method method = obj.getClass().getMethod(methodName);
            Object valueObj = method.invoke(obj);
            // 判断返回对象是否为空
            if (null != valueObj) {
                // Non-string values go through toString, so nested objects appear as their
                // toString text.
                fieldValue = valueObj.toString();
            }
        } catch (Exception e) {
            // Each field without a getter prints a stack trace here and is then skipped.
            e.printStackTrace();
            return null;
        }
        return fieldValue;
    }

    public static void main(String[] args) {
        MetaData data = new MetaData();
        data.apiVersion = "1.0";
        data.appId = "10010";
        data.userId = "1000000000000000010";

        // fastJSON
        System.out.println("result_fastJson:" + JSON.toJSONString(data.obj2Map()));
    }
}
