package com.dorleno.solian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {
    @Test
    public void startShowsHomeTabRateAndGiftForVisitor() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView rate = main.findViewById(R.id.app_main_rate_tx);
        waitFor("today's rate", () -> rate.getText().length() > 0);
        assertNotNull(main.getSupportFragmentManager().getFragments());
        assertTrue(main.findViewById(R.id.ll_ad).isShown());
    }
}
