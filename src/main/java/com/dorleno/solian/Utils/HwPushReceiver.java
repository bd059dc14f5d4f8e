/*
 * Receives Huawei push events. Notification clicks are ignored, and the registration token is
 * printed and stored in PublicManage.hwTokne for other code to use.
 */
package com.dorleno.solian.Utils;

import android.content.Context;
import android.os.Bundle;

import com.dorleno.lib.pushutils.HuaweiReceiver;
import com.dorleno.lib.usermanage.Manage.PublicManage;

public class HwPushReceiver extends HuaweiReceiver {
    @Override
    protected void onClike(Context context, Bundle bundle) {


    }

    @Override
    protected void getToken(String token) {
        System.out.println("华为:::"+token);
        PublicManage.hwTokne=token;
    }
}
