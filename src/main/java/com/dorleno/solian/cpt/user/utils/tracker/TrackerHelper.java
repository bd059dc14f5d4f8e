/*
 * Copies the params map of a page request into a new map and sends it as one tracker event,
 * skipping empty maps.
 */
package com.dorleno.solian.cpt.user.utils.tracker;

import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.track.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统一化埋点管理
 */
public class TrackerHelper {
    
    public static void sendTracker(H5RequestBean requestBean){
        // Any failure, such as a null params map, is printed and the event is dropped.
        try{
            Map map = new HashMap<>();
            Set<Map.Entry> set = requestBean.getParams().entrySet();
            for (Map.Entry entry : set) {
                map.put(entry.getKey(),entry.getValue());
            }
            if(map != null && map.size() > 0){
                Tracker.instance().trackEvent(map);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
