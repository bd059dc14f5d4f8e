/*
 * Copies each entry of a string map into a new Bundle as a string extra; an empty map gives an
 * empty Bundle.
 */
package com.dorleno.lib.pushutils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static Bundle MiBundle(HashMap<String,String>extras){

    Bundle bundle=new Bundle();
        for(Map.Entry<String, String> entry:extras.entrySet())
    {
        bundle.putString(entry.getKey(),entry.getValue());
    }

return bundle;
    }
}
