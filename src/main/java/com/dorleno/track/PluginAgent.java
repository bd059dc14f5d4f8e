/*
 * Static hooks that views, dialogs and fragment lifecycles call to feed the tracker. A click
 * resolves the view's path and looks it up in its Activity's list from Tracker's configuration
 * map; each matching entry becomes a MetaData passed to Tracker.trackEvent. Page names are matched
 * against the "PAGER" list in the same way. Fragment hooks keep sAliveFragMap and
 * FragmentInfoUtils in step with resume, pause and visibility. Every tracking path returns quietly
 * until Tracker.init has created the singleton.
 */
package com.dorleno.track;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorleno.track.bean.FragmentInfo;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.enums.EventType;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.statistics.TagKey;
import com.dorleno.track.utils.FragmentInfoUtils;
import com.dorleno.track.utils.Log;
import com.dorleno.track.utils.PathUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：事件绑定桩 功能
 */

public class PluginAgent {

    private static final String TAG = "Tracker_PluginAgent";

    /**
     * Keyed by the fragment's hashCode, each entry holds its root view's hashCode and the
     * fragment's simple class name. Only fragments whose view was non-null when added get an
     * entry, and the map is static, so it outlives any single screen.
     */
    public static HashMap<Integer, Pair<Integer, String>> sAliveFragMap = new HashMap<>();

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears. Returns
     * null for a null view, or when the chain ends without an Activity.
     */
    private Activity getActivity(View v) {
        if (v == null) {
            return null;
        }
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    //View注入
    public static void onClick(View v) {
        //如果Tracker的init之前调用 返回
        if (Tracker.instance() == null){
            return;
        }

        //控件的路径
        Log.i("Tracker_VIEW_PATH",PathUtil.getViewPath(v));

        // Button text is only logged and plays no part in matching.
        if (v instanceof Button){
            Log.i(TAG,( (Button)v).getText().toString());
        }

        Context context = v.getContext();
        // Only a context that is itself an Activity is matched. A view whose context wraps the
        // Activity, such as a themed ContextWrapper, is logged above but never tracked.
        if (context instanceof Activity) {
            // The simple class name is the key into the configuration map, so two Activities with
            // the same simple name share one list.
            String mActivityName = context.getClass().getSimpleName();
            String viewPath = PathUtil.getViewPath(v);

            //获取控件集合
            Map<String,Object> actions = Tracker.instance().getConfigureMap();
            if (null == actions){
                return;
            }

            //根据Activity 获取配置
            JSONArray jsonArray = (JSONArray) actions.get(mActivityName);
            // A missing key or an empty list means this Activity has nothing to track.
            if (null == jsonArray || jsonArray.size() <= 0 ){
                return;
            }

            //匹配
            for (int i= 0 ; i < jsonArray.size(); i ++){
                JSONObject jo = jsonArray.getJSONObject(i);
                String configViewPath = jo.getString("viewPath");
                // Each entry is tested on its own, so a view matching several entries produces one
                // event per match. An exact string match is tried before PathUtil.match.
                if ( viewPath.equals(configViewPath) || PathUtil.match(viewPath,configViewPath)){
                    MetaData data = DataHolder.getInstance().obtainMateData();
                    String eventType = jo.getString("eventType");
                    // A matching entry without an eventType ends the whole method, so later
                    // entries in the list are not examined either.
                    if (null == eventType || eventType.equals("")){
                        return;
                    }else{
                        //转一步 得到对用的Id 时间类型
                        eventType = EventType.getInstance(eventType).getValue();
                    }
                    data.eventType = eventType;
                    data.spm = jo.getString("spm");



                    //判定是否有附加scm属性
                    try{
                        String isScm = jo.getString("isCheckScm");
                        if (null == isScm || isScm.equals("")){

                        }else {
                            // Boolean.valueOf gives true only for "true" ignoring case. "TRUE"
                            // attaches scm; "yes" or "1" do not.
                            boolean isScmB = Boolean.valueOf(isScm);
                            if (isScmB){
                                //如果有的话  附加参数附积
                                if (v.getTag(TagKey.SCM) != null){
                                    // A tag that is not a String throws ClassCastException here,
                                    // and the catch below logs it. The event is still tracked,
                                    // just without scm.
                                    String scm = (String) v.getTag(TagKey.SCM);
                                    if (scm == null || scm.equals("")) {
                                        com.dorleno.track.utils.Log.e("Tracker_PluginAgent","scm is  null");
                                    } else {
                                        data.scm = scm;
                                    }
                                }
                            }
                        }

                    }catch (Exception e){
                        com.dorleno.track.utils.Log.e("Tracker_PluginAgent","isScm cast exception");
                    }



                    //处理
                    Tracker.instance().trackEvent(data);
                }
            }
        }
    }

    /**
     * Tracks a page only when the first "PAGER" entry with exactly this name has eventType "show".
     * Any other eventType for that name stops the search without tracking, and a null name returns
     * at once.
     */
    public static void onPager(String pageName){
        if (null == pageName ){
            return;
        }
        if (Tracker.instance() == null){
            return;
        }
        //获取控件集合
        Map<String,Object> actions = Tracker.instance().getConfigureMap();
        if (null == actions){
            return;
        }
        JSONArray jsonArray = (JSONArray) actions.get("PAGER");
        if (null == jsonArray || jsonArray.size() <= 0 ){
            return;
        }

        for (int i = 0 ; i < jsonArray.size(); i ++){
            JSONObject jo = jsonArray.getJSONObject(i);
            String configPagerName = jo.getString("pageName");
            // Every PAGER entry up to the match must carry a pageName, because equals is called on
            // the configured value.
            if (configPagerName.equals(pageName)){
                String eventType =jo.getString("eventType");
                if ("show".equals(eventType)){
                    MetaData data = DataHolder.getInstance().obtainMateData();
                    if (null == eventType || eventType.equals("")){
                        return;
                    }else{
                        //转一步 得到对用的Id 时间类型
                        eventType = EventType.getInstance(eventType).getValue();
                    }
                    data.eventType = eventType;
                    data.spm = jo.getString("spm");


                    //处理
                    Tracker.instance().trackEvent(data);
                    return;
                }
                // Both branches return, so a name listed again later in the list is never
                // consulted.
                return;
            }
        }
    }

    /**
     * A selection is reported through the same path as an item click.
     */
    public static void onItemSelected(Object object, AdapterView parent, View view, int position, long id) {
        onItemClick(object, parent, view, position, id);
    }

    public static void onGroupClick(Object object, ExpandableListView expandableListView, View view, int i, long l) {
    }

    public static void onChildClick(Object object, ExpandableListView expandableListView, View view, int i, int i1, long l) {
    }

    public static void onItemClick(Object object, AdapterView adapterView, View view, int position, long id) {
    }

    public static void onRatingChanged(Object object, RatingBar ratingBar, float v, boolean b) {
    }

    public static void onCheckedChanged(Object object, RadioGroup radioGroup, int i) {
    }

    public static void onStopTrackingTouch(Object object, SeekBar seekBar) {
    }

    public static void onCheckedChanged(Object object, CompoundButton compoundButton, boolean b) {
    }

    public static void onClick(Object object, DialogInterface dialogInterface, int i) {
    }

    /**
     * On resume the fragment is registered as alive before FragmentInfoUtils records the resumed
     * state.
     */
    public static void onFragmentResume(Object fragment) {
        addAliveFragment(fragment);
        FragmentInfoUtils.setFragmentLifeState(fragment, FragmentInfo.FragmentLifeState.resumed);
    }

    /**
     * Pause undoes resume: it drops the alive entry, records the paused state, then removes the
     * FragmentInfo.
     */
    public static void onFragmentPause(Object fragment) {
        removeAliveFragment(fragment);
        FragmentInfoUtils.setFragmentLifeState(fragment, FragmentInfo.FragmentLifeState.paused);
        FragmentInfoUtils.removedFragmentInfo(fragment);
    }

    /**
     * Visible adds the fragment; not visible removes it and marks its FragmentInfo not visible.
     */
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            addAliveFragment(fragment);
            FragmentInfoUtils.setFragmentVisible(fragment, isVisibleToUser);
        } else {
            // The hidden path calls removedFragmentInfo and never setFragmentVisible with false,
            // so the info is dropped rather than updated.
            removeAliveFragment(fragment);
            FragmentInfoUtils.removedFragmentInfo(fragment);
        }
    }

    /**
     * Inverts the flag: hidden true takes the not-visible path of setFragmentUserVisibleHint, and
     * hidden false takes the visible path.
     */
    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        setFragmentUserVisibleHint(fragment, !hidden);
    }

    /**
     * Accepts both platform and support-library fragments; any other object, or a fragment with no
     * view yet, leaves the map unchanged. Adding the same fragment again overwrites its entry, so
     * there is at most one entry per fragment hashCode.
     */
    private static void addAliveFragment(Object fragment) {
        View view = null;
        if (fragment instanceof Fragment) {
            view = ((Fragment) fragment).getView();
        } else if (fragment instanceof android.support.v4.app.Fragment) {
            view = ((android.support.v4.app.Fragment) fragment).getView();
        }
        if (view != null) {
            int viewHashCode = view.hashCode();
            sAliveFragMap.put(fragment.hashCode(), new Pair<>(viewHashCode, fragment.getClass().getSimpleName()));
        }
    }

    /**
     * Removal needs only the fragment's hashCode, so it works even after the view is gone; a null
     * fragment is ignored.
     */
    private static void removeAliveFragment(Object fragment) {
        if (fragment != null) {
            sAliveFragMap.remove(fragment.hashCode());
        }
    }

    private static boolean checkFragment(Fragment fragment) {
        return true;
    }

    private static boolean checkFragment(android.support.v4.app.Fragment fragment) {
        return true;
    }
}
