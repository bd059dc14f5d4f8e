/*
 * Entry screen for push notifications: it initialises push with PushUtils.HWInit and then routes
 * on the pushType query parameter of the launching URI, so the intent must carry data.
 */
package com.dorleno.solian.activity;

import android.content.Intent;

import com.dorleno.common.activty.BaseActivity;
import com.dorleno.lib.pushutils.PushUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.R;

public class PushActivty extends BaseActivity {

    @Override
    protected void init() {
        PushUtils.HWInit(this);
        String pushType = getIntent().getData().getQueryParameter("pushType");
        Intent intent_s;
        switch (pushType){
            // Case 4 starts MainActivity and then WebActivty on the trading record page with type
            // 3, so the web page opens above the main screen; it then finishes this screen.
            case "4":
                intent_s = new Intent(this,MainActivity.class);
                startActivity(intent_s);
                intent_s = new Intent(this, WebActivty.class);
                intent_s.putExtra("url", HttpManage.trading_record);
                intent_s.putExtra("type", "3");
                startActivity(intent_s);
                finish();
                return;
            // Case 5 opens MainActivity with type 3 and does not finish this screen; any other
            // pushType starts nothing.
            case "5":
                intent_s = new Intent(this,MainActivity.class);
                intent_s.putExtra("type","3");
                startActivity(intent_s);
                return;
        }
    }

    @Override
    protected int layout() {
        return R.layout.app_spl_main_layout;
    }
}
