/*
 * Activity that only runs BaseActivity's onCreate and adds no views or callbacks of its own.
 */
package com.dorleno.solian.cpt.user.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorleno.solian.cpt.user.ui.activity.BaseActivity;

public class WXEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
