/*
 * Fragment hosting the page at HttpManage.mining in the smtt WebView, with H5callbrek exposed to
 * its scripts as "android". callBackH5("reloaded") is called from onStart and whenever
 * onHiddenChanged reports the fragment shown.
 */
package com.dorleno.solian.fragmnet;

import com.dorleno.common.fragment.BaseFrament;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.H5callbrek;
import com.tencent.smtt.sdk.WebView;

public class H5Fragment extends BaseFrament {

    WebView app_frg_h5_web;

    H5callbrek h5callbrek;
    boolean ischex = false;

    @Override
    public void init() {
        app_frg_h5_web = (WebView) view.findViewById(R.id.app_frg_h5_web);
        h5callbrek = new H5callbrek(getContext(), app_frg_h5_web);
        app_frg_h5_web.addJavascriptInterface(h5callbrek, "android");
        app_frg_h5_web.loadUrl(HttpManage.mining);
    }

    @Override
    protected int layout() {
        return R.layout.app_h5_fragmnet_main;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown notifies the page; hiding sends nothing. The null check
        // covers a change that arrives before init has built the bridge.
        if (h5callbrek != null && !hidden) {
            h5callbrek.callBackH5("reloaded");
            ischex = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        h5callbrek.callBackH5("reloaded");
    }
}
