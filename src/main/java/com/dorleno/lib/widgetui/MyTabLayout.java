/*
 * A tab bar that the constructor always puts in scrollable mode, and that can relabel its existing
 * tabs from a list of titles. setTabData only renames tabs that already exist, so it must run
 * after they are created.
 */
package com.dorleno.lib.widgetui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dorleno.track.compat.CompatTabLayout;

import java.util.List;

/**
 * 频道标签栏：可横向滚动，选中的标签会上报埋点（CompatTabLayout）
 */
public class MyTabLayout extends CompatTabLayout {

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTabMode(MODE_SCROLLABLE);
    }

    /**
     * setupWithViewPager 之后调用：按频道名设置每个标签的文字
     */
    public void setTabData(List<String> titles, ViewPager viewPager) {
        // Taking the smaller count avoids index errors: 5 tabs with 3 titles relabels tabs 0 to 2
        // and leaves 3 and 4 as they were.
        int count = Math.min(getTabCount(), titles.size());
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setText(titles.get(i));
            }
        }
    }
}
