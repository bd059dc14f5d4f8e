/*
 * Shows centered custom-layout toasts through one shared Toast that getToastUtils creates lazily
 * on the application context. Middle and middleShare each inflate a layout, set it as the toast's
 * view with a duration, and show it. The string overloads first write their text into the
 * app_txt_suanli TextView of their layout. They read the toast field directly, so getToastUtils
 * must have run before any of them.
 */
package com.dorleno.solian.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorleno.solian.App;
import com.dorleno.solian.R;

public class ToastUt {
    private static Toast toast;
    private static Context contexts;
    public static Toast getToastUtils() {
        if (toast == null){
            toast = new Toast(App.getContext());
        }
        return toast;
    }
    /**
     * time goes straight to setDuration and layout may be any layout resource; the view is
     * inflated with no parent and replaces the toast's previous view.
     */
    public static void Middle(int time,int layout){
        toast .setGravity(Gravity.CENTER, 0, 0);
        View inflate = LayoutInflater.from(App.getContext()).inflate(layout, null,false);
        toast.setView(inflate);
        toast.setDuration(time);
        toast.show();
    }
    /**
     * 算力奖励弹窗
     */
    @SuppressLint("WrongConstant")
    public static void Middle(String str){
        toast .setGravity(Gravity.CENTER, 0, 0);
        View inflate = LayoutInflater.from(App.getContext()).inflate(R.layout.app_toast_layout, null,false);
        TextView app_txt_suanli = inflate.findViewById(R.id.app_txt_suanli);
        app_txt_suanli.setText(str);
        toast.setView(inflate);
        toast.setDuration(2000);
        toast.show();
    }
    /**
     * 分享
     */
    @SuppressLint("WrongConstant")
    public static void middleShare(String str){
        toast .setGravity(Gravity.CENTER, 0, 0);
        View inflate = LayoutInflater.from(App.getContext()).inflate(R.layout.app_mian_share_yes_layout, null,false);
        TextView app_txt_suanli = inflate.findViewById(R.id.app_txt_suanli);
        app_txt_suanli.setText(str);
        toast.setView(inflate);
        toast.setDuration(2000);
        toast.show();
    }
}
