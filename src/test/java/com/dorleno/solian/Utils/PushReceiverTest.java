package com.dorleno.solian.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.R;
import com.dorleno.solian.StartTest;
import com.dorleno.solian.activity.PushActivty;
import com.dorleno.solian.activity.WebActivty;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushReceiverTest extends AppTestCase {

    private static String pref(String file, String key) {
        // Returns null when the preference file has no such key.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void tokensOfEachServiceAreSavedUnderTheirVendor() {
        Application app = RuntimeEnvironment.getApplication();
        String userId = StartTest.deviceUser().getUserId();
        // Umeng and Xiaomi registered at App start, HMS when the main screen starts
        assertEquals(pref("umeng_push", "device_token"), PublicManage.UserToken);
        // Xiaomi keeps its registration id under "regId_" plus the app id from resources. The
        // lambda below tests mi for null itself, because the wait needs a value it can capture.
        String mi = pref("mipush", "regId_" + app.getString(R.string.mi_app_id));
        waitFor("xiaomi token", () -> mi != null && mi.equals(PublicManage.miToken));
        // The brand is switched before each start, and the token is then looked for under that
        // brand upper-cased.
        ShadowBuild.setBrand("Xiaomi");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("xiaomi token saved", () -> mi.equals(StartTest.savedToken(userId, "XIAOMI")));
        waitFor("huawei token", () -> PublicManage.hwTokne != null
                && PublicManage.hwTokne.equals(pref("hms_push", "token")));
        ShadowBuild.setBrand("HUAWEI");
        // The main screen is restarted under the HUAWEI brand, and the HMS token must then appear
        // on the server under HUAWEI.
        main.pause().stop().restart();
        waitFor("huawei token saved", () -> PublicManage.hwTokne.equals(StartTest.savedToken(userId, "HUAWEI")));
    }

    /** Checks the activities started since the last call, in order: MainActivity with type, then the
     * trading record page when withRecord. */
    private static void opened(String type, boolean withRecord) {
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity returns the most recent start first, so inserting each intent at
        // index 0 puts the list back in start order. The loop also drains every pending start
        // before the next check.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        // There must be exactly one or two starts; any extra start since the last call fails here.
        assertEquals(withRecord ? 2 : 1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(type, started.get(0).getStringExtra("type"));
        if (withRecord) {
            assertEquals(WebActivty.class.getName(), started.get(1).getComponent().getClassName());
            assertEquals(HttpManage.trading_record, started.get(1).getStringExtra("url"));
            assertEquals("3", started.get(1).getStringExtra("type"));
        }
    }

    private static void click(String pushType) {
        MiPushMessage message = new MiPushMessage();
        message.setExtra(Collections.singletonMap("pushType", pushType));
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast to this app's receivers. Idling afterwards lets the
        // receiver's starts happen before opened reads them.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName()).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PushActivty deepLink(String pushType) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solian://push?pushType=" + pushType));
        // This asserts that the link resolves to PushActivty, then builds the activity directly
        // with the same intent.
        assertEquals(PushActivty.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(PushActivty.class, link).setup().get();
    }

    @Test
    public void clicksAndDeepLinksOpenTheirScreens() {
        StartTest.deviceUser();
        // pushType 4 opens MainActivity without a type, plus the trading record page. pushType 5
        // opens MainActivity with type "3".
        click("4");
        opened(null, true);
        click("5");
        opened("3", false);
        // The same two types arrive by deep link. PushActivty finishes after type 4 and stays open
        // after type 5, and the same screens are started.
        assertTrue(deepLink("4").isFinishing());
        opened(null, true);
        assertFalse(deepLink("5").isFinishing());
        opened("3", false);
    }
}
