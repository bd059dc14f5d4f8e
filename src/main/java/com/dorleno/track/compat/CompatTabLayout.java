/*
 * TabLayout that reports tab selections to the tracking agent. The first call to newTab registers
 * one selection listener. On each selection that listener logs the tab text, reads the Tab
 * object's view field by reflection, and passes that view to PluginAgent.onClick as if the tab had
 * been clicked. Unselect and reselect events are ignored.
 */
package com.dorleno.track.compat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorleno.track.PluginAgent;
import com.dorleno.track.utils.Log;

import java.lang.reflect.Field;

public class CompatTabLayout extends TabLayout {

    public static final String TAG = "Tracker_CompatTabLayout";

    public CompatTabLayout(Context context) {
        this(context, null);
    }

    public CompatTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Guards newTab so that the listener is added once per layout, however many tabs are created.
     */
    boolean isAddListener = false;

    /**
     * Registers the listener directly, so calling it apart from newTab adds a second listener and
     * reports each selection twice.
     */
    public void addTracker(){
            addOnTabSelectedListener(new OnTabSelectedListener() {
                @Override public void onTabSelected(Tab tab) {
                    if(tab.getText() != null){
                        Log.i(TAG, "item:"+tab.getText().toString());
                    }

                    // The tab's view is read by reflection (field "view" in design 28)
                    Class<? extends Tab> viewpagerTabClass= tab.getClass();
                    Field viewFiled= null;
                    try {
                        viewFiled = viewpagerTabClass.getDeclaredField("view");
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    // getDeclaredField finds the field whatever its access level, but reading its
                    // value still needs setAccessible.
                    viewFiled.setAccessible(true);
                    LinearLayout tabLinearLayout= null;
                    try {
                        // The value is cast to LinearLayout, and that view is what the agent
                        // receives as the clicked view.
                        tabLinearLayout = (LinearLayout)viewFiled.get(tab);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    PluginAgent.onClick(tabLinearLayout);
                }

                @Override public void onTabUnselected(Tab tab) {
                }

                @Override public void onTabReselected(Tab tab) {
                }
            });

    }

    /**
     * Hooking here means the listener exists before the first tab is added, so the initial
     * selection is tracked too.
     */
    @NonNull @Override public Tab newTab() {
        if(!isAddListener) {
            addTracker();
            isAddListener = true;
        }
        return super.newTab();
    }

    public CompatTabLayout(Context context, AttributeSet attrs, int defStyle, int unused) {
        super(context, attrs, defStyle);
    }
}
