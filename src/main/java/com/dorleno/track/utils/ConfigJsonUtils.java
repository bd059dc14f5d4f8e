package com.dorleno.track.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ConfigJsonUtils {

    /**
     * A null or empty path reads the asset configure.json. Any other path is opened as a file. An
     * IOException is rethrown as RuntimeException.
     */
    public static Map<String,Object> readConfigFromPath(Context mContext, String path) {
        String result = null;
        try {
            InputStream inputStream;
            if (path == null || path.equals("")) {
                inputStream = mContext.getAssets().open("configure.json");
            } else {
                inputStream = new FileInputStream(path);
            }
            result = IOUtil.readInputStream(inputStream);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return JSON.parseObject(result, Map.class);
    }

    /**
     * The path here names an asset, not a file. A null or empty path throws
     * IllegalArgumentException; an IOException is rethrown as RuntimeException.
     */
    public static Map<String,Object> readAssesConfig(Context mContext, String path) {
        String result = null;
        try {
            InputStream inputStream;
            if (path == null || path.equals("")) {
                throw new IllegalArgumentException("fileName is null");
            } else {
                inputStream = mContext.getAssets().open(path);
            }
            result = IOUtil.readInputStream(inputStream);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return JSON.parseObject(result, Map.class);
    }

    /**
     * Same as readConfigFromPath.
     */
    public static Map<String, Object> getConfigMap(Context mContext, String path) {
        return readConfigFromPath(mContext, path);
    }


    /**
     * Same as readAssesConfig.
     */
    public static Map<String, Object> getAssesConfigMap(Context mContext, String path) {
        return readAssesConfig(mContext, path);
    }


}
