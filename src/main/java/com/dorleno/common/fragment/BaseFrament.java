/*
 * Base fragment that inflates the subclass layout into view before init, then reports resume,
 * pause and hide changes to Umeng and PluginAgent.
 */
package com.dorleno.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.dorleno.track.PluginAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment 基类：onCreateView 里把 layout() 填充到 view，再调用 init()，子类从 view 里找控件
 */
public abstract class BaseFrament extends Fragment {

    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container.
        view = inflater.inflate(layout(), container, false);
        init();
        return view;
    }

    /**
     * 页面的布局
     */
    protected abstract int layout();

    /**
     * view 填充好之后初始化控件和数据
     */
    protected abstract void init();

    /**
     * 状态栏图标改为深色，用在白色顶部的页面
     */
    protected void statuColor() {
        if (getActivity() != null) {
            // Skipped when the fragment is not attached to an activity, since there is then no
            // window to change.
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        PluginAgent.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        PluginAgent.onFragmentPause(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show through a transaction don't call onPause or onResume, so visibility
        // changes are reported here separately.
        PluginAgent.onFragmentHiddenChanged(this, hidden);
    }
}
