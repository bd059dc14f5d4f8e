/*
 * Handles Xiaomi push events. A notification click is routed by its "pushType" value to a screen,
 * and the registration token is stored in PublicManage.miToken. All screens are started from the
 * receiver's context with FLAG_ACTIVITY_NEW_TASK, because there is no current activity task to
 * join.
 */
package com.dorleno.solian.Utils;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dorleno.lib.pushutils.MipushReceiver;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.activity.WebActivty;

import java.util.Map;

public class MiPushReceiver extends MipushReceiver{

    @Override
    protected void onClike(Context context, Map<String, String> param) {
        // "5" opens MainActivity with type "3". "4" opens MainActivity and then the trading record
        // page above it. Other values do nothing. A payload without pushType makes the string
        // switch throw NullPointerException.
        switch (param.get("pushType")){
            case "5":
                Intent intent0 = new Intent(context, MainActivity.class);



//              设置跳转到应用的页面
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.putExtra("type","3");
                ActivityUtils.startActivity(intent0);
                break;
            case "4":
                Intent intent1 = new Intent(context, MainActivity.class);

//              设置跳转到应用的页面
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MainActivity is started first so that the trading record page sits on top of it,
                // and going back lands on the main screen.
                ActivityUtils.startActivity(intent1);



                Intent intent2 = new Intent(context, WebActivty.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent2.putExtra("url", HttpManage.trading_record);
                intent2.putExtra("type", "3");
                ActivityUtils.startActivity(intent2);
                break;
        }


    }

    @Override
    protected void getToken(String token) {
        PublicManage.miToken = token;

    }
}
