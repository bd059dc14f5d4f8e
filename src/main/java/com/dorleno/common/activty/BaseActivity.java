/*
 * Base for swipe-back activities: it sets the subclass layout before init, offers two status bar
 * styles, and reports resume and pause to Umeng analytics.
 */
package com.dorleno.common.activty;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 页面基类：onCreate 里设置 layout() 的布局再调用 init()。可侧滑返回，子类用
 * getSwipeBackLayout().setEnableGesture(false) 关掉。
 */
public abstract class BaseActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init so init can find views.
        setContentView(layout());
        init();
    }

    /**
     * 页面的布局
     */
    protected abstract int layout();

    /**
     * 布局设置好之后初始化控件和数据
     */
    protected abstract void init();

    /**
     * 白色状态栏，深色图标，内容在状态栏下方
     */
    protected void statuColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag is cleared and bar-background drawing enabled, because
            // setStatusBarColor has no effect otherwise. Below Lollipop, only the icon mode
            // changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        BarUtils.setStatusBarLightMode(this, true);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面，顶部留白由页面自己处理
     */
    protected void statuBarAlpha() {
        BarUtils.transparentStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so every resumed period of the activity is
        // timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
