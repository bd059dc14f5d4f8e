/*
 * Keeps a static registry of FragmentInfo records, keyed by each tracked object's hashCode and
 * created lazily the first time any setter sees that object. Each setter first ensures a record
 * exists through addFragmentInfo and then updates one field: life state, visibility or hidden
 * flag. A new record stores the object's simple class name and, when the object is a platform or
 * support-library Fragment whose view already exists, that view's hash code. removedFragmentInfo
 * keeps the entry in the map and only marks it not visible.
 */
package com.dorleno.track.utils;

import android.view.View;

import com.dorleno.track.bean.FragmentInfo;

import java.util.HashMap;

public class FragmentInfoUtils {

    /**
     * Shared mutable map; objects with equal hash codes share one record.
     */
    public static HashMap<Integer, FragmentInfo> fragmentInfoHashMap = new HashMap<>();

    public static void setFragmentLifeState(Object object, FragmentInfo.FragmentLifeState fragmentLifeState){
        if (object == null){return;}
        int hashCode = object.hashCode();
        // Runs before the lookup so that get on the next line never returns null.
        addFragmentInfo(object);
        fragmentInfoHashMap.get(hashCode).setLifeState(fragmentLifeState);
    }

    public static void setFragmentVisible(Object object,boolean visible){
        if (object == null){return;}
        int hashCode = object.hashCode();
        addFragmentInfo(object);
        fragmentInfoHashMap.get(hashCode).setVisible(visible);
    }

    public static void setFragmentHidden(Object object,boolean hidden){
        if (object == null){return;}
        int hashCode = object.hashCode();
        addFragmentInfo(object);
        fragmentInfoHashMap.get(hashCode).setHidden(hidden);
    }

    private static void addFragmentInfo(Object object){
        int hashCode = object.hashCode();
        // Name and view code are captured only when the record is first created, so a view
        // attached later is not recorded.
        if (fragmentInfoHashMap.get(hashCode) == null){
            FragmentInfo fragmentInfo = new FragmentInfo();
            fragmentInfo.setHashCode(hashCode);
            fragmentInfo.setFragmentName(object.getClass().getSimpleName());
            View fragmentView =null;
            if (object instanceof android.app.Fragment){
                fragmentView = ((android.app.Fragment) object).getView();
            }
            else if (object instanceof android.support.v4.app.Fragment){
                fragmentView = ((android.support.v4.app.Fragment) object).getView();
            }
            if (fragmentView != null) {
                fragmentInfo.setViewCode(fragmentView.hashCode());
            }
            fragmentInfoHashMap.put(hashCode,fragmentInfo);
        }
    }

    public static void removedFragmentInfo(Object object){
        if (object == null){return ;}
        int hashCode = object.hashCode();
        FragmentInfo fragmentInfo = fragmentInfoHashMap.get(hashCode);
        if (fragmentInfo != null){
            // The entry stays in the map, so a later setter call reuses it.
            fragmentInfo.setVisible(false);
        }
    }
}
