/*
 * Receives Huawei push callbacks and leaves the app-specific handling to subclasses. A new token
 * goes to getToken. For a notification open or button click, the notification is cancelled first.
 * Every event then goes to onClike before the base handling. Pass-through payloads are only
 * decoded as UTF-8 and logged, and connection state changes are rebroadcast under ACTION_UPDATEUI.
 */
package com.dorleno.lib.pushutils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public abstract class HuaweiReceiver extends PushReceiver {

  public static final String TAG="HuaweiPushRevicer";

  public static final String ACTION_UPDATEUI = "action.updateUI";

  @Override
  public void onToken(Context context, String token, Bundle extras) {
    String belongId = extras.getString("belongId");
    getToken(token);
  }

  @Override
  public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
    try {
      //CP可以自己解析消息内容，然后做相应的处理
      String content = new String(msg, "UTF-8");
      Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void onEvent(Context context, Event event, Bundle extras) {
    Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + event);
    if (Event.NOTIFICATION_OPENED.equals(event)|| Event.NOTIFICATION_CLICK_BTN.equals(event)) {
      // A missing id reads as 0, and 0 means there is no notification to cancel.
      int notifyId = extras.getInt("pushNotifyId", 0);
      if (0 != notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
      }
    }
    String title = extras.getString("pushMsg");

    // onClike runs for every event type, not only for opens and button clicks.
    onClike(context,extras);
    super.onEvent(context, event, extras);

  }



  @Override
  public void onPushState(Context context, boolean pushState) {
    Log.i("TAG", "Push连接状态为:" + pushState);
    Intent intent = new Intent();
    intent.setAction(ACTION_UPDATEUI);
    // Receivers of ACTION_UPDATEUI get type 2 and the boolean pushState.
    intent.putExtra("type",2);
    intent.putExtra("pushState",pushState);
    context.sendBroadcast(intent);
  }

  protected abstract void onClike(Context context, Bundle extras);

  /**
   * Receives each token the push service passes to onToken.
   */
  protected abstract void getToken(String token);
}
