/*
 * Gives every page of the component portrait orientation, a window that resizes for the keyboard,
 * and page analytics tied to the lifecycle. Subclasses get all of this by extending the class and
 * calling super.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

/**
 * 组件内页面的基类：竖屏，键盘弹出时调整布局，页面统计在 onResume/onPause 上报。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the soft keyboard opens, instead of panning over the
        // content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
