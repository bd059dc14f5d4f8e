/*
 * Base for presenter-driven fragments: each time the view is created it asks the subclass for a
 * new presenter and attaches itself as that presenter's view of type V, then detaches it on
 * destroy. It also reports pause, resume, hidden and user-visible changes to the Umeng analytics
 * agent and to PluginAgent.
 */
package com.dorleno.solian.cpt.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorleno.solian.cpt.user.present.BasePersenter;
import com.dorleno.track.PluginAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment<V,T extends BasePersenter<V>> extends Fragment {

    /**
     * Null until onCreateView runs, so subclasses must not use it in onAttach or onCreate.
     */
    protected T mPresent;

    protected abstract T createPresent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresent = createPresent();
        // The cast to V is unchecked, so a subclass must implement V itself.
        mPresent.attachView((V)this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        PluginAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        PluginAgent.onFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        mPresent.detach();
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        PluginAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PluginAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
