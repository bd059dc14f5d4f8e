/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (the ShareSDK service is not
 * rebuilt). The outcome of a platform action: onComplete with the user map, onError or onCancel.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
