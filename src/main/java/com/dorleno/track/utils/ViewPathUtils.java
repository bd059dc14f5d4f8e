/*
 * Derives tracking labels for a view. It builds a slash-separated path of class names and child
 * indexes by walking up the parent chain, and finds the name of the hosting activity through the
 * view's context, falling back to the top running task. getName turns a resource id into its entry
 * name through the context held by Tracker, so Tracker must be initialised before it is called.
 */
package com.dorleno.track.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dorleno.track.Tracker;

import java.util.List;

public class ViewPathUtils {


    /**
     * Prepends "SimpleName[index]/" at each level, so the result reads from the root down and ends
     * with "/". For example, a Button at index 2 in a LinearLayout at index 0 of the content frame
     * gives "LinearLayout[0]/Button[2]/". A null target gives "".
     */
    public static String getViewPath(View target) {
        StringBuffer path = new StringBuffer();
        do {
            if (target == null) {
                break;
            }
            ViewParent viewParent;
            int index;
            if (target instanceof FrameLayout) {
                // Stopping at the content frame keeps window decor views out of the path.
                if (target.getId() == android.R.id.content) {
                    break;
                }
                viewParent = target.getParent();
                index = 0;
                if (viewParent instanceof ViewGroup) {
                    // The index stays 0 when the parent is not a ViewGroup, as at the top of the
                    // hierarchy.
                    index = ((ViewGroup) viewParent).indexOfChild(target);
                }
                path.insert(0, target.getClass().getSimpleName() + "[" + index + "]" + "/");
                // A parent that is not a View ends the loop.
                target = viewParent instanceof View ? (View) viewParent : null;
            } else {
                viewParent = target.getParent();
                index = 0;

                if (viewParent instanceof ViewGroup) {
                    index = ((ViewGroup) viewParent).indexOfChild(target);
                }
                path.insert(0, target.getClass().getSimpleName() + "[" + index + "]" + "/");
                target = viewParent instanceof View ? (View) viewParent : null;
            }
        } while (target != null);

        return path.toString();
    }

    /**
     * Checks the context itself, then one wrapped base context, then the top task; any other
     * context type yields null.
     */
    public static String getActivityName(View target){
        Context context = target.getContext();

        if (context instanceof Activity) {
            return context.getClass().getSimpleName();
        } else if (context instanceof ContextWrapper) {
            Activity activity = getActivityFromContextWrapper((ContextWrapper) context);
            if (activity != null) {
                return activity.getClass().getSimpleName();
            }else {
                return getTopActivity(target.getContext());
            }
        }else {
            return null;
        }
    }

    /**
     * Unwraps only one layer, unlike getActivity, which keeps unwrapping.
     */
    private static Activity getActivityFromContextWrapper(ContextWrapper context) {
        if (context.getBaseContext() instanceof Activity) {
            return (Activity) context.getBaseContext();
        }

        return null;
    }


    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            String cn = runningTaskInfo.get(0).topActivity.toString();
            // ComponentName.toString gives "ComponentInfo{pkg/cls}", so this keeps the text after
            // the last dot and drops the trailing "}". For example,
            // "ComponentInfo{com.a/com.a.MainActivity}" becomes "MainActivity".
            return cn.substring(cn.lastIndexOf(".") + 1, cn.length() - 1);
        }else {
            return null;
        }

    }

    public static Activity getActivity(Context context) {
        // Follows base contexts until an Activity turns up or the chain reaches a non-wrapper
        // context.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new Resources.NotFoundException("Unable to get Activity");
        }
        return (Activity) context;
    }

    public static String getName(int id){
        if(Tracker.getmContext()!=null) {
            // Returns the bare entry name, e.g. "btn_ok" for R.id.btn_ok; an unknown id makes
            // Resources throw NotFoundException.
            return Tracker.getmContext().getResources().getResourceEntryName(id);
        }
        else{
            throw new NullPointerException("Tracker 没有初始化 请调用 Tracker.init()");
        }
    }

}
