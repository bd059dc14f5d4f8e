/*
 * Shows msg as a short toast centred on screen, built on the application context of whatever
 * Context is passed.
 */
package com.dorleno.lib.widgetui;

import android.content.Context;
import android.widget.Toast;

/**
 * 屏幕中间显示的提示
 */
public class ToastUitlsCen {

    public static void Gravity(String msg, Context context) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }
}
