/*
 * Measures how long RecyclerView items stay on screen, keeping one ExposureRecycleInfo per list in
 * a static map keyed by the list's hashCode(). startExp adds a scroll listener. On each scroll,
 * the visible LinearLayoutManager positions are split into positions already recorded and new
 * ones. New ones are built from the item view's SCM and SPM tags, and both groups are handed to
 * the list's ExposureRecycleInfo for comparison. setVisible and overturnVisible switch a list's
 * timing on or off, and overturnVisible also flips every other recorded list to the opposite
 * state. updateExp flushes a list's items, and destroyExp drops its entry.
 */
package com.dorleno.track.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorleno.track.Tracker;
import com.dorleno.track.statistics.TagKey;
import com.dorleno.track.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 曝光帮助类
 *
 */
public class ExposureHelper {

    private static final String TAG = "Tracker_ExposureHelper";
    //存放所有采集recycle
    private static HashMap<Integer, ExposureRecycleInfo> recycleInfoHashMap = new HashMap<>();

    /**
     * 设置该recycleView是否可见
     *
     * @param recyclerView rv
     * @param visible      是否可见
     */
    public static void setVisible(RecyclerView recyclerView, boolean visible) {
        if (recyclerView == null) {
            Log.i(TAG, "Exposure recycleView is null");
            return;
        }

        // Looks up without creating, so a list that was never started or updated is left untouched
        // apart from the log below.
        ExposureRecycleInfo exposureRecycleInfo = recycleInfoHashMap.get(recyclerView.hashCode());

        //非反转，根据当前的状态处理即可 如果不是采集过的exp，则不处理
        if (exposureRecycleInfo != null && visible == !exposureRecycleInfo.isVisible()) {
            // Only a real change of state reaches setVisible, because setVisible(true) restarts
            // every item timer and setVisible(false) flushes and resets them.
            exposureRecycleInfo.setVisible(visible);
        }

        Iterator<Map.Entry<Integer, ExposureRecycleInfo>> iterator = recycleInfoHashMap.entrySet().iterator();

        Log.i(TAG, "===============recycleView visible change start====================");
        // Dumps every tracked list's toString for debugging; no state changes here.
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            stringBuffer.append(iterator.next().getValue().toString()).append("\n");
        }
        Log.i(TAG, stringBuffer.toString());
        Log.i(TAG, "===============recycleView visible change end======================");
    }

    /**
     * 反转该recycleView是否可见
     *
     * @param recyclerView rv
     * @param visible      是否可见
     */
    public static void overturnVisible(RecyclerView recyclerView, boolean visible) {
        if (recyclerView == null) {
            Log.i(TAG, "Exposure recycleView is null");
            return;
        }

        // Unlike setVisible, this creates the entry when it is missing.
        ExposureRecycleInfo exposureRecycleInfo = getRecycleInfo(recyclerView.hashCode(), getRVName(recyclerView));
        // Runs before the loop so this list's timers are restarted or flushed first.
        exposureRecycleInfo.setVisible(visible);

        Iterator<Map.Entry<Integer, ExposureRecycleInfo>> iterator = recycleInfoHashMap.entrySet().iterator();

        Log.i(TAG, "recycleInfoHashMap size：" + recycleInfoHashMap.size());
        Log.i(TAG, "===============recycleView visible change start====================");
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ExposureRecycleInfo> next = iterator.next();
            ExposureRecycleInfo value = next.getValue();
            // Every other list gets the opposite state even if it is already in it. For example,
            // with lists A, B and C, overturnVisible(B, true) sets A and C hidden, flushing
            // exposures of whichever was visible and resetting their timers.
            if (next.getKey() != exposureRecycleInfo.getCode()) {
                value.setVisible(!visible);
            }

            stringBuffer.append(value.toString()).append("\n");
        }
        Log.i(TAG, stringBuffer.toString());
        Log.i(TAG, "===============recycleView visible change end======================");
    }

    /**
     * 销毁采集过的recycle
     *
     * @param recyclerView rv
     */
    public static void destroyExp(RecyclerView recyclerView) {
        if (recyclerView == null) {
            Log.i(TAG, "Exposure recycleView is null");
            return;
        }
        // Drops the entry without sending anything, so time accumulated by its items is discarded.
        removeRecycleInfo(recyclerView.hashCode());
    }

    /**
     * 更新屏幕上当前可见的recycle
     *
     * @param recyclerView rv
     */
    public static void updateExp(RecyclerView recyclerView) {
        if (recyclerView == null) {
            Log.i(TAG, "Exposure recycleView is null");
            return;
        }
        // updateExposure sends qualifying exposures and then empties the item map, so the next
        // scroll treats every visible position as new.
        ExposureRecycleInfo recycleInfo = getRecycleInfo(recyclerView.hashCode(), getRVName(recyclerView));
        recycleInfo.updateExposure();
    }

    /**
     * 开始监听recycle
     *
     * @param recyclerView rv
     */
    public static void startExp(RecyclerView recyclerView) {
        // Does nothing until Tracker is initialized, so a list passed in earlier stays
        // unmonitored.
        if (!Tracker.isInit) {
            return;
        }
        if (recyclerView == null) {
            Log.i(TAG, "Exposure recycleView is null");
            return;
        }

        // Each call adds another listener, so it belongs once per list; otherwise the comparison
        // runs more than once per scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ExposureHelper.startExposureRecycler(recyclerView);
            }
        });
    }

    /**
     * 监听一个recycler的滑动
     *
     * @param recyclerView rv
     */
    private static void startExposureRecycler(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }

        // Only LinearLayoutManager and its subclasses are handled; other layout managers produce
        // no exposure data.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // These are adapter positions, which serve as item keys in ExposureRecycleInfo.
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            //获取这个recycle的所有子item
            ExposureRecycleInfo exposureRecycleInfo = getRecycleInfo(recyclerView.hashCode(), getRVName(recyclerView));
            if (exposureRecycleInfo == null)
                return;

            HashMap<Integer, ExposureViewInfo> newItems = new HashMap<>();
            HashMap<Integer, ExposureViewInfo> keepItems = new HashMap<>();

            // Positions already stored go to keepItems, and unseen ones get a fresh
            // ExposureViewInfo in newItems. Example: stored {3,4,5} with 4..7 visible gives keep
            // {4,5} and new {6,7}.
            for (; firstVisibleItemPosition <= lastVisibleItemPosition; firstVisibleItemPosition++) {

                View view = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                ExposureViewInfo exposureViewInfo = exposureRecycleInfo.getExView((firstVisibleItemPosition));

                //新增的
                if (exposureViewInfo == null) {
                    // A missing view for a new position ends the whole pass, so compareExpoView is
                    // skipped for this scroll and nothing is added or removed.
                    if (view == null) {
                        return;
                    }

                    // Both tags must be set on the item view; if either is absent or empty, the
                    // pass also ends early.
                    Object scm = view.getTag(TagKey.SCM);
                    Object spm = view.getTag(TagKey.SPM);
                    if (scm == null || spm == null) {
                        Log.i(TAG, "scm or spm is null, recycler code is" + recyclerView.hashCode());
                        return;
                    }

                    // A tag that is not a String throws ClassCastException here.
                    String s_scm = (String) scm;
                    String s_spm = (String) spm;

                    if (isNull(s_scm) || isNull(s_spm)) {
                        Log.i(TAG, "scm or spm is null, recycler code is" + recyclerView.hashCode());
                        return;
                    }

                    // The new record is not timed yet (attachTime -1); compareExpoView starts its
                    // timer only if the list is visible.
                    exposureViewInfo = ExposureRecycleInfo.createExView(recyclerView.hashCode(), firstVisibleItemPosition, s_scm, s_spm);
                    newItems.put(firstVisibleItemPosition, exposureViewInfo);
                } else {
                    // 历史的
                    keepItems.put(firstVisibleItemPosition, exposureViewInfo);
                }
            }

            //比较历史 和新的
            exposureRecycleInfo.compareExpoView(keepItems, newItems);
        }
    }

    /**
     * 获取一个recycle将要采集的数据结构
     * <p>
     * 如果原来的hashmap没有，生成一个并存放
     *
     * @param code RecycleView的哈希值
     * @param name 名字
     * @return ExposureRecycleInfo
     */
    private static ExposureRecycleInfo getRecycleInfo(int code, String name) {
        // Lazily creates and stores the entry, so it never returns null; name stays null when the
        // list has no name tag.
        ExposureRecycleInfo exposureRecycleInfo = recycleInfoHashMap.get(code);
        if (exposureRecycleInfo == null) {
            exposureRecycleInfo = new ExposureRecycleInfo();
            exposureRecycleInfo.setCode(code);
            exposureRecycleInfo.setName(name);
            recycleInfoHashMap.put(code, exposureRecycleInfo);
        }
        return exposureRecycleInfo;
    }

    /**
     * 移除一个rv
     *
     * @param code 移除一个rv
     */
    private static void removeRecycleInfo(int code) {
        recycleInfoHashMap.remove(code);
    }

    /**
     * 判断String是不是空
     *
     * @param string String
     * @return 是否为空
     */
    private static boolean isNull(String string) {
        return string == null || string.equals("");
    }

    /**
     * 获得RV的tag名
     */
    private static String getRVName(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Returns null when the tag is absent or not a String.
            Object tag = recyclerView.getTag(TagKey.RECYCLEVIEW_NAME);
            if (tag instanceof String) {
                return (String) tag;
            }
        }
        return null;
    }
}
