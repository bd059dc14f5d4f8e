/*
 * Runs the app's main screen once under Robolectric and prints what it shows: the visible tabs,
 * today's rate, whether the gift button is shown and the gift dialog is open, and the user id.
 * main drives the single test through JUnitCore, so it runs without a test runner. run waits for
 * the device login before it builds MainActivity, and waits for the rate text before it reads the
 * screen.
 */
package com.dorleno.solian;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/**
 * The start: runs App and MainActivity in their host (Robolectric) against the backend
 * replacement, and prints what the main screen shows. `mvn -B -q test-compile exec:exec@start`.
 */
public class Start extends AppTestCase {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when the run had no failure and 1 otherwise, so the calling
        // build can tell a failed start.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView rate = main.findViewById(R.id.app_main_rate_tx);
        waitFor("today's rate", () -> rate.getText().length() > 0);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Dialog fragments are left out so that only shown pages count as tabs; the gift
            // dialog is reported on its own below.
            if (fragment.isVisible() && !(fragment instanceof DialogFragment)) {
                System.out.println("tab shown: " + fragment.getClass().getSimpleName());
            }
        }
        System.out.println("today's rate: " + rate.getText());
        System.out.println("gift button shown: " + main.findViewById(R.id.ll_ad).isShown());
        System.out.println("gift dialog open: "
                + (main.getSupportFragmentManager().findFragmentByTag("siginin") != null));
        System.out.println("user: " + CrashUtils.getUser().getUserId());
    }
}
