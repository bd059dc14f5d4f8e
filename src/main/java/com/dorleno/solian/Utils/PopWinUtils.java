/*
 * Shows a full-screen share panel anchored at the bottom of the given view and wires its buttons.
 * The friend and moments buttons call ShareUtils.ShareWeb with types 1 and 2 and leave the panel
 * open. The close text and the background area dismiss it. The window is returned so the caller
 * can dismiss it later.
 */
package com.dorleno.solian.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.dorleno.solian.R;
import com.dorleno.track.PluginAgent;

public class PopWinUtils {

    @SuppressLint("WrongConstant")
    public static PopupWindow SharePop(Context context, View view,final String title, final String conten, final String link, String img, final PlatformActionListener listener) {
        View views= LayoutInflater.from(context).inflate(R.layout.app_share_popwin,null);

        // Filling the whole screen lets the poplines area cover everything outside the buttons, so
        // a tap there dismisses the panel.
        final PopupWindow popWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);

        // A background drawable together with focus lets back presses and outside touches close
        // the window.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        if(popWindow==null ||popWindow.isShowing()){
            return popWindow;

        }
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The view only supplies the window token; the panel is placed at the bottom with no
        // offset.
        popWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
        TextView pop_tx=(TextView) views.findViewById(R.id.app_pw_close);
        LinearLayout wecatl=(LinearLayout)views.findViewById(R.id.app_wp_wecat);
        LinearLayout momentsl=(LinearLayout)views.findViewById(R.id.app_wp_moments);
        LinearLayout lines=(LinearLayout)views.findViewById(R.id.poplines);
        pop_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                popWindow.dismiss();

            }
        });
        wecatl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                //微信好友
                ShareUtils.ShareWeb(1, link, title, conten, img, listener);
            }
        });
        momentsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                //微信朋友圈
                ShareUtils.ShareWeb(2, link, title, conten, img, listener);

            }
        });
        lines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                popWindow.dismiss();
            }
        });
        return popWindow;


    }
}
