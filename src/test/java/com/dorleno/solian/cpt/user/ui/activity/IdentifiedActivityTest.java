/*
 * Tests real-name verification. login signs in through BindPhoneActivity with the SMS code the
 * server last issued. identify fills in a name and a number, confirms in "identify-dialog" and
 * waits for an outcome. opened drains the started-activity queue up to the next screen of a class,
 * and dialog returns a shown DialogFragment's view by tag. The first test covers number formatting
 * while typing, the trimmed name, success, and the masked values on the info screen. The second
 * covers empty-input toasts, failed attempts counted on the server, and the attempt limit.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class IdentifiedActivityTest extends AppTestCase {

    /** Logs in by phone through BindPhoneActivity (captcha stand-in, SMS code); returns the userId. */
    static String login(String phone) {
        // Waits for the start's device login, so a stored user exists before the bind screen
        // opens.
        waitFor("device login", () -> CrashUtils.getUser() != null);
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("loginType", 1)).setup().get();
        type(a, R.id.cpt_user_et_phone, phone);
        a.findViewById(R.id.cpt_user_btn_ver).performClick();
        // The code is looked up by phone and by the "LOGIN" purpose, and it stays null until the
        // send request has been answered.
        waitFor("SMS code", () -> server.lastSmsCode(phone, "LOGIN") != null);
        type(a, R.id.cpt_user_et_ver_code, server.lastSmsCode(phone, "LOGIN"));
        a.findViewById(R.id.cpt_user_btn_login).performClick();
        // Both conditions are needed, so an earlier logged-in user with a different phone does not
        // end the wait.
        waitFor("login", () -> CrashUtils.isLogin() && phone.equals(CrashUtils.getUser().getPhone()));
        return CrashUtils.getUserId();
    }

    /** The next started screen of class c, passing over others. */
    static Intent opened(Class<?> c) {
        Intent i;
        // Intents of other classes are taken off the queue and dropped, so a later call cannot
        // find them. The method returns null once the queue is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    static void type(AppCompatActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The view of the dialog shown under tag, or null when none is shown. */
    static View dialog(AppCompatActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment is missing, its dialog was never created, or the dialog
        // is not showing.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getView();
    }

    /** Types name and number, submits and confirms; returns the screen (id/identity answered). */
    static ActivityController<IdentifiedActivity> identify(String name, String idNumber) {
        ActivityController<IdentifiedActivity> c = Robolectric.buildActivity(IdentifiedActivity.class).setup();
        IdentifiedActivity a = c.get();
        type(a, R.id.cpt_user_et_user_name, name);
        type(a, R.id.cpt_user_et_id_card, idNumber);
        a.findViewById(R.id.cpt_user_btn_verified).performClick();
        waitFor("confirm dialog", () -> dialog(a, "identify-dialog") != null);
        // The toast is kept and compared by reference below, so any newly shown toast object
        // counts as an answer.
        String before = ShadowToast.getTextOfLatestToast();
        dialog(a, "identify-dialog").findViewById(R.id.cpt_user_btn_ok).performClick();
        // There are three outcomes: the screen finishes on success, a new toast appears on a
        // failure, or the notify dialog appears at the limit.
        waitFor("id/identity", () -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != before
                || dialog(a, "identify-notify-dialog") != null);
        return c;
    }

    @Test
    public void confirmedNameAndNumberVerifyTheUser() {
        String phone = "13921800001";
        login(phone);
        IdentifiedActivity a = Robolectric.buildActivity(IdentifiedActivity.class).setup().get();
        type(a, R.id.cpt_user_et_user_name, " 李小北 ");
        TextView idCard = a.findViewById(R.id.cpt_user_et_id_card);
        // Appending one character at a time exercises the formatting as the user types. The 18
        // digits come out as groups of 6, 4, 4 and 4 separated by spaces.
        for (char ch : "110105198503128217".toCharArray()) {
            idCard.append(String.valueOf(ch));
        }
        assertEquals("110105 1985 0312 8217", text(a.findViewById(R.id.cpt_user_et_id_card)));
        a.findViewById(R.id.cpt_user_btn_verified).performClick();
        waitFor("confirm dialog", () -> dialog(a, "identify-dialog") != null);
        View confirm = dialog(a, "identify-dialog");
        // The confirm dialog shows the name without its surrounding spaces and the number in its
        // grouped form.
        assertEquals("李小北", text(confirm.findViewById(R.id.cpt_user_tv_user_name)));
        assertEquals("110105 1985 0312 8217", text(confirm.findViewById(R.id.cpt_user_tv_id_card)));
        confirm.findViewById(R.id.cpt_user_btn_ok).performClick();
        waitFor("verified", a::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CrashUtils.getUser().isAuth());
        // The server stores the number without the grouping spaces.
        assertEquals("110105198503128217", server.userByPhone(phone).idNumber);

        IdentifyInfoActivity info = Robolectric.buildActivity(IdentifyInfoActivity.class).setup().get();
        View name = info.findViewById(R.id.cpt_user_bind_user_name);
        // The info screen loads asynchronously, so the test waits for a non-empty name.
        waitFor("id/info", () -> text(name.findViewById(R.id.right_des)).length() > 0);
        // Masking keeps the first character of the name. The number keeps its first 4 and last 4
        // digits with 10 stars between them (4 + 10 + 4 = 18).
        assertEquals("李**", text(name.findViewById(R.id.right_des)));
        assertEquals("1101**********8217", text(info.findViewById(R.id.cpt_user_bind_id_card).findViewById(R.id.right_des)));
    }

    @Test // empty input, wrong numbers count attempts (9000), then the limit
    public void wrongNumbersUseUpTheAttempts() {
        String phone = "13921800002";
        login(phone);
        IdentifiedActivity a = Robolectric.buildActivity(IdentifiedActivity.class).setup().get();
        // The name is checked before the number, so an empty form reports the missing name first.
        a.findViewById(R.id.cpt_user_btn_verified).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.cpt_user_et_user_name, "王北");
        a.findViewById(R.id.cpt_user_btn_verified).performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());

        identify("王北", "110105198503128218");
        // After the first mismatch, the toast reports two attempts left.
        assertEquals("认证失败：身份证号与姓名不匹配，还可认证2次", ShadowToast.getTextOfLatestToast());
        identify("王北", "11010519850312");
        // The short 14-digit number also counts as an attempt, which brings the server's count to
        // 2.
        assertEquals(2, server.userByPhone(phone).identifyAttempts);
        ActivityController<IdentifiedActivity> last = identify("王北", "110105198503128219");
        // The third wrong number reaches the limit: the notify dialog is shown instead of a toast,
        // and the user stays unverified.
        assertNotNull(dialog(last.get(), "identify-notify-dialog"));
        assertFalse(CrashUtils.getUser().isAuth());
        dialog(last.get(), "identify-notify-dialog").findViewById(R.id.cpt_user_btn_submit).performClick();
        assertTrue(last.get().isFinishing());
        // The finished screen is taken through pause, stop and destroy before a fresh screen is
        // built.
        last.pause().stop().destroy();

        // a valid number is no longer checked: id/info answers that no attempt is left
        ActivityController<IdentifiedActivity> again = Robolectric.buildActivity(IdentifiedActivity.class).setup();
        // The new screen asks id/info during setup, and the answer shows the limit dialog before
        // any input.
        waitFor("limit dialog", () -> dialog(again.get(), "identify-notify-dialog") != null);
        assertEquals("暂时无法认证，次数\n已达上限",
                text(dialog(again.get(), "identify-notify-dialog").findViewById(R.id.cpt_user_tv_title)));
        // close only closes the dialog; the submit button ends the screen
        dialog(again.get(), "identify-notify-dialog").findViewById(R.id.cpt_user_btn_close).performClick();
        // Close only dismisses the dialog, and the screen stays open.
        assertFalse(again.get().isFinishing());
        waitFor("closed", () -> dialog(again.get(), "identify-notify-dialog") == null);
        again.pause().stop().destroy();
        // No number was ever stored for this user after the failed attempts.
        assertNull(server.userByPhone(phone).idNumber);
    }
}
