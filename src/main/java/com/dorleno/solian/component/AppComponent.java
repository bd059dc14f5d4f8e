/*
 * Handles the actions sent to the "app" component through the CC bus: opening a web page, marking
 * a registration, entering the main screen after login, updating state on logout, and opening the
 * collection page. Login and logout both parse a JSON user string into the shared PublicManage
 * fields and the tracker's user id. Each branch that starts a screen adds FLAG_ACTIVITY_NEW_TASK
 * when the context isn't an Activity, since Android needs a new task to start an activity from any
 * other context. Every branch except registration sends a success result itself, and onCall
 * returns false on every path.
 */
package com.dorleno.solian.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.PublisUtils;
import com.dorleno.solian.MainActivity;
import com.dorleno.track.Tracker;
import com.dorleno.solian.activity.CollectionActivty;
import com.dorleno.solian.activity.WebActivty;

import org.json.JSONException;
import org.json.JSONObject;

public class AppComponent implements IComponent {
    public static final String NAME = "app";

    @Override
    public boolean onCall( CC cc) {
        String actionName = cc.getActionName();
        if ("cpt_user_action_open_h5".equals(actionName)) {
            // webUrl must be present in the params, because a missing key makes get return null
            // and toString throw.
            String url = cc.getParams().get("webUrl").toString();
            Context context = cc.getContext();
            Intent intent=new Intent(context,WebActivty.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("url",url);
            intent.putExtra("type","3");
            // The toolbar extra, which carries the url itself, is set only for the wallet page and
            // the invite page.
            if (HttpManage.wallet.equals(url)||"https://h5.example/app/templates/inviteFriends.html".equals(url)){
                intent.putExtra("toolbar",url);
            }
            context.startActivity(intent);
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        } else if ("cpt_user_action_reg".equals(actionName)) {

            // Only the shared login flag changes here, to "0".
            PublicManage.login="0";
        } else if ("cpt_user_login".equals(actionName)) {
            String user = cc.getParams().get("user").toString();
            try {
                JSONObject jobj=new JSONObject(user);
                System.out.println(jobj.toString()+"===================");
                PublicManage.Userid=jobj.getString("userId");
                Tracker.instance().setUserId(PublicManage.Userid);
                String utype = jobj.getString("type");
                // User type "0" maps to UserType "1", and any other type, for example "3", maps to
                // "2". A JSON error stops parsing at the failing key and keeps the fields set
                // before it. The main screen still opens afterwards.
                switch (utype){
                    case "0":
                        PublicManage.UserType= "1";
                        break;
                    default:
                        PublicManage.UserType= "2";
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Context context = cc.getContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("callId", cc.getCallId());
            intent.putExtra("type",
                    "1");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            return false;
        } else if ("cpt_user_action_login_out".equals(actionName)) {

            String user = cc.getParams().get("user").toString();
            try {
                JSONObject jobj=new JSONObject(user);
                System.out.println(jobj.toString()+"===================");
                PublicManage.Userid=jobj.getString("userId");
                Tracker.instance().setUserId(PublicManage.Userid);
                String utype = jobj.getString("type");
                switch (utype){
                    case "0":
                        PublicManage.UserType= "1";
                        break;
                    default:
                        PublicManage.UserType= "2";
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Logout parses the user the same way, replies, and then resets fishLogin to "0" and
            // both PublisUtils counters to 0.
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            PublicManage.fishLogin="0";
            PublisUtils.Thevideo=0;
            PublisUtils.Thearticle=0;
            return false;
        } else if ("cpt_user_action_open_collect_pager".equals(actionName)) {
            // This branch replies before starting the page, while the h5 and login branches start
            // theirs first.
            sentResultSuccess(cc);

            Context context = cc.getContext();
            Intent intent = new Intent(context, CollectionActivty.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    private void sentResultSuccess(CC cc) {
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }

    @Override
    public String getName() {
        return NAME;
    }
}
