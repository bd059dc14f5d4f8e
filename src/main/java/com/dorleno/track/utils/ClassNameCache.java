/*
 * Least-recently-used map from a Class to its canonical name, computing the name on a miss;
 * maxSize counts entries.
 */
package com.dorleno.track.utils;

import android.util.LruCache;

public class ClassNameCache extends LruCache<Class<?>, String> {

    public ClassNameCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected String create(Class<?> key) {
        return key.getCanonicalName();
    }
}
