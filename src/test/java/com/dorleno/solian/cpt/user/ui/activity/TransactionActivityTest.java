/*
 * Exercises the points-selling screen. It covers the balance and price shown from trade/start, the
 * three sale tiers, WeChat binding through the screen's dialog, the checks made before a sale, and
 * the trade history page. open() returns the controller with the first reply drawn and any
 * first-time notice dismissed. bindWeChat() supplies a stub WeChat profile and confirms the bind
 * dialog, and tier() maps 1 to 3 onto the tier views.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static com.dorleno.solian.cpt.user.ui.activity.IdentifiedActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.dialog.TransDialog;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.widget.webview.JsLoadWebView;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.NativeJsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class TransactionActivityTest extends AppTestCase {

    /** The trade screen with trade/start answered (the first-time notice closed). */
    static ActivityController<TransactionActivity> open() {
        ActivityController<TransactionActivity> c = Robolectric.buildActivity(TransactionActivity.class).setup();
        TransactionActivity a = c.get();
        // The price label stays empty until trade/start answers, so non-empty text is the sign
        // that the reply was drawn.
        waitFor("trade/start", () -> text(a.findViewById(R.id.cpt_user_tv_price)).length() > 0);
        View notice = dialog(a, "trans-dialog");
        // The notice does not appear on every opening, so it is closed only when present.
        if (notice != null) {
            notice.findViewById(R.id.cpt_user_btn_close).performClick();
            waitFor("notice closed", () -> dialog(a, "trans-dialog") == null);
        }
        return c;
    }

    /** Binds a WeChat profile through the screen's row and its dialog. */
    static void bindWeChat(TransactionActivity a, String openId, String nick) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("nickname", nick);
        Wechat.setProfile(profile);
        try {
            a.findViewById(R.id.cpt_user_trans_bind_wx).performClick();
            waitFor("bind dialog", () -> dialog(a, "trans-dialog") != null);
            dialog(a, "trans-dialog").findViewById(R.id.cpt_user_btn_submit).performClick();
            // Binding is done once the cached user carries the WeChat flag set by the account_bind
            // reply.
            waitFor("account_bind", () -> CrashUtils.getUser().isBindWeChat());
        } finally {
            // Cleared even on failure, so a leftover profile cannot authorise a later WeChat step.
            Wechat.setProfile(null);
        }
    }

    static View tier(TransactionActivity a, int n) {
        // n is 1-based, and any value outside 1 to 3 throws ArrayIndexOutOfBoundsException.
        return a.findViewById(new int[]{R.id.cpt_user_trans_sell_amount_1,
                R.id.cpt_user_trans_sell_amount_2, R.id.cpt_user_trans_sell_amount_3}[n - 1]);
    }

    @Test
    public void sellATierThenSeeItInTheHistory() {
        String userId = login("13922100001");
        // The verification controller is torn down at once, since only its effect on the account
        // is needed.
        identify("赵北", "44030419921105213X").pause().stop().destroy();
        server.addPoints(userId, 600);
        ActivityController<TransactionActivity> c = open();
        TransactionActivity a = c.get();
        assertEquals("600", text(a.findViewById(R.id.cpt_user_tv_balance)));
        // The balance times the price: 600 × 0.0123 = 7.38.
        assertEquals("≈7.38元", text(a.findViewById(R.id.cpt_user_tv_balance_about)));
        assertEquals("今日价格 0.0123元/谷粒", text(a.findViewById(R.id.cpt_user_tv_price)));
        // Tier 3 is 1000 points, more than the 600 held, and it shows its tips label.
        assertEquals("1000", text(tier(a, 3).findViewById(R.id.cpt_user_tv_sell_amount)));
        assertEquals(View.VISIBLE, tier(a, 3).findViewById(R.id.cpt_user_tv_tips).getVisibility());
        View sell = a.findViewById(R.id.cpt_user_btn_sell);
        // Selling stays disabled at first and becomes enabled only after WeChat is bound and a
        // tier is chosen.
        assertFalse(sell.isEnabled());

        bindWeChat(a, "o-trans-user-1", "北北");
        assertEquals("北北", text(a.findViewById(R.id.cpt_user_trans_bind_wx).findViewById(R.id.des)));
        tier(a, 2).performClick();
        // Tier 2 is 500 points: 500 × 0.0123 = 6.15.
        assertEquals("6.15", text(a.findViewById(R.id.cpt_user_tv_sell_money)));
        assertTrue(sell.isEnabled());
        sell.performClick();
        waitFor("trade/process", () -> dialog(a, "trans-dialog") != null);
        View done = dialog(a, "trans-dialog");
        assertEquals("交易已发起", text(done.findViewById(R.id.cpt_user_tv_title)));
        done.findViewById(R.id.cpt_user_btn_submit).performClick();
        // Confirming the success dialog closes the screen, and 600 − 500 leaves 100 points on the
        // server.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals(100, server.points(userId));

        TransHistoryActivity h = Robolectric.buildActivity(TransHistoryActivity.class).setup().get();
        WebView web = (WebView) ((JsLoadWebView) h.findViewById(R.id.cpt_user_load_webView)).getWebView().getView();
        ((NativeJsBridge) shadowOf(web).getJavascriptInterface("android"))
                .invoke("{\"callId\":\"7\",\"action\":\"sendApi\",\"params\":{\"pageNo\":1}}");
        // The answer is loaded into the WebView as a javascript: URL naming the same callId and
        // action. Its first row is the 500-point sale worth 6.15.
        waitFor("trade/list", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:nativeCallBack('7','sendApi',"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"data\":[{\"slk\":\"500\",\"money\":\"6.15\""));
    }

    @Test // visitors, a closed tier, WeChat first, unverified, too few points
    public void visitorClosedTierUnverifiedAndTooFewPoints() {
        CrashUtils.removeUser();
        ComponentUser.autoLogin();
        waitFor("device login", () -> CrashUtils.getUser() != null);
        TransactionActivity visitor = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        // For a visitor, trade/start is refused: the screen shows the login prompt and closes.
        waitFor("trade/start refused", visitor::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        String userId = login("13922100002");
        server.addPoints(userId, 200);
        ActivityController<TransactionActivity> c = open();
        TransactionActivity a = c.get();
        View sell = a.findViewById(R.id.cpt_user_btn_sell);
        tier(a, 2).performClick();
        // With 200 points, choosing tier 2 leaves the amount as a single space.
        assertEquals(" ", text(a.findViewById(R.id.cpt_user_tv_sell_money)));
        tier(a, 1).performClick();
        // Tier 1 is 100 points: 100 × 0.0123 = 1.23. Selling is still off because WeChat is not
        // bound yet.
        assertEquals("1.23", text(a.findViewById(R.id.cpt_user_tv_sell_money)));
        assertFalse(sell.isEnabled());

        bindWeChat(a, "o-trans-user-2", "小二");
        assertTrue(sell.isEnabled());
        // Tapping the bound row again only shows a toast instead of opening the dialog.
        a.findViewById(R.id.cpt_user_trans_bind_wx).performClick();
        assertEquals("您已经绑定微信", ShadowToast.getTextOfLatestToast());
        sell.performClick();
        // Without real-name verification, selling opens IdentifiedActivity instead of trading, and
        // no points are taken.
        assertNotNull(opened(IdentifiedActivity.class));
        assertEquals(200, server.points(userId));

        identify("钱北", "310115197806204585").pause().stop().destroy();
        server.addPoints(userId, -150);
        sell.performClick();
        // 200 − 150 leaves 50, short of the 100-point tier, so the server refuses and the balance
        // stays the same.
        waitFor("refusal", () -> "谷粒余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.points(userId));

        server.addPoints(userId, 50); // sold, but the screen is left before the reply
        sell.performClick();
        while (server.points(userId) > 0) Thread.onSpinWait();
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 500;
        waitFor("trade/process reply", () -> System.currentTimeMillis() > end);
        // The latest toast is still the earlier refusal, so the reply that arrived after destroy
        // showed nothing.
        assertEquals("谷粒余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test // the bind dialog shows no tips row after a dialog built with one
    public void bindDialogHasNoTipsRow() {
        login("13922100003");
        ActivityController<TransactionActivity> c = open();
        TransactionActivity a = c.get();
        // Built and thrown away: a tips handler set on another builder must not give the bind
        // dialog a tips row.
        new TransDialog.Builder().setTipsClick(v -> { }).build();
        a.findViewById(R.id.cpt_user_trans_bind_wx).performClick();
        waitFor("bind dialog", () -> dialog(a, "trans-dialog") != null);
        // Pausing and resuming redraws the screen with the dialog still up before its tips row is
        // checked.
        c.pause().resume();
        assertEquals(View.GONE, dialog(a, "trans-dialog").findViewById(R.id.cpt_user_layout_tips).getVisibility());
        c.pause().stop().destroy();
    }
}
