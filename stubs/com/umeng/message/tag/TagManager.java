/*
 * Stand-in for Umeng push's com.umeng.message.tag.TagManager (the Umeng service is not rebuilt).
 * addTags answers the callback with success, later on the main looper.
 */
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

public class TagManager implements ITagManager {

    /**
     * The tags are dropped and success is always reported. The real manager sends the tags to the
     * push service and can report failure.
     */
    public void addTags(final TCallBack callBack, String... tags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onMessage(true, new Result(SUCCESS));
                }
            }
        });
    }

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }
}
